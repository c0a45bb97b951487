/*
 * Checks the list of bills found in SMS, which SmsReaderPreferences holds and
 * EasyBillsSmsFoundFragment shows. The fragment is attached to a bare AppCompatActivity or reached
 * through the dashboard, and rows are driven by a simulated left swipe built from real touch
 * events sent to the window. Setup must open the reminder form with the bill as an extra, Delete
 * must move a bill under a separate header, and an SMS content provider registered in the test
 * feeds the reader while the tab is open. Another test saves a reminder from a bill prefilled by
 * the form. The found bills persist between tests, so the @After hook resets the reader.
 */
package com.fenrorio.cube.fragments;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.daimajia.swipe.SwipeLayout;
import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCEasyBillsAddEditReminderActivity;
import com.fenrorio.cube.adapters.SmsReminderAdapter;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.model.SmsDataModel;
import com.fenrorio.cube.smsParsing.SmsReaderPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * The bills found in SMS, listed with swipe rows.
 */
@RunWith(AppTestRunner.class)
public class EasyBillsSmsFoundFragmentTest {

    /** The bills found are kept in preferences the reader caches statically: each test starts from none. */
    @org.junit.After
    public void forgetTheBillsFound() {
        SmsReaderPreferences.resetIsFirstTimeReadingSms(RuntimeEnvironment.getApplication());
    }

