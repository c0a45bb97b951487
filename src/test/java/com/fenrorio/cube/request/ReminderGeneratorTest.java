/*
 * Each test builds a ReminderGenerator directly, calls generate(), then reads back through the
 * static finders of ReminderTable and AccountTable. Expected dates come from java.util.Calendar
 * and the current clock, so the cases hold on any run day. They are cut to local midnight and
 * compared to reminderDate in exact milliseconds. The day and the 0-based Calendar.MONTH month go
 * in as strings. Each generator call uses its own local account id, so one case's lookups never
 * see another's rows.
 */
package com.fenrorio.cube.request;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.database.ReminderTable;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Calendar;
import java.util.List;

/**
 * Reminders generated from an account's repeat rule and stored in the reminder table.
 */
@RunWith(AppTestRunner.class)
public class ReminderGeneratorTest {

    @Test
    public void monthlyReminderFallingTodayIsStoredAndMakesTheAccountDue() {
        // The repeat day is today's day of month, so the reminder falls on the run date itself.
        String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        AccountTable account = localAccount("local-1", "monthly", day);
        account.save();

        new ReminderGenerator("power", "monthly", day, "0", "2030", System.currentTimeMillis(),
                "", "local-1", "Power 1", System.currentTimeMillis(), true).generate();

        // The lookup uses the same local id the generator was given. The due list is then expected
        // to hold the saved account, so a Due reminder must reach the account row too.
        List<ReminderTable> reminders = ReminderTable.findReminders("", "local-1");
        assertEquals(1, reminders.size());
        assertEquals("Due", reminders.get(0).getStatus());
        assertEquals("1", reminders.get(0).getIdOrder());
        List<AccountTable> due = AccountTable.findDueAccounts();
        assertEquals(1, due.size());
        assertEquals("local-1", due.get(0).getLocalAccountId());
    }

    @Test
    public void reminderMoreThanAWeekAwayIsStoredButTheAccountStaysNotDue() {
        Calendar inTwoMonths = Calendar.getInstance();
        // Calendar.add rolls the year over, so a run in month index 10 or 11 gives month 0 or 1 of
        // the next year. A day past the end of a shorter target month is clamped to its last day.
        inTwoMonths.add(Calendar.MONTH, 2);
        String day = String.valueOf(inTwoMonths.get(Calendar.DAY_OF_MONTH));
        // The month is passed 0-based and unchanged, and the year argument is left empty for a
        // yearly rule.
        String month = String.valueOf(inTwoMonths.get(Calendar.MONTH));
        localAccount("local-2", "yearly", day).save();

        new ReminderGenerator("power", "yearly", day, month, "", System.currentTimeMillis(),
                "", "local-2", "Power 2", System.currentTimeMillis(), true).generate();

        List<ReminderTable> reminders = ReminderTable.findPaidThruReminders("", "local-2");
        assertEquals(1, reminders.size());
        // Two months out, the reminder is stored with an empty status and no account counts as
        // due.
        assertEquals("", reminders.get(0).getStatus());
        assertTrue(AccountTable.findDueAccounts().isEmpty());
    }

