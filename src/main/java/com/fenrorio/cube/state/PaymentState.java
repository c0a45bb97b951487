/*
 * Mutable holder for a payment's failure flag, message and code, which reset() clears.
 */
package com.fenrorio.cube.state;

public class PaymentState {

    public boolean failed;
    public String message;
    public int code;

    public void reset() {
        failed = false;
        message = null;
        code = 0;
    }

}