    @Test
    public void rowSwipedOpenShowsItsActionsAndSetupOpensTheReminderForm() {
        // A bare host activity lets the fragment be tested without the dashboard.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SmsDataModel bill = new SmsDataModel("AD-POWER", "Your electricity bill of Rs 540 is due on 15");
        bill.setAccountName("Power");
        bill.setAmount("540");
        bill.setFoundAmount(true);
        bill.setFoundDate(true);
        bill.setDay("15");
        bill.setMonth("3");
        // A due date one year ahead stays in the future whatever day the test runs.
        bill.setYear(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1));
        // The list is saved before the fragment is added so that the fragment finds it when it
        // builds its rows.
        SmsReaderPreferences.saveUsefulModelList(new ArrayList<>(Collections.singletonList(bill)), activity);

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, EasyBillsSmsFoundFragment.newInstance()).commitNow();
        // commitNow attaches the fragment at once; idling then runs the work it posted, such as
        // laying out the list.
        shadowOf(Looper.getMainLooper()).idle();
        SwipeLayout row = (SwipeLayout) activity.findViewById(R.id.swipeLayout);
        View actions = row.findViewById(R.id.swiped_row);
        // Before the swipe, the actions panel is hidden.
        assertEquals(View.INVISIBLE, actions.getVisibility());

        swipeLeft(activity, row);

        assertEquals(View.VISIBLE, actions.getVisibility());
        // Fully open means the panel sits flush with the row's right edge: its left is the row
        // width minus the panel width, and its right is the row width.
        assertEquals(row.getWidth() - actions.getWidth(), actions.getLeft());
        assertEquals(row.getWidth(), actions.getRight());

        actions.findViewById(R.id.textViewSetup).performClick();
        // A second of looper time lets the row close and the start go through; afterwards the
        // panel is hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CCEasyBillsAddEditReminderActivity.class.getName(), started.getComponent().getClassName());
        // is_from_sms marks the form's source, and the parcelled bill carries its parsed fields to
        // the form.
        assertTrue(started.getBooleanExtra("is_from_sms", false));
        SmsDataModel sent = started.getParcelableExtra("sms_data_model");
        assertEquals("Power", sent.getAccountName());
        assertEquals("540", sent.getAmount());
        assertEquals(View.INVISIBLE, actions.getVisibility());
    }

    @Test
    public void setupFromSmsPrefillsTheFormAndTheReminderDayAndSavesTheBill() {
        com.fenrorio.cube.SignUp.asUser("9810010051");
        SmsDataModel bill = new SmsDataModel("AD-TATAPW", "Your Tata Power energy charges of Rs 540 are due on 15-mar");
        bill.setType("power");
        bill.setName("Power 1");
        bill.setAmount("540.00");
        bill.setDay("15");
        bill.setMonth("3");
        SmsReaderPreferences.saveUsefulModelList(new ArrayList<>(Collections.singletonList(bill)), RuntimeEnvironment.getApplication());
        Intent setup = new Intent(RuntimeEnvironment.getApplication(), CCEasyBillsAddEditReminderActivity.class)
                .putExtra("is_from_sms", true).putExtra("sms_data_model", bill);
        // openForm and field are shared with AddEditBillsFragmentTest.
        CCEasyBillsAddEditReminderActivity form = AddEditBillsFragmentTest.openForm(setup);
        // The amount reaches the form unchanged, decimals included.
        assertEquals("540.00", AddEditBillsFragmentTest.field(form, "value").getText().toString());
        AddEditBillsFragmentTest.field(form, "consumerNumber").setText("123456789012");

        form.findViewById(R.id.button_set_reminder).performClick();
        // The nickname dialog appears after the click, so it is polled for.
        com.fenrorio.cube.SignUp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The nickname is prefilled from the bill's name.
        assertEquals("Power 1", ((EditText) dialog.findViewById(R.id.nickNameEditText)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AccountTable saved = AccountTable.findAccountsByCategory(BillCategory.POWER).get(0);
        // The saved reminder repeats monthly on day 15, the day taken from the SMS.
        assertEquals("monthly", saved.getRepeat());
        assertEquals("15", saved.getReminderOn());
        // The found bill is flagged in preferences as having its reminder set.
        assertTrue(SmsReaderPreferences.getUsefulData(RuntimeEnvironment.getApplication()).get(0).isSetReminder());
    }

    @Test
    public void billsReadAfterTheEmptyStateAreShownAndADeletedOneStaysUnderDeleted() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller =
                Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        // Resetting first means the fragment starts with no bills, so the list is GONE.
        SmsReaderPreferences.resetIsFirstTimeReadingSms(activity);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, EasyBillsSmsFoundFragment.newInstance()).commitNow();
        View list = activity.findViewById(R.id.listViewEasyBillsSmsReminders);
        assertEquals(View.GONE, list.getVisibility());

        ArrayList<SmsDataModel> read = new ArrayList<>();
        for (String amount : new String[]{"540", "700"}) {
            SmsDataModel bill = new SmsDataModel("AD-POWER", "Your electricity bill of Rs " + amount + " is due on 15");
            bill.setAccountName("Power");
            bill.setAmount(amount);
            bill.setFoundDate(true);
            bill.setDay("15");
            bill.setMonth("3");
            bill.setYear(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1));
            read.add(bill);
        }
        // The activity is paused before the bills are saved and resumed afterwards, so that the
        // bills are shown on resume.
        controller.pause();
        SmsReaderPreferences.saveUsefulModelList(read, activity);
        SmsReaderPreferences.setIsFirstTimeReadingSms(activity);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvEasyBillError).getVisibility());

        SwipeLayout row = (SwipeLayout) activity.findViewById(R.id.swipeLayout);
        // The first row is swiped open and deleted, then a pause and resume rebuild the list.
        swipeLeft(activity, row);
        row.findViewById(R.id.textViewDelete).performClick();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        SmsReminderAdapter adapter = (SmsReminderAdapter) ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) list).getAdapter();
        // Both bills remain listed: header 0 holds the kept one and header 2 the deleted one, so a
        // deletion moves a bill rather than dropping it.
        assertEquals(2, adapter.getCount());
        assertEquals(0L, adapter.getHeaderId(0));
        assertEquals(2L, adapter.getHeaderId(1));
    }

    @Test
    public void billsReadWhileEasyBillsIsOpenShowTheRedDotAndAreListed() throws Exception {
        com.fenrorio.cube.SignUp.asUser("9810010052");
        SmsReaderPreferences.resetIsFirstTimeReadingSms(RuntimeEnvironment.getApplication());
        // READ_SMS is granted so that the reader goes on to query the provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_SMS);
        // The latch holds the provider's query until the tab is open, so the bills arrive while
        // Easy Bills is showing.
        java.util.concurrent.CountDownLatch tabOpen = new java.util.concurrent.CountDownLatch(1);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("sms", new android.content.ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public String getType(android.net.Uri uri) { return null; }
            @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
            @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }

            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                try {
                    // await blocks the querying thread; countDown is reached below only because
                    // the query runs off the test's thread.
                    tabOpen.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                // The inbox has one row with address, body and date columns, the date in epoch
                // milliseconds as a string.
                android.database.MatrixCursor inbox = new android.database.MatrixCursor(new String[]{"address", "body", "date"});
                inbox.addRow(new Object[]{"AD-BSESRJ", "Your bses bill of Rs 540.00 is due on 15-03-2016.", String.valueOf(System.currentTimeMillis())});
                return inbox;
            }
        });
        com.fenrorio.cube.activities.CCDashBoardActivity dashboard =
                Robolectric.buildActivity(com.fenrorio.cube.activities.CCDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.easyBillOption).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The query is released only after the tab is open and the looper has idled.
        tabOpen.countDown();

        // The red dot must appear for bills read while the tab is open, and the list then holds
        // the one parsed bill.
        com.fenrorio.cube.SignUp.waitFor(() -> dashboard.findViewById(R.id.imageViewSmsFoundNotification).getVisibility() == View.VISIBLE);
        View list = dashboard.findViewById(R.id.listViewEasyBillsSmsReminders);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) list).getAdapter().getCount());
    }

    /**
     * A finger drag from the row's right end to its left end, through the window.
     */
    private static void swipeLeft(AppCompatActivity activity, View row) {
        // Touches go through the decor view, so coordinates are window coordinates; for a 1000 px
        // row, the drag starts 995 px from the row's left and each of 10 moves, 16 ms apart, steps
        // 99 px left, ending 5 px from the left where the finger lifts.
        int[] location = new int[2];
        row.getLocationInWindow(location);
        float y = location[1] + row.getHeight() / 2f;
        float right = location[0] + row.getWidth() - 5;
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE,
                    right - step * (row.getWidth() - 10) / 10f, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, location[0] + 5, y, 0));
        // A second of looper time lets the swipe layout settle before the panel is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
