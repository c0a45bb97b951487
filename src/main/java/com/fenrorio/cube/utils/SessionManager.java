package com.fenrorio.cube.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's session and state values, kept in their own preferences file. Start-up clears the old
 * "citrus_pay_pref" file, so nothing is kept there. Several names read and write one stored value:
 * the daily sync time, the minimum version, the app version code, the device token, the registered
 * flag, the Do Good token JSON, the user id and the client id.
 */
public class SessionManager {
    private final String prefName = "cube_session_pref";

    private static final String KEY_OLD_DB_DELETED = "old_db_deleted";
    private static final String KEY_OLD_PREFS_CLEARED = "old_prefs_cleared";
    private static final String KEY_USER_REGISTERED = "user_registered";
    private static final String KEY_DAILY_SYNC_TIME = "daily_sync_time";
    private static final String KEY_PUSH_ENABLED = "push_enabled";
    private static final String KEY_ANALYTICS_ENABLED = "analytics_enabled";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_DEVICE_TOKEN_REGISTERED = "device_token_registered";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_MIN_VERSION = "min_version";
    private static final String KEY_LIVE_VERSION = "live_version";
    private static final String KEY_PROMO_REFRESH_AT = "promo_refresh_at";
    private static final String KEY_DOGOOD_OPEN_COUNT = "dogood_open_count";
    private static final String KEY_SHOW_CMENU_PROMO = "show_cmenu_promo";
    private static final String KEY_RATING_GIVEN = "rating_given";
    private static final String KEY_TOKEN_JSON = "milaap_token_json";
    private static final String KEY_MILAAP_ACCESS_TOKEN = "milaap_access_token";
    private static final String KEY_AUTOLEND_ID = "autolend_id";
    private static final String KEY_COMMUNITY_LOANS = "community_loans";
    private static final String KEY_COMMUNITY_AMOUNT = "community_amount";
    private static final String KEY_COMMUNITY_LIVES = "community_lives";

    /**
     * Set by CCRegistrationIntentService while it runs. Kept in memory, not in the file, so a
     * process killed mid-run does not leave it set.
     */
    private static volatile boolean gcmRegistrationRunning;

    private SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public boolean isOldDbDeleted() {
        return preferences.getBoolean(KEY_OLD_DB_DELETED, false);
    }

    public void setOldDbDeleted(boolean deleted) {
        preferences.edit().putBoolean(KEY_OLD_DB_DELETED, deleted).apply();
    }

    public boolean isOldPrefsCleared() {
        return preferences.getBoolean(KEY_OLD_PREFS_CLEARED, false);
    }

    public void setOldPrefsCleared(boolean cleared) {
        preferences.edit().putBoolean(KEY_OLD_PREFS_CLEARED, cleared).apply();
    }

    public boolean isUserRegistered() {
        return preferences.getBoolean(KEY_USER_REGISTERED, false);
    }

    public void setUserRegistered(boolean registered) {
        preferences.edit().putBoolean(KEY_USER_REGISTERED, registered).apply();
    }

    /**
     * The same flag as isUserRegistered.
     */
    public boolean isLoggedIn() {
        return isUserRegistered();
    }

    /**
     * -1 when no daily sync has been scheduled.
     */
    public long getSyncAlarmTime() {
        return preferences.getLong(KEY_DAILY_SYNC_TIME, -1);
    }

    public void saveDailySyncTime(long time) {
        preferences.edit().putLong(KEY_DAILY_SYNC_TIME, time).apply();
    }

