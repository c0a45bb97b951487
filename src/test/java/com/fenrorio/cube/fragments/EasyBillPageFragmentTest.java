/*
 * Checks the dashboard's bill reminders after bills are created with AddEditBillsFragmentTest's
 * helpers. The Home tab lists only the bill that is due soon, the Easy Bills tab lists both bills
 * under separate headers, and a row's Mark Paid and Pay Now dialogs update the server and open the
 * payment screen. A second test checks that the Home tab's empty state gives way to the list after
 * a bill is added and the activity is paused and resumed. A third sets the system property
 * cube.server.minVersion and expects the dashboard to store that threshold, finish and start the
 * blocker.
 */
package com.fenrorio.cube.fragments;

import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.SignUp;

import static com.fenrorio.cube.fragments.AddEditBillsFragmentTest.addPowerBill;
import static com.fenrorio.cube.fragments.AddEditBillsFragmentTest.listed;
import static com.fenrorio.cube.fragments.AddEditBillsFragmentTest.serverRemindersQuietly;
import static com.fenrorio.cube.fragments.AddEditBillsFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCBlockerActivity;
import com.fenrorio.cube.activities.CCDashBoardActivity;
import com.fenrorio.cube.activities.CCNewPaymentActivity;
import com.fenrorio.cube.adapters.EasyBillsReminderAdapter;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.model.ReminderModel;
import com.fenrorio.cube.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The Easy Bills list and the Home tab's due bills, synced from the server, with mark paid and
 * pay now on a row.
 */
@RunWith(AppTestRunner.class)
public class EasyBillPageFragmentTest {

    @Test
    public void syncedBillsAreListedAndTheDueOneIsMarkedPaidAndPaid() {
        SignUp.asUser("9810010031");
        // Only the day of the month is passed, so across a month end it wraps; for example, on 30
        // January, two days ahead is day 1.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DATE, 2);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 20);
        addPowerBill("Due soon", soon.get(Calendar.DAY_OF_MONTH));
        addPowerBill("Paid later", later.get(Calendar.DAY_OF_MONTH));

        CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
        EasyBillsReminderAdapter home = listed(dashboard);
        // Only the bill two days out counts as due on Home; the one twenty days out does not.
        assertEquals(1, home.getCount());
        assertEquals("Due soon", home.getItem(0).getAccountTable().getTitle());
        // A non-empty server id shows that the due bill was synced before the dashboard read it.
        assertTrue(AccountTable.findDueAccounts().get(0).getServerAccountId().length() > 0);

        dashboard.findViewById(R.id.easyBillOption).performClick();
        EasyBillsReminderAdapter all = listed(dashboard);
        // The tab's list fills asynchronously, so its count is polled.
        SignUp.waitFor(() -> all.getCount() == 2);
        assertEquals(ReminderModel.DUE, all.getItem(0).getReminderStatus());
        assertEquals("Paid later", all.getItem(1).getAccountTable().getTitle());
        // Different header ids put the due bill and the later one in separate sections.
        assertTrue(all.getHeaderId(0) != all.getHeaderId(1));

        // getView builds a row on a throwaway parent; clicking its paid text opens the dialog
        // fragment tagged "Mark Paid".
        all.getView(0, null, new FrameLayout(dashboard)).findViewById(R.id.textViewPaid).performClick();
        AlertDialog markPaid = dialog(dashboard, "Mark Paid");
        ((EditText) markPaid.findViewById(R.id.editTextAmount)).setText("540");
        markPaid.findViewById(R.id.textViewDatePicker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Dividing maxDate by 86400000 ms per day gives a day number, compared with today's, so
        // the picker allows no date after today.
        assertEquals(today(), picker.getDatePicker().getMaxDate() / 86400000L);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        markPaid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's reminders are polled until the record reads paid; the amount travels as the
        // string "540".
        SignUp.waitFor(() -> serverRemindersQuietly().contains("\"status\":\"paid\""));
        assertTrue(serverRemindersQuietly().contains("\"amount\":\"540\""));
        // The first row must leave DUE once the server update is read back.
        SignUp.waitFor(() -> all.getCount() == 2 && !ReminderModel.DUE.equals(all.getItem(0).getReminderStatus()));

        all.getView(1, null, new FrameLayout(dashboard)).findViewById(R.id.textViewPay).performClick();
        AlertDialog payNow = dialog(dashboard, "Pay Now");
        ((EditText) payNow.findViewById(R.id.editTextAmount)).setText("700");
        payNow.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The amount is accepted and the payment screen is started from the dashboard.
        started(dashboard, CCNewPaymentActivity.class);
    }

    @Test
    public void theHomeTabsEmptyStateGivesWayToABillAddedLater() {
        SignUp.asUser("9810010033");
        // The controller is kept so that the activity can be paused and resumed after a bill is
        // added.
        org.robolectric.android.controller.ActivityController<CCDashBoardActivity> controller =
                Robolectric.buildActivity(CCDashBoardActivity.class).setup();
        CCDashBoardActivity dashboard = controller.get();
        SignUp.waitFor(() -> dashboard.findViewById(R.id.c_menu_no_billers_added_state).isShown());

        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DATE, 2);
        addPowerBill("Due soon", soon.get(Calendar.DAY_OF_MONTH));
        // The test relies on pause and resume to make the dashboard pick up the bill added after
        // setup.
        controller.pause().resume();
        listed(dashboard);
        assertTrue(dashboard.findViewById(R.id.listViewEasyBillsReminder).isShown());
        assertFalse(dashboard.findViewById(R.id.c_menu_no_billers_added_state).isShown());
        assertFalse(dashboard.findViewById(R.id.no_reminder_layout).isShown());
    }

    @Test
    public void aMinimumVersionAbove2110OpensTheBlocker() {
        SignUp.asUser("9810010032");
        // The property is set before the dashboard is built so that its setup sees the value 2200.
        System.setProperty("cube.server.minVersion", "2200");
        try {
            CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
            SignUp.waitFor(dashboard::isFinishing);
            assertEquals(2200, new SessionManager(dashboard).getBlockerThreshold());
            started(dashboard, CCBlockerActivity.class);
        } finally {
            System.clearProperty("cube.server.minVersion");
        }
    }

    /** The picker's limit: now, to the day. */
    private static long today() {
        // Epoch milliseconds divided by 86400000 give a whole day count, the unit that the maxDate
        // check divides into.
        return Calendar.getInstance().getTimeInMillis() / 86400000L;
    }

    private static AlertDialog dialog(CCDashBoardActivity dashboard, String tag) {
        // The dialog fragment is added asynchronously, so the tag is waited for before its dialog
        // is cast to the support AlertDialog.
        SignUp.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