    @Test
    public void weeklyQuarterlyOnceAndNoneRulesGiveTheirNextDates() {
        Calendar today = midnight(Calendar.getInstance());
        // Calendar numbers Sunday as 1, so minus one sends Sunday as 0 and Saturday as 6, and the
        // rule names today's weekday.
        String weekday = String.valueOf(today.get(Calendar.DAY_OF_WEEK) - 1);
        new ReminderGenerator("power", "weekly", weekday, "0", "", System.currentTimeMillis(),
                "", "w", "Weekly", System.currentTimeMillis(), false).generate();
        // A weekly rule on today's weekday is expected a full week ahead, not today: run on a
        // Wednesday, it lands on the next Wednesday at midnight.
        Calendar inAWeek = (Calendar) today.clone();
        inAWeek.add(Calendar.DATE, 7);
        assertEquals(inAWeek.getTimeInMillis(), ReminderTable.findPaidThruReminders("", "w").get(0).reminderDate);

        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DATE, 1);
        // The quarterly rule names tomorrow, yet the expected date is three months after tomorrow
        // rather than tomorrow itself.
        new ReminderGenerator("power", "quarterly", String.valueOf(tomorrow.get(Calendar.DAY_OF_MONTH)),
                String.valueOf(tomorrow.get(Calendar.MONTH)), "", System.currentTimeMillis(),
                "", "q", "Quarterly", System.currentTimeMillis(), false).generate();
        Calendar nextQuarter = (Calendar) tomorrow.clone();
        nextQuarter.add(Calendar.MONTH, 3);
        assertEquals(nextQuarter.getTimeInMillis(), ReminderTable.findPaidThruReminders("", "q").get(0).reminderDate);

        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DATE, -1);
        // A once rule dated yesterday, year included, is expected to move forward by one year
        // rather than stay in the past.
        new ReminderGenerator("power", "once", String.valueOf(yesterday.get(Calendar.DAY_OF_MONTH)),
                String.valueOf(yesterday.get(Calendar.MONTH)), String.valueOf(yesterday.get(Calendar.YEAR)),
                System.currentTimeMillis(), "", "o", "Once", System.currentTimeMillis(), true).generate();
        yesterday.add(Calendar.YEAR, 1);
        assertEquals(yesterday.getTimeInMillis(), ReminderTable.findPaidThruReminders("", "o").get(0).reminderDate);

        new ReminderGenerator("power", "none", "1", "0", "", System.currentTimeMillis(),
                "", "n", "None", System.currentTimeMillis(), true).generate();
        assertTrue(ReminderTable.findPaidThruReminders("", "n").isEmpty());
    }

    @Test
    public void quarterlyAndHalfYearlyDaysPassedThisMonthComeBackAQuarterAndAHalfLater() {
        Calendar firstOfMonth = midnight(Calendar.getInstance());
        // This is day 1 of the current month, so on any run except the 1st this day has already
        // passed.
        firstOfMonth.set(Calendar.DATE, 1);
        String month = String.valueOf(firstOfMonth.get(Calendar.MONTH));
        new ReminderGenerator("power", "quarterly", "1", month, "", System.currentTimeMillis(),
                "", "q1", "Quarterly", System.currentTimeMillis(), true).generate();
        new ReminderGenerator("power", "halfyearly", "1", month, "", System.currentTimeMillis(),
                "", "h1", "Half-yearly", System.currentTimeMillis(), true).generate();

        // Run on the 15th of month index 2, the quarterly reminder is expected on the 1st of month
        // index 5 and the half-yearly one on the 1st of month index 8.
        Calendar nextQuarter = (Calendar) firstOfMonth.clone();
        nextQuarter.add(Calendar.MONTH, 3);
        assertEquals(nextQuarter.getTimeInMillis(), ReminderTable.findPaidThruReminders("", "q1").get(0).reminderDate);
        Calendar nextHalf = (Calendar) firstOfMonth.clone();
        nextHalf.add(Calendar.MONTH, 6);
        assertEquals(nextHalf.getTimeInMillis(), ReminderTable.findPaidThruReminders("", "h1").get(0).reminderDate);
    }

    /**
     * Clears the time fields in place and returns the same object, so a caller that still needs
     * the original calendar clones it first.
     */
    private static Calendar midnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Builds an unsaved account with the given local id, repeat rule and day; every other field is
     * a fixed value shared by the tests.
     */
    private static AccountTable localAccount(String localId, String repeat, String on) {
        return new AccountTable("power", "", localId, "Power 1", "postpaid", "BSES Rajdhani", "BR", "", "", "", "",
                repeat, on, System.currentTimeMillis(), System.currentTimeMillis(), "EC_BP", "customerId,value",
                "customerId=1234567&value=500", true, true, "", "", "", "0", "2030");
    }
}
