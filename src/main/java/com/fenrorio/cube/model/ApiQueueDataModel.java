package com.fenrorio.cube.model;

import java.util.HashMap;

/**
 * One queued server call. type is 0 add, 1 update, 2 pay, 4 delete; tempId is the local account
 * id and serverId the server account id ("" while unknown). map holds the call's parameters and is
 * null for a delete. Stored through Gson with the rest of the queue.
 */
public class ApiQueueDataModel {

    private int type;
    private String tempId;
    private String serverId;
    private HashMap<String, String> map;
    private String category;

    public ApiQueueDataModel(int type, String tempId, String serverId, HashMap<String, String> map, String category) {
        this.type = type;
        this.tempId = tempId;
        this.serverId = serverId;
        this.map = map;
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public String getTempId() {
        return tempId;
    }

    public String getServerId() {
        return serverId;
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return "ApiQueueDataModel{" +
                "type=" + type +
                ", tempId='" + tempId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", map=" + map +
                ", category='" + category + '\'' +
                '}';
    }
}
