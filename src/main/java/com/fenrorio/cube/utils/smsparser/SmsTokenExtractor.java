package com.fenrorio.cube.utils.smsparser;

/**
 * Picks the code out of an OTP message that starts with it, e.g. "482913 is your OTP".
 */
public class SmsTokenExtractor {

    /**
     * The text up to the first whitespace, after leading whitespace; "" for a null or blank text.
     */
    public static String getFirstWord(String text) {
        if (text == null || text.trim().isEmpty()) {
            return "";
        }
        return text.trim().split("\\s+")[0];
    }
}
