/*
 * Formats an amount as text rounded to the nearest whole number, such as 2.5f to "3".
 */
package com.fenrorio.cube.state;

public class AmountFormatter {

    public String formatAmount(float amount) {
        if (amount != 0.0f) {
            return String.valueOf(Math.round(amount));
        } else {
            return "0";
        }
    }
}
