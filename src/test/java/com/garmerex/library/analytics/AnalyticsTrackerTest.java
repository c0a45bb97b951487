/*
 * Both tests advance the main looper's clock a minute at a time with Robolectric to fire the
 * queue's timer. A null from getEventRequests(false) is taken as the sign that nothing is left
 * queued. Each test first drains what earlier work left and notes the server's event count, so
 * only events after that mark are checked.
 */
package com.garmerex.library.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.SignUp;
import com.garmerex.library.analytics.event.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import stubs.server.StubServer;

/**
 * Events are kept and sent as one batch on the queue's timer; what is queued while a batch is on
 * its way goes with the next one, and nothing is sent twice; what is kept while offline leaves once
 * the network returns.
 */
@RunWith(AppTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void eventsAreBatchedOnTheTimerAndEachSentOnce() {
        // Flushes any batch left from earlier work before the count is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        SignUp.waitFor(() -> EventRequestQueue.getInstance(null).getEventRequests(false) == null);
        final int before = StubServer.analyticsEvents().size();

        for (int i = 1; i <= 6; i++) {
            AnalyticsTracker.getInstance().queueEvent(new Event("Batch " + i));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // queued while the batch is on its way
        AnalyticsTracker.getInstance().queueEvent(new Event("Batch 7"));
        // Exactly one request left means the six sent ones were removed and the late event stayed
        // behind for the next batch.
        SignUp.waitFor(() -> EventRequestQueue.getInstance(null).getEventRequests(false).size() == 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        SignUp.waitFor(() -> EventRequestQueue.getInstance(null).getEventRequests(false) == null);
        String sent = StubServer.analyticsEvents().subList(before, StubServer.analyticsEvents().size()).toString();
        for (int i = 1; i <= 7; i++) {
            // The comma after the name keeps one name from matching inside another. split with
            // limit -1 keeps trailing empty parts, so the piece count minus one equals the number
            // of matches, even when the last match ends the text.
            assertEquals("Batch " + i, 1, sent.split("event=Batch " + i + ",", -1).length - 1);
        }
    }

    @Test
    public void anEventKeptWhileOfflineLeavesWhenTheNetworkReturns() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored after going offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        SignUp.waitFor(() -> EventRequestQueue.getInstance(null).getEventRequests(false) == null);
        final int before = StubServer.analyticsEvents().size();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        AnalyticsTracker.getInstance().queueEvent(new Event("Offline"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // A timer tick with no network sends nothing.
        assertEquals(before, StubServer.analyticsEvents().size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The broadcast tells the app's receivers that connectivity changed; restoring the
        // shadow's network alone does not.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        SignUp.waitFor(() -> EventRequestQueue.getInstance(null).getEventRequests(false) == null);
        assertTrue(StubServer.analyticsEvents().subList(before, StubServer.analyticsEvents().size()).toString().contains("event=Offline,"));
    }
}
