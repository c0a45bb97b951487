/*
 * Formats epoch milliseconds as short day and month text, for example "5 Mar" or "Mar 5", using
 * the default locale and time zone. It also checks whether a date falls in the current calendar
 * year.
 */
package com.fenrorio.cube.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {

    public static String formatDayMonth (long date) {
        Date d = new Date(date);
        // A new formatter is made per call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat s = new SimpleDateFormat("d MMM");
        return s.format(d);
    }

    public static String formatMonthDay (long date) {
        Date d = new Date(date);
        SimpleDateFormat s = new SimpleDateFormat("MMM d");
        return s.format(d);
    }

    public static boolean isSameYear (Date date) {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dateYear = cal.get(Calendar.YEAR);
        return currentYear == dateYear;
    }
}
