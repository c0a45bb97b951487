/*
 * Checks that calls made while offline are kept by QueueManager and replayed by QueueProcessor
 * once the network is back. Going offline and online means setting the shadowed
 * ConnectivityManager's active network to null, or back to the one captured in setUp. After
 * replay, the server's state is read through the reminder service. StubServer.nextPayError makes a
 * pay call answer with a chosen error code and is reset after each test.
 */
package com.fenrorio.cube.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.parser.Account;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubs.server.StubServer;

/**
 * Add, update, pay and delete calls kept while offline and replayed when the network is back.
 */
@RunWith(AppTestRunner.class)
public class QueueTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The network active at test start, kept so that setOnline(true) can restore it.
     */
    private NetworkInfo network;

    @Before
    public void setUp() {
        network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        // Resets the injected error so it cannot leak into later tests.
        StubServer.nextPayError = 0;
    }

    @Test
    public void callsKeptOfflineAreReplayedInOrderWhenTheNetworkIsBack() {
        SignUp.asUser("9810013101");
        setOnline(false);
        // The later calls for t1 rely on this add creating the server account first, so replay has
        // to keep the enqueue order.
        QueueManager.enqueue(app, 0, "t1", "", params("tempId", "t1", "category", "power", "title", "Home"), "power");
        QueueManager.enqueue(app, 1, "t1", "", params("category", "power", "title", "Home power"), "power");
        QueueManager.enqueue(app, 2, "t1", "", params("id", "p1", "amount", "450", "paidDate", "1700000000000"), "power");
        QueueManager.enqueue(app, 0, "t2", "", params("tempId", "t2", "category", "phone", "title", "Old phone"), "phone");
        // The last call for t2 has no parameters. Afterwards the server holds one account, so t2's
        // account is not kept.
        QueueManager.enqueue(app, 4, "t2", "", null, "phone");

        setOnline(true);
        // Here the connectivity broadcast is what starts the replay. The second test starts it
        // directly with startQueuedCalls.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Replay is done when nothing is left queued and the processor is no longer running.
        SignUp.waitFor(() -> QueueManager.getNextQueuedCall(app) == null && !QueueProcessor.isQueueOngoing());

        List<Account> accounts = reminders();
        assertEquals(1, accounts.size());
        Account home = accounts.get(0);
        assertEquals("Home power", home.title);
        // The local temp id t1 now maps to the server's account id.
        assertEquals(home.id, AccountTable.findServerAccountId("power", "t1"));
        assertEquals(1, home.reminders.size());
        // The single reminder carries the 450 amount from the queued payment.
        assertEquals("450", home.reminders.get(0).amount);
    }

    @Test
    public void serverErrorsAreHandledAsTheirCodesSay() {
        SignUp.asUser("9810013102");
        setOnline(false);
        // a refused add (no category): the local account is dropped, the call is not retried
        new AccountTable("dth", "", "t3", "No category", "prepaid", "Tata", null, null, null, null, null,
                null, "OFF", 0, 0, null, null, null, true, true, null, null, null, null, null).save();
        // The local account for t3 must exist beforehand, so its removal after the refused add can
        // be seen.
        assertFalse(AccountTable.findAccounts("dth", "", "t3").isEmpty());
        QueueManager.enqueue(app, 0, "t3", "", params("tempId", "t3", "title", "No category"), "dth");
        QueueManager.enqueue(app, 0, "t4", "", params("tempId", "t4", "category", "power", "title", "Office"), "power");
        // 1022: sent again as an additional payment under "<serverId>-<time>"
        QueueManager.enqueue(app, 2, "t4", "", params("id", "p2", "amount", "100", "paidDate", "1700000000000"), "power");
        // a pay call for an account the server doesn't know: discarded
        QueueManager.enqueue(app, 2, "t5", "nope", params("id", "p3", "amount", "5", "paidDate", "1700000000000"), "power");

        // The next pay call answers 1022, which sends the t4 payment down the additional path.
        StubServer.nextPayError = 1022;
        setOnline(true);
        QueueManager.startQueuedCalls(app);
        SignUp.waitFor(() -> QueueManager.getNextQueuedCall(app) == null && !QueueProcessor.isQueueOngoing());

        // The refused add deleted the local t3 account.
        assertTrue(AccountTable.findAccounts("dth", "", "t3").isEmpty());
        List<Account> accounts = reminders();
        // Only the t4 account exists on the server. The t5 payment named a server id the server
        // did not know and created nothing.
        assertEquals(1, accounts.size());
        Account.Reminder paid = accounts.get(0).reminders.get(0);
        assertEquals("additional", paid.payType);
        // The unique id must be the account's server id, a dash and digits. Passing it as the
        // message shows the actual value if the match fails.
        assertTrue(paid.uniqueId, paid.uniqueId.matches(accounts.get(0).id + "-\\d+"));
    }

    private void setOnline(boolean online) {
        // Offline is modelled as no active network at all, not as a disconnected one.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online ? network : null);
    }

    /**
     * Fetches the signed-in user's accounts and blocks until the Retrofit callback sets the flag.
     * The one-element array lets the anonymous callback write to it. A failure callback fails the
     * test.
     */
    private List<Account> reminders() {
        final List<Account> result = new ArrayList<>();
        final boolean[] done = {false};
        ServiceFactory.getReminderService(app).getReminders("CUBE", null, null, null,
                "Bearer " + new SessionManager(app).getAccessToken(), new Callback<ArrayList<Account>>() {
                    @Override
                    public void success(ArrayList<Account> accounts, Response response) {
                        result.addAll(accounts);
                        done[0] = true;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        throw new AssertionError(error);
                    }
                });
        SignUp.waitFor(() -> done[0]);
        return result;
    }

    /**
     * Pairs alternating keys and values into a map. An odd number of strings throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static HashMap<String, String> params(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
