/*
 * Persists the API queue as one Gson JSON string under a single key in a private SharedPreferences
 * file, replacing the whole string on each save.
 */
package com.fenrorio.cube.queue;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrorio.cube.model.ApiQueueDataListModel;
import com.google.gson.Gson;

import logging.core.AppLogger;

public class QueueStorage {
    private final String prefFileName = "citrus_pay_api_queue_pref";
    private final String queueKey = "citrus_queue_array_list";

    private SharedPreferences prefs;

    public QueueStorage(Context context) {
        prefs = context.getSharedPreferences(prefFileName, context.MODE_PRIVATE);
    }

    public ApiQueueDataListModel loadQueue() {
        Gson gson = new Gson();

        // Callers treat a null result as having no queue. Saving null stores the JSON null, which
        // loads back as null.
        return gson.fromJson(prefs.getString(queueKey, ""), ApiQueueDataListModel.class);
    }

    public void saveQueue(ApiQueueDataListModel queue) {
        SharedPreferences.Editor prefsEdit = prefs.edit();

        Gson gson = new Gson();
        String json = gson.toJson(queue);

        AppLogger.debug("ADDING THIS : " + json);
        prefsEdit.putString(queueKey, json);
        // commit writes synchronously, so the next loadQueue sees this value.
        prefsEdit.commit();
    }
}
