/*
 * Checks how ReminderModel splits saved accounts into the Easy Bills groups, reading the
 * ActiveAndroid tables directly. The first test saves accounts with reminders due a day ahead or a
 * day past, one account with no reminder, and one built through TransactionState.toAccountTable.
 * It then compares ordered title:status strings. The second test saves a bill with no reminder,
 * marks it paid through MarkPaidDialogFragment and its date picker, and reloads the no-due list to
 * read the last payment.
 */
package com.fenrorio.cube.model;

import com.fenrorio.cube.AppTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.database.ReminderTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.fenrorio.cube.request.TransactionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/**
 * Late, due and no-due bills as the Easy Bills list groups them.
 */
@RunWith(AppTestRunner.class)
public class ReminderModelTest {

    @Test
    public void lateComeBeforeDueAndAccountsWithNothingDueAreListedApart() {
        // One day in milliseconds. Reminder due times are placed this far after and before now, so
        // one reminder is due and one is late.
        long day = 86400000L;
        account("s-due", "Due", "Due bill").save();
        // Each ReminderTable row points at its account through the same server id as the
        // AccountTable saved just before it, here s-due.
        new ReminderTable("s-due", "", "r1", "power", "", System.currentTimeMillis() + day, 0L, "Due", "due", "1", "Due bill", "monthly").save();
        account("s-late", "Late", "Late bill").save();
        new ReminderTable("s-late", "", "r2", "power", "", System.currentTimeMillis() - day, 0L, "Late", "due", "1", "Late bill", "monthly").save();
        // No ReminderTable row is saved for this account, so it is expected in the no-due list.
        account("s-paid", "Paid Thru", "Paid bill").save();
        TransactionState added = new TransactionState();
        added.setCategory("power");
        added.setServiceType("EC_BP");
        added.setType("postpaid");
        added.setExtraKeys(new ArrayList<>(List.of("caNumber", "value")));
        added.setValues(new HashMap<>(Map.of("caNumber", "123456789", "value", "540")));
        added.setReminderParams(new HashMap<>(Map.of("title", "New bill", "repeat", "none")));
        // An account built locally from a bill form, with a local id and no reminder, also lands
        // in the no-due group, after the one saved directly.
        added.toAccountTable("local-new", System.currentTimeMillis()).save();

        List<String> lateAndDue = titles(ReminderModel.getLateAndDueReminders(RuntimeEnvironment.getApplication()));
        List<String> noDue = titles(ReminderModel.getNoDuesReminders(RuntimeEnvironment.getApplication()));

        // The late bill sorts ahead of the due one even though the due account was saved first.
        assertEquals(List.of("Late bill:Late", "Due bill:Due"), lateAndDue);
        assertEquals(List.of("Paid bill:No Due", "New bill:No Due"), noDue);
    }

    @Test
    public void aBillWithNoReminderYetMarkedPaidShowsItsLastPayment() {
        // A running activity is needed so its support fragment manager can host the mark-paid
        // dialog.
        android.support.v7.app.AppCompatActivity activity = org.robolectric.Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        TransactionState added = new TransactionState();
        added.setCategory("gym");
        added.setServiceType("Others");
        added.setExtraKeys(new ArrayList<>(List.of("value")));
        added.setValues(new HashMap<>(Map.of("value", "540")));
        added.setReminderParams(new HashMap<>(Map.of("title", "Gym fees", "repeat", "none")));
        added.toAccountTable("local-gym", System.currentTimeMillis()).save();
        ReminderModel card = ReminderModel.getNoDuesReminders(activity).get(0);
        // With no payment recorded, the last paid date is 0.
        assertEquals(0L, card.getLastPaidDate());

        com.fenrorio.cube.fragments.dialogFragments.MarkPaidDialogFragment.newInstance(card.getReminderAmount(), card, 0)
                .show(activity.getSupportFragmentManager(), "Mark Paid");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog markPaid = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Opens the date picker and accepts its default date. The looper is then idled so the
        // picked date reaches the mark-paid dialog before its positive button saves.
        markPaid.findViewById(com.fenrorio.cube.R.id.textViewDatePicker).performClick();
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        markPaid.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // The model is read again from the tables, because the earlier card was built before the
        // payment was saved.
        card = ReminderModel.getNoDuesReminders(activity).get(0);
        assertEquals("540", card.getLastPaidAmount());
        assertTrue(card.getLastPaidDate() > 0);
    }

    /**
     * Builds a postpaid power account with the given server id, status text and title. All other
     * constructor arguments are fixed, and both timestamps are the current time.
     */
    private static AccountTable account(String serverId, String status, String title) {
        return new AccountTable("power", serverId, "", title, "postpaid", "BSES Rajdhani", "BRP", "", "", "", "",
                "monthly", "1", System.currentTimeMillis(), System.currentTimeMillis(), "EC_BP", "caNumber,value",
                "caNumber=123456789&value=540", true, true, status, "", "", "", "");
    }

    /**
     * Turns models into title:status strings so a whole ordered list can be checked in one
     * assertion.
     */
    private static List<String> titles(ArrayList<ReminderModel> models) {
        List<String> titles = new ArrayList<>();
        for (ReminderModel model : models) {
            titles.add(model.getAccountTable().getTitle() + ":" + model.getReminderStatus());
        }
        return titles;
    }
}
