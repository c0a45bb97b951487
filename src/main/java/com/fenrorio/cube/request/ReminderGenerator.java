/*
 * Works out the next reminder date for a repeat rule and saves it as a ReminderTable row. generate
 * moves dueTime to local midnight and then sends the rule string to one scheduler. Each scheduler
 * parses the day and month strings and searches forward with a Calendar for a date not before
 * dueTime. When startsToday is false, that search starts two days later for weekly and seven days
 * later for the other rules. The scheduler then asks dueStatus whether the date falls inside the
 * look-ahead window and passes both to saveReminder. saveReminder saves the row and, for a Due
 * status, also applies it to AccountTable.
 */
package com.fenrorio.cube.request;

import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.database.ReminderTable;

import logging.core.AppLogger;

import java.util.Calendar;
import java.util.List;

public class ReminderGenerator
{
    /**
     * Holds one of the strings that ReminderForm produces: once, weekly, monthly, quarterly,
     * halfyearly, yearly or none.
     */
    String repeatRule;
    /**
     * Holds a weekday position for weekly and a day of month for the other rules.
     */
    String repeatOn;
    /**
     * This is a 0-based month string, for example "2" for March. It is parsed only by once,
     * quarterly, half-yearly and yearly.
     */
    String month;
    String year;
    /**
     * The base time that once, quarterly, half-yearly and yearly line their dates up from.
     */
    long startTime;
    String serviceType;
    String operator;
    String category;
    String title;
    /**
     * generate replaces this with midnight of the same day before any scheduler reads it.
     */
    long dueTime;
    boolean startsToday;

    public ReminderGenerator(String category, String repeatRule, String repeatOn, String month, String year, long startTime, String serviceType, String operator, String title, long dueTime, boolean startsToday)
    {
        this.category = category;
        this.repeatRule = repeatRule;
        this.repeatOn = repeatOn;
        this.month = month;
        this.year = year;
        this.startTime = startTime;
        this.serviceType = serviceType;
        this.operator = operator;
        this.title = title;
        this.dueTime = dueTime;
        this.startsToday = startsToday;
    }

    /**
     * Copies the reminder settings straight from the transaction's package-private fields and uses
     * the current time as startTime.
     */
    public ReminderGenerator(TransactionState transaction, String serviceType, String operator, long dueTime, boolean startsToday)
    {
        this.category = transaction.category;
        this.repeatRule = transaction.repeat;
        this.repeatOn = transaction.on;
        this.month = transaction.month;
        this.year = transaction.year;
        this.startTime = System.currentTimeMillis();
        this.serviceType = serviceType;
        this.operator = operator;
        this.title = transaction.title;
        this.dueTime = dueTime;
        this.startsToday = startsToday;
    }

    public void generate()
    {
        AppLogger.logVerbose("generateReminder");

        // repeatRule must not be null here. A rule that none of the cases below matches schedules
        // nothing.
        if (repeatRule.equals("none"))
        {
            AppLogger.logVerbose("Reminder rule is None : so no reminder required");
        }
        else
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dueTime);
            calendar.set(Calendar.HOUR_OF_DAY, 00);
            calendar.set(Calendar.MINUTE, 00);
            calendar.set(Calendar.SECOND, 00);
            calendar.set(Calendar.MILLISECOND, 0);

            dueTime = calendar.getTimeInMillis();

