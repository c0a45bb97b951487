/*
 * Pulls due dates out of SMS text and splits a date string into day, month and year parts.
 * getDueDateValue finds the first known due-date phrase and returns the text after it.
 * getDateMonthYearValues and getDateMonthValues cut such a string at separator positions found by
 * two helpers, turning a month name into a two-digit number. setStringMonths must run first,
 * because both splitters use the month-name pattern it compiles. Date and due-date patterns are
 * compiled on set and only handed out by getters.
 */
package com.fenrorio.cube.smsParsingEngine;

import android.util.Log;

import logging.core.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class DateDetection {
    public static final String DATE_DUE_TODAY = "due today";

    private String regexDate;
    private String regexDueDate;
    private String stringMonths;

    private Pattern dateWithStringMonth = null;
    private Pattern datePattern = null;
    private Pattern dueDatePattern = null;

    private final CharSequence DEC = "dec";
    private final CharSequence NOV = "nov";
    private final CharSequence OCT = "oct";
    private final CharSequence SEP = "sep";
    private final CharSequence AUG = "aug";
    private final CharSequence JUL = "jul";
    private final CharSequence JUN = "jun";
    private final CharSequence MAY = "may";
    private final CharSequence APR = "apr";
    private final CharSequence MAR = "mar";
    private final CharSequence FEB = "feb";
    private final CharSequence JAN = "jan";

    /**
     * Order matters: the first phrase found wins, so longer phrases come before their prefixes,
     * for example "due date is " ahead of "due date " and "due ".
     */
    List<String> dueDateRecognizer = new ArrayList<String>();

    public DateDetection() {
        dueDateRecognizer.add("due date for payment is ");
        dueDateRecognizer.add("due for renewal on ");
        dueDateRecognizer.add("due date is ");
        dueDateRecognizer.add("due date of ");
        dueDateRecognizer.add("due date ");
        dueDateRecognizer.add("valid till ");
        dueDateRecognizer.add("payment due ");
        dueDateRecognizer.add("due on ");
        dueDateRecognizer.add("due by ");
        dueDateRecognizer.add("due date: ");
        dueDateRecognizer.add("duedt :");
        dueDateRecognizer.add("due ");
        dueDateRecognizer.add(" by ");
        dueDateRecognizer.add("on ");
    }

    public String getRegexDate() {
        return regexDate;
    }

    public void setRegexDate(String regexDate) {
        this.regexDate = regexDate;
        this.datePattern = Pattern.compile(this.regexDate, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    public String getRegexDueDate() {
        return regexDueDate;
    }

    public void setRegexDueDate(String regexDueDate) {
        this.regexDueDate = regexDueDate;
        this.dueDatePattern = Pattern.compile(this.regexDueDate, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    }

    public String getStringMonths() {
        return stringMonths;
    }

    /**
     * Compiled without flags, so it is case-sensitive and is matched against the date text in its
     * original case.
     */
    public void setStringMonths(String stringMonths) {
        this.stringMonths = stringMonths;
        this.dateWithStringMonth = Pattern.compile(this.stringMonths);
    }

    public Pattern getDatePattern(){
        return datePattern;
    }

    public Pattern getDueDatePattern() {
        return dueDatePattern;
    }

    /**
     * Returns [day, month, year] or null. For "05/03/24" the first and last "/" are at 2 and 5, so
     * day "05", month "03" and year "2024", unless the month-name pattern matches. If
     * setStringMonths was never called, the matcher call throws, the catch swallows it, and the
     * method returns null.
     */
    public List<String> getDateMonthYearValues(String date) {
        AppLogger.verbose("get Date from " + date);
        List<String> values = null;
        String month = null;
        String year = null;
        String day = null;
        try {
            int index1 = this.getFirstIndexOfSeparator(date);
            int index2 = this.getSecondIndexOfSeparator(date);

            // A month name takes priority over the text between the separators, and its lookup
            // works on the lowercased date.
            if(dateWithStringMonth.matcher(date).find()){
                month = getPadding(getMonthFromString(date.toLowerCase()));
            } else if(index1 != -1 && index2 !=-1 && index1<index2){
                month = date.substring(index1+1,index2);
            }

            if(index1 != -1)
                day = date.substring(0,index1);

            if(index2 != -1){
                year = date.substring(index2+1);
                // A two-digit year gets the prefix "20", so "24" becomes "2024". Any other length
                // is kept as is.
                if(year.length() == 2)
                    year = "20" + year;
            }

        } catch (Exception e){
            AppLogger.warn(Log.getStackTraceString(e));
        }

        if(year == null || month == null || day == null){
            AppLogger.warn("getDateMonthYearValues : FAILURE");
        } else {
            values = new ArrayList<String>();
            values.add(day);
            values.add(month);
            values.add(year);
        }
        return values;
    }

    /**
     * Separators are tried in a fixed order (dot, colon, slash, dash, then space), and the first
     * kind present decides, even if another kind occurs earlier.
     */
    private int getFirstIndexOfSeparator(String date){
        int index;

        index = date.indexOf(".");
        if(index == -1){
            index = date.indexOf(":");
            if(index == -1){
                index = date.indexOf("/");
                if(index == -1) {
                    index = date.indexOf("-");
                    if (index == -1)
                        index=date.indexOf(" ");
                    if(index == -1)
                        index = -1;
                }
            }
        }

        return index;
    }

    /**
     * Mirrors the first-separator search but from the end and without the space fallback, so "12
     * jan 2024" gives -1 here and no year.
     */
    private int getSecondIndexOfSeparator(String date){
        int index;

        //real dates appear to not having spaces as separators, else detection is error prone
        index = date.lastIndexOf(".");
        if(index == -1){
            index = date.lastIndexOf(":");
            if(index == -1){
                index = date.lastIndexOf("/");
                if(index == -1)
                    index = date.lastIndexOf("-");
                if(index==-1)
                index = -1;
            }
        }

        return index;
    }

    /**
     * Checks month abbreviations from January to December and returns the first one contained
     * anywhere in the text, or null when there is none.
     */
    private Integer getMonthFromString(String month){
        Integer value = null;
        if(month.contains(JAN)){
            value = 1;
        } else if(month.contains(FEB)){
            value = 2;
        } else if(month.contains(MAR)){
            value = 3;
        } else if(month.contains(APR)){
            value = 4;
        } else if(month.contains(MAY)){
            value = 5;
        } else if(month.contains(JUN)){
            value = 6;
        } else if(month.contains(JUL)){
            value = 7;
        } else if(month.contains(AUG)){
            value = 8;
        } else if(month.contains(SEP)){
            value = 9;
        } else if(month.contains(OCT)){
            value = 10;
        } else if(month.contains(NOV)){
            value = 11;
        } else if(month.contains(DEC)){
            value = 12;
        }
        return value;
    }

    /**
     * A null month stays null, which makes the calling splitter report failure.
     */
    private String getPadding(Integer month){
//         takes 1 returns 01
        if(month != null){
            if(month <10){
                return ("0"+month);
            } else {
                return (String.valueOf(month));
            }
        } else {
            return  null;
        }
    }

    /**
     * Returns the original-case body text after the first listed phrase found in the lowercased
     * body, up to the end of the message, or null. For "Bill due date is 15/08 pls pay" the phrase
     * "due date is " matches and "15/08 pls pay" is returned.
     */
    public String getDueDateValue(String body) {
        AppLogger.info("Extracting Date from " + body);
        String temp, date = null;
        Iterator<String> it = dueDateRecognizer.iterator();

        while (it.hasNext()) {
            temp = it.next();
            if (!body.toLowerCase().contains(temp)) {
                continue;
            }

            // The index is found in the lowercased body and used on the original body; this relies
            // on lowercasing keeping the length the same.
            date = body.substring(body.toLowerCase().indexOf(temp) + temp.length());
            AppLogger.info("GOT date = " + date);
            break;
        }


        if(date != null && date.contains("date is ")){
            // replace removes every "date is " in the remainder, not only a leading one.
            date = date.replace("date is ","");
        }
        return date;
    }

    /**
     * Like getDateMonthYearValues but with no year: day is the text before the first separator and
     * month is everything after it. "15/08" gives ["15", "08"], and "15 aug" gives month "08" when
     * the month-name pattern matches.
     */
    public List<String> getDateMonthValues(String date) {
        AppLogger.verbose("get Date from " + date);
        List<String> values = null;
        String month = null;
        String day = null;

        try {
            int index1 = this.getFirstIndexOfSeparator(date);


            if(dateWithStringMonth.matcher(date).find()){
                month = getPadding(getMonthFromString(date.toLowerCase()));
            } else if(index1 != -1){
                month = date.substring(index1+1,date.length());
            }

            if(index1 != -1)
                day = date.substring(0,index1);


        } catch (Exception e){
            AppLogger.warn(Log.getStackTraceString(e));
        }

        if(month == null || day == null){
            AppLogger.warn("getDateMonthValues : FAILURE");
        } else {
            values = new ArrayList<String>();
            values.add(day);
            values.add(month);
        }
        return values;
    }

}
