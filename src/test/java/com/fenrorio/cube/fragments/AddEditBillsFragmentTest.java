/*
 * Walks the bill reminder flows as a signed-up user would. It goes from the dashboard's Easy Bills
 * tab to the category grid, into the add/edit form, through the provider picker and the save
 * dialog. It then checks AccountTable, ReminderTable and the reminder list the server returns.
 * Each screen is built with Robolectric from the intent the one before it started, found by
 * started(). Syncing with the server happens after the local save, so tests poll with
 * SignUp.waitFor until the server id or listing changes. Every test signs up first, because the
 * helpers need a dashboard and the session's token.
 */
package com.fenrorio.cube.fragments;

import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.SignUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCDashBoardActivity;
import com.fenrorio.cube.activities.CCEasyBillAddReminderActivity;
import com.fenrorio.cube.activities.CCEasyBillsAddEditReminderActivity;
import com.fenrorio.cube.activities.CCNewPaymentActivity;
import com.fenrorio.cube.activities.CCSelectProviderActivity;
import com.fenrorio.cube.adapters.EasyBillGridAdapter;
import com.fenrorio.cube.adapters.EasyBillsReminderAdapter;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.database.ReminderTable;
import com.fenrorio.cube.utils.SessionManager;
import com.fenrorio.cube.widgets.DynamicEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Adding, editing and deleting a bill reminder through the dashboard's Easy Bills tab and the
 * reminder form, with the queued calls reaching the stub server.
 */
@RunWith(AppTestRunner.class)
public class AddEditBillsFragmentTest {

    @Test
    public void newPowerBillIsSavedWithItsRemindersAndReachesTheServer() throws Exception {
        SignUp.asUser("9810010001");
        // Repeats monthly on day 1 and returns the local id, which the table lookups below key on.
        String localId = addPowerBill("Home power", 1);

        AccountTable account = AccountTable.findAccounts("power", "", localId).get(0);
        // The account keeps the code of the provider in picker row 0. Spinner position 0 was
        // stored as reminder day "1".
        assertEquals("BRP", account.getCode());
        assertEquals("monthly", account.getRepeat());
        assertEquals("1", account.getReminderOn());
        // Whichever list the new reminder lands in, paid and unpaid together hold exactly one.
        assertEquals(1, ReminderTable.findPaidThruReminders("", localId).size() + ReminderTable.findUnpaidReminders("", localId).size());
        String onServer = serverReminders();
        // The server body is the failure message, so a mismatch shows what was listed.
        assertTrue(onServer, onServer.contains("\"title\":\"Home power\"") && onServer.contains("123456789"));
    }

    @Test
    public void billEditedAndDeletedFromItsRowReachTheServer() throws Exception {
        SignUp.asUser("9810010002");
        // Day 5 instead of 1; only the title matters for the later row lookup.
        addPowerBill("Old name", 5);

        // The same intent opens the form twice, first to edit and then to delete.
        Intent edit = rowTap("Old name");
        CCEasyBillsAddEditReminderActivity form = openForm(edit);
        // A bill opened from its row shows the delete button.
        assertEquals(View.VISIBLE, form.findViewById(R.id.button_delete).getVisibility());
        ((EditText) form.findViewById(R.id.nickNameEditText)).setText("New name");
        form.findViewById(R.id.button_set_reminder).performClick();
        // An edit finishes the form with no nickname dialog to answer.
        SignUp.waitFor(() -> form.isFinishing());
        assertEquals("New name", AccountTable.findAccountsByCategory(BillCategory.POWER).get(0).getTitle());
        // The server copy changes after the local table does, so it is polled.
        SignUp.waitFor(() -> serverRemindersQuietly().contains("\"title\":\"New name\""));

        CCEasyBillsAddEditReminderActivity again = openForm(edit);
        again.findViewById(R.id.button_delete).performClick();
        // Delete finishes the form and removes the local account before any wait; only the server
        // side is polled.
        assertTrue(again.isFinishing());
        assertTrue(AccountTable.findAccountsByCategory(BillCategory.POWER).isEmpty());
        // An empty JSON array means the server holds no reminders for this user.
        SignUp.waitFor(() -> serverRemindersQuietly().equals("[]"));
    }

    @Test
    public void saveAndPayOpensThePaymentScreen() {
        SignUp.asUser("9810010003");
        CCEasyBillsAddEditReminderActivity form = openForm(dashboardToCategory("power"));
        pickProvider(form, 0);
        field(form, "caNumber").setText("123456789");
        field(form, "value").setText("540");

        form.findViewById(R.id.button_save_pay).performClick();
        SignUp.waitFor(() -> form.isFinishing());

        Intent payment = started(form, CCNewPaymentActivity.class);
        // The typed 540 arrives as a decimal string, "540.0".
        assertEquals("540.0", payment.getStringExtra("amount"));
        assertNotNull(payment.getSerializableExtra("PAYMENT_OPTIONS"));
    }