    public void setPushEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_PUSH_ENABLED, enabled).apply();
    }

    public void setAnalyticsEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_ANALYTICS_ENABLED, enabled).apply();
    }

    public String getSessionId() {
        return preferences.getString(KEY_SESSION_ID, null);
    }

    /**
     * The same value as getClientId; both fill the X-CUBE-UUID header.
     */
    public String getSecretKey() {
        return getClientId();
    }

    public String getClientId() {
        return preferences.getString(KEY_CLIENT_ID, null);
    }

    public String getAccessToken() {
        return preferences.getString(KEY_ACCESS_TOKEN, null);
    }

    public void saveAccessToken(String accessToken) {
        preferences.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public String getDeviceToken() {
        return preferences.getString(KEY_DEVICE_TOKEN, null);
    }

    public void setDeviceToken(String deviceToken) {
        preferences.edit().putString(KEY_DEVICE_TOKEN, deviceToken).apply();
    }

    /**
     * The push registration id is the stored device token.
     */
    public String getPushRegistrationId() {
        return getDeviceToken();
    }

    /**
     * The GCM token is the stored device token.
     */
    public String getGcmToken() {
        return getDeviceToken();
    }

    public void setDeviceTokenRegistered(boolean registered) {
        preferences.edit().putBoolean(KEY_DEVICE_TOKEN_REGISTERED, registered).apply();
    }

    /**
     * The version code stored with the device token; 0 until a token is stored.
     */
    public int getAppVersion() {
        return preferences.getInt(KEY_APP_VERSION, 0);
    }

    public void setAppVersion(int versionCode) {
        preferences.edit().putInt(KEY_APP_VERSION, versionCode).apply();
    }

    /**
     * The same value as getAppVersion.
     */
    public int getSavedVersionCode() {
        return getAppVersion();
    }

    public boolean isGcmRegistrationRunning() {
        return gcmRegistrationRunning;
    }

    public void setGcmRegistrationRunning(boolean running) {
        gcmRegistrationRunning = running;
    }

    /**
     * One stored id, written by saveUuid and setUserId. AppConfig.getUserId reads it back right
     * after saveUuid, so both must use this key.
     */
    public String getUserId() {
        return preferences.getString(KEY_USER_ID, null);
    }

    public void setUserId(String userId) {
        preferences.edit().putString(KEY_USER_ID, userId).apply();
    }

    /**
     * A null uuid removes the stored id.
     */
    public void saveUuid(String uuid) {
        setUserId(uuid);
    }

    /**
     * The minimum version stored by setMinVersion; -1 when none is stored.
     */
    public long getBlockerThreshold() {
        return preferences.getLong(KEY_MIN_VERSION, -1);
    }

    public void setMinVersion(long minVersion) {
        preferences.edit().putLong(KEY_MIN_VERSION, minVersion).apply();
    }

    public void setLiveVersion(long liveVersion) {
        preferences.edit().putLong(KEY_LIVE_VERSION, liveVersion).apply();
    }

    /**
     * True once the stored refresh time is reached; true when none is stored.
     */
    public boolean shouldRefreshPromotions() {
        return System.currentTimeMillis() >= preferences.getLong(KEY_PROMO_REFRESH_AT, 0);
    }

    public void setPromotionsRefreshTime(long time) {
        preferences.edit().putLong(KEY_PROMO_REFRESH_AT, time).apply();
    }

    public int getDoGoodOpenCount() {
        return preferences.getInt(KEY_DOGOOD_OPEN_COUNT, 0);
    }

    public void setDoGoodOpenCount(int count) {
        preferences.edit().putInt(KEY_DOGOOD_OPEN_COUNT, count).apply();
    }

    public boolean shouldShowCMenuPromo() {
        return preferences.getBoolean(KEY_SHOW_CMENU_PROMO, true);
    }

    public void setShowCMenuPromo(boolean show) {
        preferences.edit().putBoolean(KEY_SHOW_CMENU_PROMO, show).apply();
    }

    public boolean shouldShowRatingDialog() {
        return !preferences.getBoolean(KEY_RATING_GIVEN, false);
    }

    public void setRatingGiven(boolean given) {
        preferences.edit().putBoolean(KEY_RATING_GIVEN, given).apply();
    }

    public String getTokenJson() {
        return preferences.getString(KEY_TOKEN_JSON, null);
    }

    public void saveTokenJson(String tokenJson) {
        preferences.edit().putString(KEY_TOKEN_JSON, tokenJson).apply();
    }

    /**
     * The same value as saveTokenJson.
     */
    public void saveMilaapToken(String tokenJson) {
        saveTokenJson(tokenJson);
    }

    /**
     * The Do Good partner's access token, kept apart from the app's own sign-in token.
     */
    public String getMilaapAccessToken() {
        return preferences.getString(KEY_MILAAP_ACCESS_TOKEN, null);
    }

    public void saveMilaapAccessToken(String accessToken) {
        preferences.edit().putString(KEY_MILAAP_ACCESS_TOKEN, accessToken).apply();
    }

    public long getAutoLendId() {
        return preferences.getLong(KEY_AUTOLEND_ID, 0);
    }

    public void saveAutoLendId(long id) {
        preferences.edit().putLong(KEY_AUTOLEND_ID, id).apply();
    }

    public void saveCommunitySummary(String loans, String amount, String lives) {
        preferences.edit()
                .putString(KEY_COMMUNITY_LOANS, loans)
                .putString(KEY_COMMUNITY_AMOUNT, amount)
                .putString(KEY_COMMUNITY_LIVES, lives)
                .apply();
    }

    /**
     * Clears every stored value except the minimum version, so a forced update stays in force
     * after a logout.
     */
    public void clearSession() {
        long minVersion = getBlockerThreshold();
        preferences.edit().clear().putLong(KEY_MIN_VERSION, minVersion).apply();
    }
}