            switch (repeatRule)
            {
                case "monthly":
                    scheduleMonthly();
                    break;
                case "yearly":
                    scheduleYearly();
                    break;
                case "quarterly":
                    scheduleQuarterly();
                    break;
                case "halfyearly":
                    scheduleHalfYearly();
                    break;
                case "weekly":
                    scheduleWeekly();
                    break;
                case "once":
                    scheduleOnce();
                    break;
            }

        }

    }


    private void scheduleWeekly()
    {
        // Turns the 0-based weekday position into a Calendar day-of-week value. For example, "0"
        // gives 1, which is SUNDAY, and "6" gives 7, which is SATURDAY.
        int dayOfWeek = Integer.parseInt(repeatOn) + 1;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dueTime);

        if (!startsToday)
        {
            calendar.add(Calendar.DATE, 2);
        }

        // The loop moves forward at most six days and stops on the current day if it already
        // matches.
        while (calendar.get(Calendar.DAY_OF_WEEK) != dayOfWeek)
        {
            calendar.add(Calendar.DATE, 1);
        }

        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);

        long reminderTime = calendar.getTimeInMillis();
        // Weekly uses a two-day look-ahead window, while every other rule uses seven days.
        String status = dueStatus(reminderTime, 2);

        saveReminder(reminderTime, status);


    }

    /**
     * Builds the single date from the start day's year, month and day fields. It saves a row only
     * when that date falls strictly after dueTime; otherwise nothing is stored.
     */
    private void scheduleOnce()
    {
        int date = Integer.parseInt(repeatOn);
        int month = Integer.parseInt(this.month);
        int year = Integer.parseInt(this.year);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);

        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);

        long startDay = calendar.getTimeInMillis();

        // The month is 0-based, as the date picker supplied it.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, date);
        calendar.set(Calendar.YEAR, year);

        // A date already behind the start day is read as next year's occurrence.
        if (startDay > calendar.getTimeInMillis())
            calendar.add(Calendar.YEAR, 1);

        // The start day alone does not decide this: a date on or before the midnight-aligned due
        // day is dropped.
        if (calendar.getTimeInMillis() > dueTime)
        {
            long reminderTime = calendar.getTimeInMillis();
            String status = dueStatus(reminderTime, 7);

            saveReminder(reminderTime, status);
        }

    }

    private void scheduleQuarterly()
    {
        int date = Integer.parseInt(repeatOn);
        int month = Integer.parseInt(this.month);


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dueTime);

        if (!startsToday)
        {
            calendar.add(Calendar.DATE, 7);
        }

        // This local value is dueTime moved by the startsToday offset and hides the field for the
        // rest of the method.
        long dueTime = calendar.getTimeInMillis();

        Calendar startTimeCalendar = Calendar.getInstance();
        startTimeCalendar.setTimeInMillis(startTime);

        startTimeCalendar.set(Calendar.HOUR_OF_DAY, 00);
        startTimeCalendar.set(Calendar.MINUTE, 00);
        startTimeCalendar.set(Calendar.SECOND, 00);
        startTimeCalendar.set(Calendar.MILLISECOND, 0);

        // The anchor is the chosen day and month in the start year, moved on by whole quarters
        // while it is still before the start time.
        startTimeCalendar.set(Calendar.MONTH, month);
        startTimeCalendar.set(Calendar.DATE, date);

        // For example, with a start on 10 March and an anchor of 15 January, the anchor moves to
        // 15 April.
        while (startTime > startTimeCalendar.getTimeInMillis())
            startTimeCalendar.add(Calendar.MONTH, 3);

        // With a due time of 20 April, that anchor steps on to 15 July. A date exactly equal to
        // the due time is kept.
        while (startTimeCalendar.getTimeInMillis() < dueTime)
        {
            startTimeCalendar.add(Calendar.MONTH, 3);
        }

        long reminderTime = startTimeCalendar.getTimeInMillis();

        String status = dueStatus(reminderTime, 7);

        saveReminder(reminderTime, status);


    }

    /**
     * Follows the same steps as the quarterly scheduler, with six-month steps instead of three.
     */
    private void scheduleHalfYearly()
    {
        int date = Integer.parseInt(repeatOn);
        int month = Integer.parseInt(this.month);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dueTime);

        if (!startsToday)
        {
            calendar.add(Calendar.DATE, 7);
        }

        long dueTime = calendar.getTimeInMillis();

        Calendar startTimeCalendar = Calendar.getInstance();
        startTimeCalendar.setTimeInMillis(startTime);

        startTimeCalendar.set(Calendar.HOUR_OF_DAY, 00);
        startTimeCalendar.set(Calendar.MINUTE, 00);
        startTimeCalendar.set(Calendar.SECOND, 00);
        startTimeCalendar.set(Calendar.MILLISECOND, 0);

        startTimeCalendar.set(Calendar.MONTH, month);
        startTimeCalendar.set(Calendar.DATE, date);

        while (startTime > startTimeCalendar.getTimeInMillis())
            startTimeCalendar.add(Calendar.MONTH, 6);

        while (startTimeCalendar.getTimeInMillis() < dueTime)
        {
            startTimeCalendar.add(Calendar.MONTH, 6);
        }

        long reminderTime = startTimeCalendar.getTimeInMillis();

        String status = dueStatus(reminderTime, 7);
        saveReminder(reminderTime, status);

    }

    /**
     * Moves forward one day at a time until it reaches the requested day, capped at the length of
     * the current month. For example, day 31 searched from 27 February in a non-leap year stops on
     * 28 February.
     */
    private void scheduleMonthly()
    {
        int day = Integer.parseInt(repeatOn);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dueTime);
        if (!startsToday)
        {
            calendar.add(Calendar.DATE, 7);
        }
        int maxDayOfMonth = calendar.getActualMaximum(Calendar.DATE);

        while (calendar.get(Calendar.DAY_OF_MONTH) != (day <= maxDayOfMonth ? day : maxDayOfMonth))
        {
            calendar.add(Calendar.DATE, 1);
            // The cap is read again each step, because the walk can cross into a month of a
            // different length.
            maxDayOfMonth = calendar.getActualMaximum(Calendar.DATE);
        }

        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);

        long reminderTime = calendar.getTimeInMillis();
        String status = dueStatus(reminderTime, 7);
        saveReminder(reminderTime, status);

    }

    private void scheduleYearly()
    {
        int date = Integer.parseInt(repeatOn);
        int month = Integer.parseInt(this.month);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dueTime);

        if (!startsToday)
        {
            calendar.add(Calendar.DATE, 7);
        }

        long dueTime = calendar.getTimeInMillis();

        Calendar startTimeCalendar = Calendar.getInstance();
        startTimeCalendar.setTimeInMillis(startTime);

        startTimeCalendar.set(Calendar.HOUR_OF_DAY, 00);
        startTimeCalendar.set(Calendar.MINUTE, 00);
        startTimeCalendar.set(Calendar.SECOND, 00);
        startTimeCalendar.set(Calendar.MILLISECOND, 0);

        startTimeCalendar.set(Calendar.MONTH, month);
        startTimeCalendar.set(Calendar.DATE, date);

        // A single one-year step is enough, because the anchor is already in the start year.
        if (startTime > startTimeCalendar.getTimeInMillis())
            startTimeCalendar.add(Calendar.YEAR, 1);

        // Unlike the quarterly scheduler, this uses <=, so a date that equals the due time is
        // moved on a whole year.
        while (startTimeCalendar.getTimeInMillis() <= dueTime)
        {
            startTimeCalendar.add(Calendar.YEAR, 1);
        }

        long reminderTime = startTimeCalendar.getTimeInMillis();

        String status = dueStatus(reminderTime, 7);
        saveReminder(reminderTime, status);


    }

    /**
     * The status passed in from dueStatus is either "Due" or a status that is not due. Both are
     * saved, and only "Due" also updates AccountTable.
     */
    private void saveReminder(long reminderDueTime, String status)
    {
        if (status != null)
        {
            List<ReminderTable> reminderTableList = ReminderTable.findReminders(serviceType, operator);

            // The row's id is the current time in milliseconds as text, and its sequence number is
            // one more than the number of reminders already stored for this service type and
            // operator.
            ReminderTable reminderTable = new ReminderTable(serviceType, operator, System.currentTimeMillis() + "", category, "", reminderDueTime, 0L, status, "due", reminderTableList.size() + 1 + "", title, repeatRule);
            reminderTable.save();

            AppLogger.logInfo(reminderTable.toString());

            if (status.equals("Due"))
            {
                AccountTable.applyReminder(reminderTable);
            }


        }

        AppLogger.logInfo("NEW REMINDER GENERATED AT : " + reminderDueTime);
    }

    /**
     * Returns "Due" when reminderTime is on or before midnight, period days from now. For example,
     * on 1 March with a period of 7, the cut-off is 8 March at 00:00, so a reminder on 8 March is
     * Due and one on 9 March is not.
     */
    private String dueStatus(long reminderTime, int period)
    {
        String status = "";
        Calendar nextCal = Calendar.getInstance();
        nextCal.add(Calendar.DATE, period);

        nextCal.set(Calendar.HOUR_OF_DAY, 00);
        nextCal.set(Calendar.MINUTE, 00);
        nextCal.set(Calendar.SECOND, 00);
        nextCal.set(Calendar.MILLISECOND, 0);

        long nextTime = nextCal.getTimeInMillis();

        if (reminderTime <= nextTime)
        {
            status = "Due";
        }
        return status;
    }

    /**
     * Passes midnight at the start of tomorrow (local time) as the cut-off to
     * ReminderTable.deleteRemindersFrom.
     */
    public static void clearTomorrowReminders(String serviceType, String operator)
    {
        Calendar now = Calendar.getInstance();

        now.set(Calendar.HOUR_OF_DAY, 00);
        now.set(Calendar.MINUTE, 00);
        now.set(Calendar.SECOND, 00);
        now.set(Calendar.MILLISECOND, 0);

        // The day is added after the clock fields are cleared, and Calendar carries it across
        // month ends, so 31 January gives 1 February.
        now.add(Calendar.DAY_OF_MONTH, 1);

        long time = now.getTimeInMillis();

        ReminderTable.deleteRemindersFrom(serviceType, operator, time);


    }
}
