/*
 * Per-provider settings; currently only whether validation is required, shown by toString.
 */
package com.fenrorio.cube.parser.operators;

public class ProviderSettings {
    public boolean validationRequired;

    @Override
    public String toString() {
        return "ProviderSettings{" +
                "validationRequired=" + validationRequired +
                '}';
    }
}
