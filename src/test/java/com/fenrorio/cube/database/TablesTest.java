/*
 * Checks four tables against the application's database. FaqTable replaces its rows on save, and
 * DeletedTempIds deletes by server id without touching other mappings. ReminderTable tells unpaid
 * reminders from paid-through ones and deletes from a date while keeping the paid-through row.
 * QuickReminderLoader returns the five newest quick reminders of one category. Rows are built
 * through each table's constructor or static save methods, and FAQ input is parsed from JSON by
 * Gson.
 */
package com.fenrorio.cube.database;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.interfaces.QuickReminderCallback;
import com.fenrorio.cube.parser.FAQResponseParser;
import com.fenrorio.cube.request.QuickReminderLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables on the database that the application opens at start-up (manifest AA_* meta-data).
 */
@RunWith(AppTestRunner.class)
public class TablesTest {

    @Test
    public void savedFaqsAreReadBackAndReplaceTheOldOnes() {
        // An older FAQ is saved first, so the second save can be seen replacing it.
        FaqTable.saveFaqs(faqs("[{\"title\":\"Old question\",\"description\":\"Old answer\"}]"));

        int saved = FaqTable.saveFaqs(faqs("[{\"title\":\"What's a due date?\",\"description\":\"The day the bill is due.\"},"
                + "{\"title\":\"How do I pay?\",\"description\":\"Tap Pay on the bill.\"}]"));

        ArrayList<FaqTable> stored = FaqTable.getAll();
        // saveFaqs returns how many FAQs it saved.
        assertEquals(2, saved);
        assertEquals(2, stored.size());
        // Rows come back in the order of the list that was saved.
        assertEquals("What's a due date?", stored.get(0).getTitle());
        assertEquals("Tap Pay on the bill.", stored.get(1).getDescription());
    }

    @Test
    public void deletingByServerIdKeepsTheOtherMappings() {
        DeletedTempIds.insert("tmp-1", "srv-1");
        DeletedTempIds.insert("tmp-2", "srv-2");

        // Only the mapping with the matching server id is removed.
        DeletedTempIds.deleteByServerAccountId("srv-1");

        assertTrue(DeletedTempIds.findByLocalAccountId("tmp-1").isEmpty());
        List<DeletedTempIds> kept = DeletedTempIds.findByLocalAccountId("tmp-2");
        assertEquals(1, kept.size());
        assertEquals("srv-2", kept.get(0).getServerAccountId());
    }

    private static ArrayList<FAQResponseParser> faqs(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<FAQResponseParser>>() {}.getType());
    }

    @Test
    public void unpaidRemindersOfOneAccountAndDeletionFromADateKeepsPayments() {
        // A day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        // r1 is the only row with a second timestamp and Paid Thru status. For srv-1, r2 (late)
        // and r3 (due) have 0 there, and r4 belongs to srv-2.
        new ReminderTable("srv-1", "", "r1", "phone", "100", now - 40 * day, now - 35 * day, "Paid Thru", "due", "0", "Phone", "monthly").save();
        new ReminderTable("srv-1", "", "r2", "phone", "200", now - 10 * day, 0, "Late", "due", "0", "Phone", "monthly").save();
        new ReminderTable("srv-1", "", "r3", "phone", "300", now + 5 * day, 0, "Due", "due", "0", "Phone", "monthly").save();
        new ReminderTable("srv-2", "", "r4", "power", "400", now + 5 * day, 0, "Due", "due", "0", "Power", "monthly").save();

        // Only r2 and r3 count as unpaid for srv-1.
        assertEquals(2, ReminderTable.findUnpaidReminders("srv-1", "").size());

        // Fifty days back lies before every srv-1 row's dates, yet the paid-through r1 survives,
        // as the next checks show.
        ReminderTable.deleteRemindersFrom("srv-1", "", now - 50 * day);

        List<ReminderTable> left = ReminderTable.findPaidThruReminders("srv-1", "");
        assertEquals(1, left.size());
        assertEquals("100", left.get(0).getAmount());
        // srv-2's unpaid reminder is untouched by the deletion for srv-1.
        assertEquals(1, ReminderTable.findUnpaidReminders("srv-2", "").size());
    }

    @Test
    public void quickRemindersAreTheFiveNewestOfTheCategory() {
        // Builds six phone reminders dated 2024-01-01 to 2024-01-06 with amounts "110" to "160".
        // The "2024-01-0" prefix only gives valid dates for days below 10.
        for (int day = 1; day <= 6; day++) {
            QuickReminderTable.saveReminder(new QuickReminderTable("Asha", "asha@example.com", "9800000001", "AT", "", "",
                    "DL", "prepaid", "", "", "mobile", "Delhi NCR", "phone", "2024-01-0" + day, "1" + day + "0", "phone", "Airtel"));
        }
        // A dth reminder with a later date must stay out of the phone results.
        QuickReminderTable.saveReminder(new QuickReminderTable("Asha", "asha@example.com", "9800000001", "TS", "", "",
                "", "dth", "", "", "dth", "", "dth", "2024-01-09", "500", "dth", "Tata Sky"));
        final List<QuickReminderTable> loaded = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The assertions read loaded straight after this call, with no wait, so the callback must
        // already have run.
        QuickReminderLoader.loadQuickReminders(activity, new QuickReminderCallback() {
            @Override
            public void onRemindersLoaded(List<QuickReminderTable> result) {
                loaded.addAll(result);
            }

            @Override
            public void onReminderError(String errorMessage) {
            }
        }, BillCategory.PHONE);

        assertEquals(5, loaded.size());
        // Newest first, so the oldest of the six, 2024-01-01, is the one left out.
        assertEquals("2024-01-06", loaded.get(0).getRechargeDate());
        assertEquals("2024-01-02", loaded.get(4).getRechargeDate());
    }
}