    @Test
    public void formChecksShowTheMessageAndSaveNothing() {
        SignUp.asUser("9810010004");
        CCEasyBillsAddEditReminderActivity power = openForm(dashboardToCategory("power"));
        pickProvider(power, 0);
        // CA Number is left empty, so the form must report it.
        field(power, "value").setText("540");
        power.findViewById(R.id.button_set_reminder).performClick();
        // The message may sit in a snackbar or a field error, so shows() searches every text view.
        SignUp.waitFor(() -> shows(power, "CA Number"));
        assertFalse(power.isFinishing());

        CCEasyBillsAddEditReminderActivity card = openForm(dashboardToCategory("credit card"));
        pickProvider(card, 0);
        // This number fails the form's card check. The same digits ending in 1 pass it below,
        // leaving the expiry as the only error.
        field(card, "maskedCardNumber").setText("4111 1111 1111 1112");
        field(card, "expiry").setText("12/30");
        field(card, "value").setText("2000");
        card.findViewById(R.id.button_set_reminder).performClick();
        SignUp.waitFor(() -> shows(card, "Please enter a valid credit card number"));

        field(card, "maskedCardNumber").setText("4111 1111 1111 1111");
        // 01/20 brings the expiry error once the card number is accepted.
        field(card, "expiry").setText("01/20");
        card.findViewById(R.id.button_set_reminder).performClick();
        SignUp.waitFor(() -> shows(card, "Invalid Expiry"));

        assertFalse(card.isFinishing());
        // Neither form saved an account in its category.
        assertTrue(AccountTable.findAccountsByCategory(BillCategory.POWER).isEmpty());
        assertTrue(AccountTable.findAccountsByCategory(BillCategory.CREDIT_CARD).isEmpty());
    }

    @Test
    public void phoneNumberTypedWithNoProviderPickedFindsTheOperator() {
        SignUp.asUser("9810010005");
        CCEasyBillsAddEditReminderActivity form = openForm(dashboardToCategory("phone"));
        ((EditText) form.findViewById(R.id.mobileContactEditText)).setText("9810012345");
        TextView provider = (TextView) form.findViewById(R.id.providerEditText);
        SignUp.waitFor(() -> provider.getText().toString().equals("Airtel - Delhi NCR"));
    }

