/*
 * Holds pending API calls as a first-in, first-out list: callers append with addThisToTheQueue,
 * read the head with getNextApiQueueObject, then remove it with clearApiFromTop.
 */
package com.fenrorio.cube.model;

import java.util.ArrayList;
import java.util.List;

public class ApiQueueDataListModel {

    List<ApiQueueDataModel> apiQueueDataModels = new ArrayList<>();

    public List<ApiQueueDataModel> getApiQueueDataModels() {
        return apiQueueDataModels;
    }

    public void setApiQueueDataModels(List<ApiQueueDataModel> apiQueueDataModels) {
        this.apiQueueDataModels = apiQueueDataModels;
    }

    public void addThisToTheQueue(ApiQueueDataModel apiQueueDataModel){
        apiQueueDataModels.add(apiQueueDataModel);
    }

    /**
     * Peeks only; the head stays queued until clearApiFromTop is called, and null means the queue
     * is empty.
     */
    public ApiQueueDataModel getNextApiQueueObject() {
        if(isAnyCallQueued()) {
            return apiQueueDataModels.get(0);
        } else {
            return null;
        }
    }

    public void clearApiFromTop() {
        if(isAnyCallQueued()) {
            // Remove the top one
            apiQueueDataModels.remove(0);
        }
    }

    public boolean isAnyCallQueued() {
        return !(apiQueueDataModels.size() == 0);
    }
}
