package com.fenrorio.cube.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenrorio.cube.utils.SessionManager;
import com.garmerex.library.analytics.AnalyticsTracker;

import java.util.Calendar;
import java.util.Random;

import logging.core.AppLogger;

/**
 * This class extends BroadcastReceiver and, on reboot of the phone, schedules
 * the daily sync alarm at a random hour offset and starts the analytics queue.
 */

public class OnBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        // Alarms do not survive a reboot, so the schedule is rebuilt here. If scheduling throws,
        // the error is logged and the analytics queue is still started.
        try{
            scheduleDailySync(context);
        } catch (Exception e) {
            AppLogger.error(Log.getStackTraceString(e));
        }
        try{
            AnalyticsTracker.getInstance(context).startQueue();
        } catch (Exception e) {
            AppLogger.error(Log.getStackTraceString(e));
        }
	}

    /**
     * Schedules the Cube daily sync alarm, repeating once a day, starting a
     * random number of hours from now.
     */
    public static void scheduleDailySync(Context context) {
        AppLogger.d("cube-analytics: initiateDailySyncReceiver");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        int hour = new Random().nextInt(23); // 0 to 22

        // Offset the first alarm by a random number of hours.
        calendar.add(Calendar.HOUR_OF_DAY, hour);

        long calTime = calendar.getTimeInMillis();

        // Saved before the alarm is set, so the stored time is the first trigger time.
        new SessionManager(context).saveDailySyncTime(calTime);

        Intent intent = new Intent("com.garmerex.receivers.DailySyncUp");
        // Request code 0 and no flags give the same PendingIntent each time, so rescheduling
        // replaces the earlier alarm rather than adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        // Wakes the device and repeats every 24 hours from calTime. For example, a boot at 10:00
        // with hour 5 first fires at 15:00.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calTime, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

}