    /**
     * Adds a BSES power bill (monthly on the given day) as a user does, and waits for the server's
     * id. Returns the local account id.
     */
    public static String addPowerBill(String title, int dayOfMonth) {
        CCEasyBillsAddEditReminderActivity form = openForm(dashboardToCategory("power"));
        pickProvider(form, 0);
        field(form, "caNumber").setText("123456789");
        field(form, "value").setText("540");

        form.findViewById(R.id.button_set_reminder).performClick();
        // Saving a new bill opens a dialog for its nickname and repeat day, so the test waits
        // until it shows before reading its views.
        SignUp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nickNameEditText)).setText(title);
        ((Spinner) dialog.findViewById(R.id.repeat_on_monthly_spinner)).setSelection(dayOfMonth - 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The positive button saves and finishes the form, so the lookup by title below needs no
        // wait.
        assertTrue(form.isFinishing());
        String localId = null;
        // Accounts are matched by title; when two share a title, the last one found wins.
        for (AccountTable account : AccountTable.findAccountsByCategory(BillCategory.POWER)) {
            if (title.equals(account.getTitle())) {
                localId = account.getLocalAccountId();
            }
        }
        assertNotNull(localId);
        final String id = localId;
        // The server id stays empty until the queued call returns, so this waits on the sync.
        SignUp.waitFor(() -> !AccountTable.findServerAccountId("power", id).isEmpty());
        return localId;
    }

    /** Opens the dashboard's Easy Bills tab and taps the row of the titled bill. */
    static Intent rowTap(String title) {
        // Each call builds a new dashboard, whose list loads the current table rows.
        CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.easyBillOption).performClick();
        EasyBillsReminderAdapter adapter = listed(dashboard);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getAccountTable().getTitle().equals(title)) {
                // The row view is made with nothing to recycle. Clicking it starts the edit form.
                adapter.getView(i, null, new android.widget.FrameLayout(dashboard)).performClick();
                return started(dashboard, CCEasyBillsAddEditReminderActivity.class);
            }
        }
        // A title with no row fails the test.
        throw new AssertionError(title + " not listed");
    }

    /** The reminder list shown on the current tab, once its rows have loaded. */
    public static EasyBillsReminderAdapter listed(Activity screen) {
        // The list view exists only once the tab shows, and its adapter fills only after rows
        // load, so all three conditions are polled.
        SignUp.waitFor(() -> {
            View list = screen.findViewById(R.id.listViewEasyBillsReminder);
            return list != null && ((StickyListHeadersListView) list).getAdapter() != null
                    && ((StickyListHeadersListView) list).getAdapter().getCount() > 0;
        });
        return (EasyBillsReminderAdapter) ((StickyListHeadersListView) screen.findViewById(R.id.listViewEasyBillsReminder)).getAdapter();
    }

    /** Whether a text view on the screen (a snackbar, a field's error) shows the text. */
    public static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Matching ignores case and accepts the text anywhere within the view's text.
        if (view instanceof TextView && ((TextView) view).getText().toString().toLowerCase().contains(text.toLowerCase())) {
            return true;
        }
        // Searches depth-first and returns on the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String serverRemindersQuietly() {
        try {
            return serverReminders();
        } catch (Exception e) {
            // Wrapping the checked exception lets the helper be called inside SignUp.waitFor
            // conditions.
            throw new AssertionError(e);
        }
    }

    /** Dashboard → Easy Bills tab → "Add New Bills" → the category tapped in the grid. */
    static Intent dashboardToCategory(String category) {
        CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.easyBillOption).performClick();
        // Idling the looper lets the tab's content, with its add button, settle before the click.
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(R.id.buttonEasyBillAddReminder).performClick();
        CCEasyBillAddReminderActivity grid = Robolectric
                .buildActivity(CCEasyBillAddReminderActivity.class, started(dashboard, CCEasyBillAddReminderActivity.class))
                .setup().get();
        GridView gridView = (GridView) grid.findViewById(R.id.gridViewEasyBillCategories);
        EasyBillGridAdapter adapter = (EasyBillGridAdapter) gridView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Keys must match the category string exactly, e.g. "credit card" with its space.
            // performItemClick takes the row view, position and id.
            if (adapter.getEasyBillItem(i).getKey().equals(category)) {
                gridView.performItemClick(adapter.getView(i, null, gridView), i, i);
            }
        }
        return started(grid, CCEasyBillsAddEditReminderActivity.class);
    }

    static CCEasyBillsAddEditReminderActivity openForm(Intent intent) {
        CCEasyBillsAddEditReminderActivity form = Robolectric.buildActivity(CCEasyBillsAddEditReminderActivity.class, intent)
                .setup().get();
        // The form adds its content fragment after setup. Field lookups need it in place.
        SignUp.waitFor(() -> form.getSupportFragmentManager().findFragmentById(R.id.contentLayout) != null);
        return form;
    }

    /** Taps the provider box and the provider's row, and hands the picker's answer back. */
    static void pickProvider(CCEasyBillsAddEditReminderActivity form, int row) {
        form.findViewById(R.id.providerEditText).performClick();
        Intent pick = started(form, CCSelectProviderActivity.class);
        CCSelectProviderActivity picker = Robolectric.buildActivity(CCSelectProviderActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.listViewProvider);
        // Providers load after setup; the wanted row must fall below the count.
        SignUp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker and the form are separate Robolectric activities, so the picker's result is
        // delivered to the form by hand.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Idling lets the form handle the result, so the provider's fields are shown before
        // field() looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The form's input for a provider field key. */
    static DynamicEditText field(Activity form, String key) {
        DynamicEditText found = find(form.getWindow().getDecorView(), key);
        assertNotNull("no field " + key, found);
        return found;
    }

    private static DynamicEditText find(View view, String key) {
        // Only shown inputs count, so fields hidden for the current provider are never returned.
        if (view instanceof DynamicEditText && view.isShown() && key.equals(((DynamicEditText) view).getKeyName())) {
            return (DynamicEditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DynamicEditText found = find(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next screen the activity starts, past the permission requests and services it starts on the way. */
    public static Intent started(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        // Each poll takes the next intent off the queue, so intents for other classes or with no
        // component are consumed and dropped until the wanted screen appears.
        SignUp.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** The signed-in user's reminders as the server lists them. */
    static String serverReminders() throws Exception {
        String token = new SessionManager(RuntimeEnvironment.getApplication()).getAccessToken();
        // The cube.server system property gives the base address of the server the app reaches in
        // these tests.
        URL url = new URL(System.getProperty("cube.server") + "/bills.service.example/v3/reminders");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The session's access token makes the request as the signed-up user.
        connection.setRequestProperty("Authorization", "Bearer " + token);
        // try-with-resources closes the stream, and the whole body is decoded as UTF-8.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
