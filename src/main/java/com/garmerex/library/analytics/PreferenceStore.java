/*
 * Wraps the private SharedPreferences file "ca_pref", which holds every value the library
 * persists: configuration, identity, queued events, flags and counters. Each setter opens its own
 * editor and calls apply, so the disk write happens asynchronously, but getters on the same
 * SharedPreferences object see the new value at once. The getter defaults encode meaning: null
 * where other code tests for absence, such as the API key, app id, event set, session id and
 * device token. The other getters return "NA" for display strings, 500 for queue size, zero for
 * transaction totals, and true for the enabled flag.
 */
package com.garmerex.library.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

class PreferenceStore {
	private static PreferenceStore instance;

    private final SharedPreferences prefs;
    private final String analyticsVersion;

    private PreferenceStore(Context context) {
        // Initialize the SharedPreferences
        prefs = context.getSharedPreferences("ca_pref", Context.MODE_PRIVATE);
        // Initialize the Analytics SDK version
        analyticsVersion = "1.0";
	}
    
    /**
     * The first caller's context fixes which SharedPreferences are used for the whole process.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }
	
    /**
     * 500 applies until initialize stores the Limits maximum.
     */
    public int getEventQueueSize() {
        return prefs.getInt("ca_queue_size", 500);
    }
    public void setEventQueueSize(int appKey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ca_queue_size", appKey);
        editor.apply();
    }

    public String getApiKey() {
        return prefs.getString("ca_api_key", null);
    }
    public void setApiKey(String appKey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ca_api_key", appKey);
        editor.apply();
    }
	
    /**
     * The returned set belongs to SharedPreferences and must not be modified. EventRequestQueue
     * copies it before adding or removing entries.
     */
    public Set<String> getEventRequestSet() {
        return prefs.getStringSet("ca_event_request_set", null);
    }
    /**
     * A null set removes the key; EventRequestQueue relies on this to mark the queue empty.
     */
    public void setEventRequestSet(HashSet<String> requestSet) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("ca_event_request_set", requestSet);
        editor.apply();
    }

    public String getPeopleProperty() {
        return prefs.getString("ca_people_property", null);
    }
    public void setPeopleProperty(String appKey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ca_people_property", appKey);
        editor.apply();
    }

    public String getImei() {
        return prefs.getString("ca_imei", null);
    }
    public void setImei(String imei) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ca_imei", imei);
        editor.apply();
    }

    /**
     * A non-null value means the profile was already created.
     */
    public String getAppId() {
        return prefs.getString("ca_app_id", null);
    }
    public void setAppId(String appId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ca_app_id", appId);
        editor.apply();
    }
    
    public String getSessionId() {
        return prefs.getString("ca_session_id", null);
    }
    /**
     * generateSessionId writes here; getSessionId in the tracker reads it only once and then uses
     * its cached copy.
     */
    public void setSessionId(String sessionId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ca_session_id", sessionId);
        editor.apply();
    }
    
    public String getAppVersionName() {
        return prefs.getString("ca_app_version_name", "NA");
    }
    public void setAppVersionName(String sessionId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ca_app_version_name", sessionId);
        editor.apply();
    }
    
    public String getAppVersionCode() {
        return prefs.getString("ca_app_version_code", "NA");
    }
    public void setAppVersionCode(String sessionId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ca_app_version_code", sessionId);
        editor.apply();
    }

    public String getCarrierName() {
        return prefs.getString("ca_carrier_name", "NA");
    }
    /**
     * Holds "network/sim" operator names, or "NA/NA" when telephony was unavailable during profile
     * creation.
     */
    public void setCarrierName(String sessionId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ca_carrier_name", sessionId);
        editor.apply();
    }
	
    public String getHasTelephony() {
        return prefs.getString("ca_has_telephony", "NA");
    }
    public void setHasTelephony(String hasTelephony) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ca_has_telephony", hasTelephony);
        editor.apply();
    }
    
    /**
     * The "NA" default is what AnalyticsTracker.getEmail tests to decide whether to reread the
     * stored value.
     */
    public String getUserEmail() {
        return prefs.getString("ca_user_email", "NA");
    }
    public void setUserEmail(String userEmail) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ca_user_email", userEmail);
        editor.apply();
    }

    public String getUserPhone() {
        return prefs.getString("ca_user_phone", "NA");
    }

    public void setUserPhone(String userPhone) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ca_user_phone", userPhone);
        editor.apply();
    }

    public String getDeviceToken() {
        return prefs.getString("ca_device_token", null);
    }

    public void setDeviceToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ca_device_token", token);
        editor.apply();
    }

    public void setAppCode(String appCode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ca_app_code", appCode);
        editor.apply();
    }

    public String getAppCode() {
        return prefs.getString("ca_app_code", "NA");
    }

    /**
     * Both totals default to zero, and pushPeoplesData adds them as strings to each profile post.
     */
    public float getTransactionAmount() {
        return prefs.getFloat("ca_app_trans_amount", 0);
    }

    public int getTransactionCount() {
        return prefs.getInt("ca_app_trans_count", 0);
    }

    public void setEnabled(boolean isEnabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ca_app_enable", isEnabled);
        editor.apply();
    }

    /**
     * Defaults to true, so tracking is on until setEnabled(false) is stored.
     */
    public boolean isEnabled() {
        return prefs.getBoolean("ca_app_enable", true);
    }
}
