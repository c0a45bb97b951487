package com.fenrorio.cube.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.Event;

import logging.core.AppLogger;

/**
 * This class extends BroadcastReceiver and is the actual receiver that receives
 * broadcast on invoking the daily sync alarm.
 *
 */

public class DailySyncUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any failure, including in the tracker, is swallowed so the alarm broadcast cannot crash
        // the app. The event marks each daily firing.
        try {
            AppLogger.d("cube-analytics: DailySyncUpReceiver:: invoked");
            AnalyticsTracker.getInstance(context).queueEvent(new Event("Keep Alive Event"));
        } catch (Exception e) {
        }
    }
}
