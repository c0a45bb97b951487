/*
 * Obtains a GCM registration token and registers it with the reminder server for the signed-in
 * user. onHandleIntent captures the application, context and user email (null when the app is not
 * registered), then raises a running flag in SessionManager and clears it in a finally block
 * around ensureDeviceRegistered. A stored token is reused unless it is empty or the saved app
 * version differs; otherwise fetchTokenWithRetry asks Instance ID for a new one. onTokenReceived
 * sends the token only when an email is known, and sendTokenToServer records the server's ids on
 * success.
 */
package com.fenrorio.cube.notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import logging.core.AppLogger;

import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.R;
import com.fenrorio.cube.database.UserDetailsTable;
import com.fenrorio.cube.interfaces.ReminderServerWebServiceInterface;
import com.fenrorio.cube.parser.DeviceTokenParser;
import com.fenrorio.cube.parser.ErrorParser;
import com.fenrorio.cube.utils.AppConfig;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.SessionManager;
import com.fenrorio.cube.utils.analytics.MixpanelTracker;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CCRegistrationIntentService extends IntentService {

    private SessionManager prefs;
    /**
     * Counts token fetch attempts in the current run; ensureDeviceRegistered resets it to 0.
     */
    private int retryCount;

    private Context context;
    private BaseApplication app;
    /**
     * Stays null when the app reports it is not registered, which makes onTokenReceived skip the
     * server call.
     */
    private String userEmail;

    public CCRegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            app = (BaseApplication) getApplication();
            context = getBaseContext();
            if (((BaseApplication) getApplication()).isRegistered()) {
                userEmail = ((BaseApplication) getApplication()).getUserEmail();
            } else {
                userEmail = null;
            }
            AppLogger.debug("GCM Logged In Email id:" + userEmail);
            prefs = new SessionManager(getBaseContext());
            // Marked as running so that the splash screen does not start a second registration.
            prefs.setGcmRegistrationRunning(true);
            // The finally block clears the flag even if registration throws, so a failure cannot
            // leave it set.
            try {
                ensureDeviceRegistered();
            } finally {
                prefs.setGcmRegistrationRunning(false);
            }
        }
    }

    public void ensureDeviceRegistered() {
        String registrationToken = prefs.getDeviceToken();
        AppLogger.debug("GCM UserTOken" + registrationToken);
        retryCount = 0;
        int prefversion = prefs.getAppVersion();
        int appVersion = CommonUtils.getVersionCode(getBaseContext());
        // A version-code change forces a refetch, for example stored 41 against current 42;
        // storeToken then saves 42, so the next run reuses the token.
        if (TextUtils.isEmpty(registrationToken) || prefversion != appVersion) {
            fetchTokenWithRetry();
        } else {
            onTokenReceived(registrationToken);
        }

    }

    /**
     * Recursive: each call adds one to retryCount and, on a null or empty token, calls itself
     * again while retryCount <= 7. That allows at most 8 attempts, made back to back with no
     * delay. IOException from getToken is only logged, while other exceptions propagate to
     * onHandleIntent.
     */
    private void fetchTokenWithRetry() {
        String token = null;
        retryCount++;
        try {
            InstanceID instanceID = InstanceID.getInstance(context);
            token = instanceID.getToken(context.getString(R.string.vendor_gcm_sender_id),
                    "GCM", null);

            String msg = "Device registered, registration ID=" + token;
            storeToken(context, token);
            AppLogger.debug("GCM VAL" + msg);
        } catch (IOException e) {
            String msg = "Error :" + e.getMessage();
            AppLogger.debug("GCM Error" + msg);

        }
        if (token != null && !token.isEmpty()) {
            onTokenReceived(token);
        } else {
            if (retryCount <= 7)
                fetchTokenWithRetry();
            else {
                AppLogger.debug("All Retry Attempt failed");
            }
        }
    }

    /**
     * Saves the token to analytics and SessionManager, together with the current version code that
     * ensureDeviceRegistered compares against.
     */
    private void storeToken(Context context, String token) {
        AnalyticsTracker.getInstance().setDeviceToken(token);
        prefs.setDeviceToken(token);
        prefs.setAppVersion(CommonUtils.getVersionCode(context));

    }

    /**
     * Also generates and stores a UUID from the email before sending; with no email, both steps
     * are skipped.
     */
    public void onTokenReceived(String deviceToken) {
        if (userEmail != null) {
            CommonUtils.generateAndStoreUuid(userEmail, context);
            AppLogger.debug("GCM User Device Token" + deviceToken);
            sendTokenToServer(deviceToken);
        }
    }

    private void sendTokenToServer(final String deviceToken) {
        ReminderServerWebServiceInterface rswsi = ServiceFactory.getReminderService(context);
        // Any failure in the Mixpanel updates is swallowed, so the server registration below still
        // proceeds.
        try {
            MixpanelTracker.setPushId(context, deviceToken);
            UserDetailsTable updatedTable = UserDetailsTable.findUser();
            MixpanelTracker.updateUserProfile(context, userEmail, updatedTable.getMobile(), updatedTable.getFirstName(), updatedTable.getLastName(), null);
        } catch (Exception ex) {
        }
        // Retrofit delivers this callback asynchronously, so the running flag set in
        // onHandleIntent can already be cleared when success or failure runs.
        rswsi.addDeviceToken(userEmail, AppConfig.getUserId(context), new SessionManager(context).getClientId(), "Bearer " + new SessionManager(context).getAccessToken(), deviceToken, "", "android", new Callback<DeviceTokenParser>() {
            @Override
            public void success(DeviceTokenParser deviceTokenParser, Response response) {
                onDeviceTokenRegistered(deviceTokenParser, response);
            }

            // Stores the server's _id as the app's GCM token and its userId as both the
            // registration token and the SessionManager user id, then marks the device token
            // registered.
            public void onDeviceTokenRegistered(DeviceTokenParser deviceTokenParser, Response response) {
                AppLogger.info("GCM UserId:" + deviceTokenParser.userId);
                app.setGcmToken(deviceTokenParser._id);
                app.setRegistrationToken(deviceTokenParser.userId);
                prefs.setUserId(deviceTokenParser.userId);
                prefs.setDeviceTokenRegistered(true);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    // Marks the token unregistered first, so the flag is set even if parsing the
                    // error body throws.
                    prefs.setDeviceTokenRegistered(false);
                    ErrorParser errorParser = (ErrorParser) error.getBodyAs(ErrorParser.class);
                } catch (Exception ex) {
                    AppLogger.error("Exception", ex);
                }
            }
        });
    }

}
