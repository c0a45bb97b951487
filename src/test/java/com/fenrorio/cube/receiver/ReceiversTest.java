/*
 * Checks three broadcast receivers by sending broadcasts to the application context. Boot
 * completion schedules a daily repeating alarm at SessionManager's sync time. Firing that alarm
 * produces a Keep Alive Event at StubServer. An install referrer's query string is recorded as
 * analytics profile properties. Analytics calls finish later, so each test idles the looper a
 * minute and then waits on what StubServer recorded.
 */
package com.fenrorio.cube.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import stubs.server.StubServer;

/**
 * Boot schedules the daily alarm; the alarm's broadcast sends the keep-alive event; an install
 * referrer becomes attribution properties.
 */
@RunWith(AppTestRunner.class)
public class ReceiversTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void bootSchedulesTheDailyAlarmWhoseBroadcastSendsKeepAlive() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm repeats once a day and first fires at the sync alarm time that SessionManager
        // stores.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(new SessionManager(app).getSyncAlarmTime(), alarm.getTriggerAtMs());

        // Only events recorded after this index are searched, so events from earlier runs cannot
        // satisfy the wait.
        int before = StubServer.analyticsEvents().size();
        alarm.operation.send();
        // Advancing the looper a minute lets delayed analytics work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        SignUp.waitFor(() -> StubServer.analyticsEvents().subList(before, StubServer.analyticsEvents().size())
                .toString().contains("Keep Alive Event"));
    }

    @Test
    public void installReferrerBecomesAttributionProperties() {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=google&utm_medium=cpc&pid=partner%20one"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The pid value is stored as install_source, while utm_source keeps its own name.
        SignUp.waitFor(() -> StubServer.analyticsProfiles().toString().contains("install_source=partner one"));
        assertTrue(StubServer.analyticsProfiles().toString().contains("utm_source=google"));
    }
}
