package com.fenrorio.cube.smsParsingEngine;

import logging.core.AppLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AmountDetection{
    private String regexAmount = null;
    private Pattern amountPattern = null;
    private Pattern amountNumericPattern = null;

    public AmountDetection() {
        // Needs at least three digits, with optional comma groups and an optional dot between them,
        // so "1,234.50" and "1,00,000.50" match whole but "Rs 99" finds nothing.
        amountNumericPattern = Pattern.compile("(?:(\\d+([,])?\\d+(?:,\\d+)*([.])?\\d+))");
    }

    public String getRegexAmount() {
        return regexAmount;
    }

    /**
     * Recompiles right away so the pattern always matches the stored string; a bad regex throws
     * here.
     */
    public void setRegexAmount(String regexAmount) {
        this.regexAmount = regexAmount;
        this.amountPattern = Pattern.compile(regexAmount);
    }

    public Pattern getAmountPattern() {
        return amountPattern;
    }

    /**
     * Returns only the first numeric run in the body, or null when none has three or more digits.
     */
    public String getAmountValue(String body) {
        String amount = null;
        Matcher m = amountNumericPattern.matcher(body);

        if (m.find()) {
            amount = m.group(0);
            AppLogger.info("amount: " + amount);
        }

        return amount;
    }
}
