/*
 * Drives the dashboard and history screens under Robolectric, seeding data through the app's own
 * server interface before any screen loads. The first test uses payPowerBillOnServer to record an
 * account with one refused and one taken payment, and waits for the dashboard to store that
 * account locally. It then opens history through openHistoryFromDrawer and checks the grouped
 * entries, the details dialog and the form that dialog launches. The second test uses a user with
 * no payments and checks the empty-state text. Server answers and history loading arrive
 * asynchronously, so every check waits first through SignUp.waitFor.
 */
package com.fenrorio.cube.fragments;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.R;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.activities.CCDashBoardActivity;
import com.fenrorio.cube.activities.CCEasyBillsAddEditReminderActivity;
import com.fenrorio.cube.activities.CCHistoryActivity;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.interfaces.ReminderServerWebServiceInterface;
import com.fenrorio.cube.model.HistoryDetailModel;
import com.fenrorio.cube.model.MakePayServerModel;
import com.fenrorio.cube.parser.Account;
import com.fenrorio.cube.utils.AppConfig;
import com.fenrorio.cube.utils.ServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Spending history opened from the drawer, filled from the payments the server has recorded: an
 * entry's details and its account's form, and the empty state once loading has ended.
 */
@RunWith(AppTestRunner.class)
public class HistoryPageFragmentTest {

    @Test
    public void entryDetailsOfferTheAccountWhichOpensItsForm() {
        SignUp.asUser("9810011002");
        // The payments are recorded before the dashboard is built, and the next wait blocks until
        // the returned server id appears in the local account table under the power category.
        final String accountId = payPowerBillOnServer();
        final CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
        SignUp.waitFor(() -> !AccountTable.findAccounts("power", accountId, "").isEmpty());

        final CCHistoryActivity history = openHistoryFromDrawer(dashboard);
        // isHistoryLoaded turns true once loading has ended; reading the adapter before that could
        // count no groups.
        SignUp.waitFor(history::isHistoryLoaded);
        ExpandableListView month = (ExpandableListView) history.findViewById(R.id.expandableListViewHistory);
        ExpandableListAdapter months = month.getExpandableListAdapter();
        // Both payments carry the same timestamp, so they fall into one month group.
        assertEquals(1, months.getGroupCount());
        // the payment taken, and the attempt before it that was not: only the first shows as paid
        assertEquals(2, months.getChildrenCount(0));
        // The test does not fix the order of the two children, so the taken payment's index comes
        // from its order id: 0 if the first child is ORD-11002, otherwise 1, and the other entry
        // is then at 1 - taken.
        int taken = "ORD-11002".equals(((HistoryDetailModel) months.getChild(0, 0)).getHistoryTable().getOrderId()) ? 0 : 1;
        HistoryDetailModel paid = (HistoryDetailModel) months.getChild(0, taken);
        assertEquals("paid", paid.getHistoryTable().getStatus());
        assertEquals("failed", ((HistoryDetailModel) months.getChild(0, 1 - taken)).getHistoryTable().getStatus());
        assertEquals("BSES Delhi", paid.getTitle());
        assertEquals(540.0, paid.getAmount(), 0.001);
        // Expanding group 0 and idling the looper creates the rows, with the group header at flat
        // position 0 and its children at 1 and 2, so child number taken sits at 1 + taken.
        month.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        month.performItemClick(month.getChildAt(1 + taken), 1 + taken, 0);

        // The item click shows a dialog whose message must carry both the order id and the amount.
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) details.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("ORD-11002") && message.contains("540"));
        // The positive button leads on to the account's form; idling lets the start request happen
        // before the intent is read.
        details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The form must get the category and the server id that payPowerBillOnServer returned, so
        // it opens on the same account.
        Intent form = shadowOf(history).getNextStartedActivity();
        assertEquals(CCEasyBillsAddEditReminderActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("power", form.getStringExtra("extra_category"));
        assertEquals(accountId, form.getStringExtra("extra_account_id"));
    }

    @Test
    public void noPaymentsShowsTheEmptyStateOnlyAfterLoading() {
        SignUp.asUser("9810011003");
        // No payments are recorded for this number, so the no-history string is the expected text.
        CCHistoryActivity history = openHistoryFromDrawer(Robolectric.buildActivity(CCDashBoardActivity.class).setup().get());
        final TextView error = (TextView) history.findViewById(R.id.tvHistoryError);
        // The assertions come after this wait, so they check the screen as it stands once loading
        // has ended.
        SignUp.waitFor(history::isHistoryLoaded);
        assertTrue(error.isShown());
        assertEquals(history.getString(R.string.string_error_no_history_data), error.getText().toString());
    }

    private static CCHistoryActivity openHistoryFromDrawer(CCDashBoardActivity dashboard) {
        // Starts left over from setting up the dashboard are cleared, so the next started activity
        // is the one the drawer tap caused.
        shadowOf(dashboard).clearNextStartedActivities();
        dashboard.findViewById(R.id.navLayoutHistory).performClick();
        // Advances the main looper by 205 ms so that a start posted with a delay inside that
        // window runs before the intent is read; a plain idle would not run delayed tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(205));
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CCHistoryActivity.class.getName(), intent.getComponent().getClassName());
        // The history screen is built from the dashboard's own intent, so it opens with whatever
        // extras the app put there.
        return Robolectric.buildActivity(CCHistoryActivity.class, intent).setup().get();
    }

    /**
     * The user's power bill account, an attempt to pay it that was not taken and then its payment,
     * as the app's own calls record them on the server (e.g. from another phone); returns the
     * account's server id.
     */
    private static String payPowerBillOnServer() {
        // The app's own Retrofit service, user id and credentials are used, so the records land
        // under the same user the screens later read.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        ReminderServerWebServiceInterface server = ServiceFactory.getReminderService(app);
        String userId = AppConfig.getUserId(app);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("category", "power");
        fields.put("title", "BSES Delhi");
        fields.put("type", "postpaid");
        fields.put("serviceType", "EC_BP");
        fields.put("customerId", "2100345678");
        // A one-element array lets the callback hand back its result, and the wait below polls the
        // slot until it is filled.
        final Account[] added = new Account[1];
        server.addAccount("CUBE", "", userId, app.getSecretKey(), app.getAuthorizationHeader(), fields, answer(added));
        SignUp.waitFor(() -> added[0] != null);
        long now = System.currentTimeMillis();
        final Object[] refused = new Object[1];
        // The two pay calls differ only in their transaction and order ids and in the boolean
        // before the service type, which is false here and true for ORD-11002.
        server.payCall("CUBE", "", userId, app.getSecretKey(), app.getAuthorizationHeader(), added[0].id,
                new MakePayServerModel("540", now, "card", "", "", added[0].id, "due",
                        "TXN-11001", "ORD-11001", false, "EC_BP"), answer(refused));
        // Waiting after each call makes sure the refused attempt is recorded before the taken one.
        SignUp.waitFor(() -> refused[0] != null);
        final Object[] paid = new Object[1];
        server.payCall("CUBE", "", userId, app.getSecretKey(), app.getAuthorizationHeader(), added[0].id,
                new MakePayServerModel("540", now, "card", "", "", added[0].id, "due",
                        "TXN-11002", "ORD-11002", true, "EC_BP"), answer(paid));
        SignUp.waitFor(() -> paid[0] != null);
        return added[0].id;
    }

    /**
     * Stores a successful body in into[0]; any failure throws an AssertionError carrying the
     * Retrofit error instead of leaving the slot empty.
     */
    private static <T> Callback<T> answer(final Object[] into) {
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                into[0] = t;
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError(error);
            }
        };
    }
}
