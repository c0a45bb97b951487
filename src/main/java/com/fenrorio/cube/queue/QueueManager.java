/*
 * Keeps a persisted list of API calls to send later. Every operation loads the whole list from
 * QueueStorage, changes it and saves it back inside one lock, so concurrent callers in this
 * process do not overwrite each other. A queue emptied by dequeueTop is stored as null, so the
 * next enqueue counts as the first entry and starts processing again.
 */
package com.fenrorio.cube.queue;

import android.content.Context;

import com.fenrorio.cube.model.ApiQueueDataListModel;
import com.fenrorio.cube.model.ApiQueueDataModel;
import com.fenrorio.cube.utils.ConnectivityChecker;

import java.util.HashMap;

import logging.core.AppLogger;

public class QueueManager {
    private static final Object lock = new Object();

    public static void enqueue(Context context, int method, String urlString, String body, HashMap<String, String> headers, String secretKey) {
        synchronized (lock) {
            AppLogger.debug("addThisInQueue");

            QueueStorage storage = new QueueStorage(context);

            ApiQueueDataListModel queue = storage.loadQueue();

            boolean firstEntry = queue == null;
            if (firstEntry) {
                queue = new ApiQueueDataListModel();
            }

            queue.addThisToTheQueue(new ApiQueueDataModel(method, urlString, body, headers, secretKey));

            storage.saveQueue(queue);

            // Processing starts here only when this call created the queue and a connection
            // exists. The nested call reaches getNextQueuedCall, which takes the same lock again;
            // Java monitors allow this re-entry.
            if (firstEntry && ConnectivityChecker.isOnline(context)) {
                startQueuedCalls(context);
            }
        }
    }

    public static void dequeueTop(Context context) {
        synchronized (lock) {
            AppLogger.debug("removeApiFromTop");

            QueueStorage storage = new QueueStorage(context);

            ApiQueueDataListModel queue = storage.loadQueue();

            if (queue != null) {
                queue.clearApiFromTop();

                if (queue.isAnyCallQueued()) {
                    storage.saveQueue(queue);
                } else {
                    storage.saveQueue(null);
                }
            }
        }
    }

    /**
     * Not synchronized itself. It does nothing while QueueProcessor reports a run in progress, and
     * otherwise hands the next stored call to a new QueueProcessor.
     */
    public static void startQueuedCalls(Context context) {
        AppLogger.verbose("startQueueIfHasCalls");

        if (!QueueProcessor.isQueueOngoing()) {
            ApiQueueDataModel call = getNextQueuedCall(context);

            if (call != null) {
                AppLogger.verbose("Found");
                QueueProcessor processor = new QueueProcessor(context, call);
            } else {
                AppLogger.verbose("No Queued call found");
            }
        }
    }

    public static ApiQueueDataModel getNextQueuedCall(Context context) {
        synchronized (lock) {
            AppLogger.debug("getNextQueuedCall");

            QueueStorage storage = new QueueStorage(context);

            ApiQueueDataListModel queue = storage.loadQueue();

            // The loaded list is never saved back here, so the stored queue is unchanged;
            // dequeueTop is what removes a call.
            ApiQueueDataModel call;

            if(queue != null) {
                call = queue.getNextApiQueueObject();
            } else {
                AppLogger.debug("getNextQueuedCall:null");
                call = null;
            }

            return call;
        }
    }
}
