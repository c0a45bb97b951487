/*
 * Exercises the push notification layer: token registration through CCRegistrationIntentService,
 * GCM messages handled by CCGcmListenerService, taps routed through
 * NotificationClickEventReceiver, and Snooze through SnoozeBroadcastReceiver and AlarmManager. The
 * helpers push, tap and snooze build the intent each entry point expects and run it, idling the
 * main looper after broadcasts. Results are read back from SessionManager, the shadowed
 * NotificationManager, started activities and services, and scheduled alarms.
 */
package com.fenrorio.cube.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.R;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.activities.CCDashBoardActivity;
import com.fenrorio.cube.activities.CCNewRegistrationActivity;
import com.fenrorio.cube.activities.CCSplashActivity;
import com.fenrorio.cube.fragments.DashBoardCMenuFragment;
import com.fenrorio.cube.provider.ProviderPreferences;
import com.fenrorio.cube.utils.SessionManager;
import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The push token, push messages as GCM delivers them, taps on them and Snooze.
 */
@RunWith(AppTestRunner.class)
public class PushTest {

    /**
     * Cast to BaseApplication so tests can call incrementResumeCount.
     */
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    @Test
    public void tokenIsStoredAndSentForTheSignedInUserAndRefreshRestartsIt() throws Exception {
        SignUp.asUser("9810013001");
        final SessionManager prefs = new SessionManager(app);
        // Clearing the user id lets the wait below detect when the registration service has stored
        // a new one.
        prefs.setUserId(null);

        Robolectric.buildIntentService(CCRegistrationIntentService.class,
                new Intent(app, CCRegistrationIntentService.class)).create().handleIntent();
        // Registration runs asynchronously, and a stored id starting with u marks that it has
        // finished.
        SignUp.waitFor(() -> prefs.getUserId() != null && prefs.getUserId().startsWith("u"));

        // The stored device token must equal the one InstanceID issues for the configured sender
        // id with the GCM scope.
        assertEquals(InstanceID.getInstance(app).getToken(app.getString(R.string.vendor_gcm_sender_id), "GCM", null),
                prefs.getDeviceToken());
        assertEquals(2110, prefs.getAppVersion());

        while (shadowOf(app).getNextStartedService() != null) ;
        // A token refresh on the InstanceID listener service must start the registration service
        // again.
        Robolectric.buildService(CCGcmInstanceIDListenerService.class).create().startCommand(0, 1);
        assertEquals(CCRegistrationIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pushesAreRoutedByTheirPayload() throws Exception {
        SessionManager prefs = new SessionManager(app);
        // Reminder pushes are posted only when their userId matches the signed-in user's id set
        // here.
        prefs.setUserRegistered(true);
        prefs.setUserId("u-me");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A type 2 push addressed to another user id posts nothing.
        push("type", "2", "userId", "u-someone-else", "alert", "Not yours");
        assertEquals(0, shadowOf(notifications).size());

        push("type", "2", "userId", "u-me", "alert", "Power bill due");
        // Reminders are posted under id 99 with two actions. The second action, actions[1], is the
        // Snooze used further down.
        Notification reminder = shadowOf(notifications).getNotification(99);
        assertEquals(2, reminder.actions.length);
        assertEquals("Power bill due", shadowOf(reminder).getContentText().toString());

        // Pushes keyed by ca_type are campaigns posted under id 987. A second campaign therefore
        // replaces the first instead of adding a notification.
        push("ca_type", "0", "alert", "Offer", "ca_notification_id", "n1");
        assertNotNull(shadowOf(notifications).getNotification(987));
        // a campaign that takes the place of the one shown is tapped with its own id and category
        push("ca_type", "2", "alert", "DTH offer", "ca_notification_id", "n2", "ca_to_category", "dth");
        Intent campaignTap = shadowOf(shadowOf(notifications).getNotification(987).contentIntent).getSavedIntent();
        assertEquals("n2", campaignTap.getStringExtra("ca_notification_id"));
        assertEquals("dth", campaignTap.getStringExtra("ca_to_category"));

        // An mp_type push with to_category is the deep link notification. That makes three active
        // notifications: the reminder, the campaign and the deep link.
        push("mp_type", "2", "to_category", "power", "mp_message", "Pay your power bill");
        assertEquals(3, shadowOf(notifications).size());
        // each notification keeps its own tap: the deep link's is sent, the reminder's still works
        for (StatusBarNotification shown : notifications.getActiveNotifications()) {
            // Skips the reminder and campaign ids, which leaves only the deep link notification.
            if (shown.getId() != 99 && shown.getId() != 987) {
                assertEquals(3, shadowOf(shown.getNotification().contentIntent).getSavedIntent().getIntExtra("notification_type", 0));
                shown.getNotification().contentIntent.send();
            }
        }
        // The reminder's tap intent still carries notification_type 1 after the later pushes.
        assertEquals(1, shadowOf(reminder.contentIntent).getSavedIntent().getIntExtra("notification_type", 0));
        reminder.contentIntent.send();
        // a later reminder's Snooze carries its own text
        push("type", "2", "userId", "u-me", "alert", "Phone bill due");
        // Id 99 now holds the newer reminder, so its Snooze action's intent carries the newer
        // alert text.
        assertEquals("Phone bill due", shadowOf(shadowOf(notifications).getNotification(99).actions[1].actionIntent)
                .getSavedIntent().getStringExtra("alert"));

        // A type 4 push lists categories in serviceArray, and their cached provider data must no
        // longer count as usable.
        push("type", "4", "serviceArray", "[\"phone\"]");
        assertFalse(new ProviderPreferences(app).canUseCachedData("phone"));
    }

    @Test
    public void tappingANotificationOpensTheRightScreen() {
        // not signed in: registration, started from the receiver as a new task
        tap(new Intent().putExtra("notification_type", 1));
        // The tap arrives at a broadcast receiver, not an activity, so the activity it starts must
        // carry the new-task flag.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CCNewRegistrationActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // signed in, the app in front: a deep link goes to the dashboard with its category
        new SessionManager(app).setUserRegistered(true);
        // Raises the resume count, the state this test treats as the app being in front.
        app.incrementResumeCount();
        tap(new Intent().putExtra("notification_type", 3).putExtra("mp_deeplink_category", "power"));
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CCDashBoardActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("power", opened.getStringExtra("mp_deeplink_category"));
        // a reminder tap opens the dashboard on its home tab
        tap(new Intent().putExtra("notification_type", 1));
        // The started intent is used to build the dashboard, so the fragment placed in its
        // container shows where the tap leads.
        CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashBoardCMenuFragment);

        // a forced update applies: the tap goes through the splash (and its blocker), never the dashboard
        new SessionManager(app).setMinVersion(2200);
        // The minimum version of 2200 is above the 2110 app version asserted in the first test, so
        // the tap is expected to open the splash screen.
        tap(new Intent().putExtra("notification_type", 2));
        assertEquals(CCSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void snoozeShowsTheLatestReminderAgainTwelveHoursLater() throws Exception {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Two snoozes in a row. The loop below asserts that only one component alarm exists, so
        // the second snooze must replace the first.
        snooze("Phone bill due");
        snooze("Power bill due");
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm each : alarms.getScheduledAlarms()) {
            // Only alarms whose saved intent names a component count as the snooze alarm. Any
            // other scheduled alarms are ignored.
            if (shadowOf(each.operation).getSavedIntent().getComponent() != null) {
                assertNull("one snooze alarm", alarm);
                alarm = each;
            }
        }
        // The trigger must be 12 hours from now, 12 * 3600 * 1000 = 43,200,000 ms, within a
        // one-minute margin.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - 12 * 3600 * 1000L) < 60000);

        // Firing the alarm reposts the reminder under id 99, showing the text of the last snooze.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getNotification(99);
        assertEquals("Power bill due", shadowOf(shown).getContentText().toString());
    }

    /**
     * Sends the Snooze action as the notification button would, with snooze true and the alert
     * text to show again.
     */
    private void snooze(String alert) {
        app.sendBroadcast(new Intent(app, SnoozeBroadcastReceiver.class).putExtra("snooze", true).putExtra("alert", alert));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends the caller's intent as a notification tap, using the receiver class and action that
     * notification taps use. The caller supplies the extras.
     */
    private void tap(Intent intent) {
        app.sendBroadcast(intent.setClass(app, NotificationClickEventReceiver.class).setAction("action_notification_open"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads alternating key and value strings into a GCM receive intent and hands it to a freshly
     * created listener service.
     */
    private void push(String... payload) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, CCGcmListenerService.class);
        for (int i = 0; i < payload.length; i += 2) {
            intent.putExtra(payload[i], payload[i + 1]);
        }
        Robolectric.buildService(CCGcmListenerService.class, intent).create().startCommand(0, 1);
    }
}
