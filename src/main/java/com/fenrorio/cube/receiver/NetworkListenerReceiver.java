package com.fenrorio.cube.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrorio.cube.queue.QueueManager;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.garmerex.library.analytics.AnalyticsTracker;

import logging.core.AppLogger;

/**
 * This class extends BroadcastReceiver and, when the device is online, starts
 * the queued calls and the analytics queue.
 *
 */
public class NetworkListenerReceiver extends BroadcastReceiver {

    @Override
	public void onReceive(Context context, Intent intent) {

        try {
            // Both queues start only when online, and offline broadcasts do nothing. If starting
            // the queued calls throws, the analytics queue is skipped.
            if (ConnectivityChecker.isOnline(context)) {
                AppLogger.info("Network listener invoked");
                QueueManager.startQueuedCalls(context);
                AnalyticsTracker.getInstance(context).startQueue();
            }
        } catch (Exception e) {

        }

	}
}
