/*
 * Holds a single shared helper with two fixed character-to-name lookups, a setter for a model's
 * account name and a parser that turns a date string into a Calendar. The lookups and the parser
 * keep no state between calls.
 */
package com.fenrorio.cube.smsParsingEngine;

import com.fenrorio.cube.model.SmsDataModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import logging.core.AppLogger;

public class SmsUtils {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static SmsUtils instance = null;

    private SmsUtils() {
    }

    public static SmsUtils getInstance() {
        if (instance == null) {
            instance = new SmsUtils();
        }
        return instance;
    }

    /**
     * Case-sensitive lookup of listed uppercase letters; any other char, including lowercase,
     * returns null.
     */
    public String getCircleData(char circle) {
        switch (circle) {
            case 'Z':
                return "Maharashtra";

            case 'M':
                return "Mumbai";

            case 'A':
                return "Andhra Pradesh";

            case 'B':
                return "Bihar";

            case 'D':
                return "Delhi";

            case 'E':
                return "UP-East";

            case 'G':
                return "Gujarat";

            case 'H':
                return "Haryana";

            case 'I':
                return "Himachal Pradesh";

            case 'J':
                return "Jammu & Kashmir";

            case 'K':
                return "Kolkata";

            case 'L':
                return "Kerala";

            case 'N':
                return "North East";

            case 'O':
                return "Orissa";

            case 'P':
                return "Punjab";

            case 'R':
                return "Rajasthan";

            case 'S':
                return "Assam";

            case 'T':
                return "Tamil Nadu";

            case 'W':
                return "UP-West";

            case 'X':
                return "Karnataka";

            case 'Y':
                return "Madhya Pradesh";

            case 'V':
                return "West Bengal";

        }
        return null;
    }

    /**
     * Same shape as getCircleData with its own table; unknown or lowercase codes return null.
     */
    public String getProviderData(char providerCode) {

        switch (providerCode) {
            case 'T':
                return "Tata Teleservices";

            case 'A':
                return "Airtel";

            case 'D':
                return "Aircel";

            case 'I':
                return "Idea Cellular";

            case 'R':
                return "Reliance Communications";

            case 'E':
                return "Reliance Telecom";

            case 'V':
                return "Vodafone Group";

            case 'P':
                return "Spice Telecom";

            case 'W':
                return "Swan Telecom";

            case 'C':
                return "Datacom Solutions";

            case 'Y':
                return "Shyam Telecom";

            case 'L':
                return "BPL Mobile/Loop Telecom";

            case 'B':
                return "BSNL";

            case 'M':
                return "MTNL";

            case 'U':
                return "Unitech Group";

            case 'S':
                return "S tel";

            case 'H':
                return "HFCL Infotel";
        }
        return null;
    }

    /**
     * Returns nothing; it only stores the given name unchanged as the model's account name.
     */
    public void getGoodName(String name, SmsDataModel modelSmsDataModel) {
        modelSmsDataModel.setAccountName(name);
    }

    /**
     * Parses dateRead with the given SimpleDateFormat pattern after stripping quotes and ordinal
     * suffixes. Any failure, including a null input or a bad pattern, is logged and yields null.
     */
    public Calendar getDate(String dateRead, String format) {
        Date date = null;
        Calendar calendar1 = null;
        try {
            // A fixed English locale lets English month names like "Jan" parse whatever the device
            // locale is.
            SimpleDateFormat format1 = new SimpleDateFormat(format, Locale.ENGLISH);
            // Removes quotes and ordinal suffixes, so "22nd Jan 2016" becomes "22 Jan 2016". Every
            // suffix is removed only where it follows a digit, so month names stay whole.
            date = format1.parse(dateRead.replaceAll("\"|(?<=\\d)(st|nd|rd|th)", ""));
            calendar1 = Calendar.getInstance();
            calendar1.setTime(date);
        } catch (Exception ex) {
            AppLogger.logError(ex.getMessage());
        }
        // Null when parsing failed, so callers must check before use.
        return calendar1;
    }

}
