/*
 * Rounding at the half goes toward positive infinity, so 12.5 gives 13 but -2.5 gives -2. The
 * result has no grouping separators, as 12100 shows.
 */
package com.fenrorio.cube.state;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The summary's totals: whole rupees, rounded half up.
 */
public class AmountFormatterTest {

    @Test
    public void roundsHalfUpToAWholeNumber() {
        AmountFormatter formatter = new AmountFormatter();
        assertEquals("13", formatter.formatAmount(12.5f));
        assertEquals("0", formatter.formatAmount(0.4f));
        assertEquals("-2", formatter.formatAmount(-2.5f));
        assertEquals("0", formatter.formatAmount(0f));
        assertEquals("12100", formatter.formatAmount(12100f));
    }
}
