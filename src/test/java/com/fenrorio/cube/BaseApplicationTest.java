/*
 * Stages what an update from the old app leaves behind, then runs BaseApplication.onCreate by
 * hand. It checks the sync alarm, the registration service, the removal of the old database and
 * preferences, and the replay of a call queued offline. A second onCreate then checks that the
 * old-data cleanup does not repeat.
 */
package com.fenrorio.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenrorio.cube.notification.CCRegistrationIntentService;
import com.fenrorio.cube.queue.QueueManager;
import com.fenrorio.cube.queue.QueueProcessor;
import com.fenrorio.cube.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * BaseApplication.onCreate as Android runs it at process start.
 */
@RunWith(AppTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void startUpSchedulesSyncRequestsTokenClearsOldDataOnceAndReplaysTheQueue() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        SessionManager prefs = new SessionManager(app);
        // Checked before the test's own onCreate: the runner has already created the application,
        // and its start-up scheduled this alarm at the time SessionManager stores.
        assertEquals(prefs.getSyncAlarmTime(),
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs());

        // an update from the old app: its database and preferences are still there, and a call
        // was queued offline
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the enqueued call stays in the queue. The saved NetworkInfo is
        // put back so the start-up under test finds a connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HashMap<String, String> add = new HashMap<>();
        add.put("category", "power");
        add.put("tempId", "t-start");
        QueueManager.enqueue(app, 0, "t-start", "", add, "power");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.openOrCreateDatabase("fenrorio.db", Context.MODE_PRIVATE, null).close();
        app.getSharedPreferences("citrus_pay_pref", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        // Both flags false mark the old database and preferences as still to be removed.
        prefs.setOldDbDeleted(false);
        prefs.setOldPrefsCleared(false);
        // no push token stored yet (the analytics store is one per process)
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.garmerex.library.analytics.PreferenceStore"), "instance", null);
        while (shadowOf(app).getNextStartedService() != null) ;

        app.onCreate();
        // The started-service queue was drained above, so the next service is one that this
        // onCreate started.
        assertEquals(CCRegistrationIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(app.getDatabasePath("fenrorio.db").exists());
        assertTrue(app.getSharedPreferences("citrus_pay_pref", Context.MODE_PRIVATE).getAll().isEmpty());
        // The condition holds once the queued call has left the queue and QueueProcessor reports
        // no call in progress.
        SignUp.waitFor(() -> QueueManager.getNextQueuedCall(app) == null && !QueueProcessor.isQueueOngoing());

        // cleared once: a later start leaves the file alone
        app.openOrCreateDatabase("fenrorio.db", Context.MODE_PRIVATE, null).close();
        // The flags are not reset before this call, so the recreated file must survive it.
        app.onCreate();
        assertTrue(app.getDatabasePath("fenrorio.db").exists());
    }
}
