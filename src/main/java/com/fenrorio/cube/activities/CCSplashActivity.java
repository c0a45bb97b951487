/*
 * Shows the splash layout, logs a push-notification open when the launch extras carry a
 * notification id, and after a two-second delay routes the user onward. Unregistered users go to
 * registration, and a stored blocker threshold above 2110 opens the blocker screen. Registered
 * users reach the dashboard, with any notification extras copied over. Before the dashboard
 * starts, proceedToNextScreen keeps the target in pendingIntent; if the analytics tracker has no
 * people profile, it first runs a phone-state and accounts permission check, and the target is
 * then started from checkPhonePermission or onRequestPermissionsResult. The backPressed flag, set
 * on back, stops the delayed routing from doing anything.
 */
package com.fenrorio.cube.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import butterknife.ButterKnife;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.R;
import com.fenrorio.cube.notification.CCRegistrationIntentService;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.SessionManager;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.Event;
import logging.core.AppLogger;

public class CCSplashActivity extends BaseActivity {

    /**
     * Set in onBackPressed and read by the delayed runnable, so leaving the splash during the
     * two-second wait cancels all navigation from here.
     */
    private boolean backPressed;
    private SessionManager sessionManager;

    /**
     * Holds the dashboard intent across the asynchronous permission request, so
     * onRequestPermissionsResult can still start it.
     */
    private Intent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        ButterKnife.bind(this);
        sessionManager = new SessionManager(this);
        Bundle extra = getIntent().getExtras();

        if (extra != null) {
            String notificationID = extra.getString("ca_notification_id");
            if (notificationID != null) {
                // The event is queued only when the extras include a notification id, and that id
                // is added as the event's notificationID property.
                AnalyticsTracker.getInstance(activity).queueEvent(new Event("Push Notification Opened")
                        .put("notificationID", extra.getString("ca_notification_id")));
            }
        }

        // The Handler is created on the main thread in onCreate, so the runnable runs on the UI
        // thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!backPressed) {

                    if(!sessionManager.isUserRegistered()) {
                        Intent intent = new Intent(activity, CCNewRegistrationActivity.class);
                        // CLEAR_TASK together with NEW_TASK empties the existing task, so pressing
                        // back from registration cannot return to the splash.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        return;
                    }

                    long date = sessionManager.getBlockerThreshold();
                    // -1 means no blocking value is stored
                    if (date != -1 && 2110L < date) {
                        openBlockerScreen();
                    } else {
                        AppLogger.debug("Stage 1");
                        // Unregistered users already returned above, so registered users reach the
                        // else branch below.
                        if (!sessionManager.isUserRegistered()) {
                            CommonUtils.resetAppData(CCSplashActivity.this);
                            startActivity(new Intent(CCSplashActivity.this, CCNewRegistrationActivity.class));
                            finish();
                        } else {
                            int current_version_code = CommonUtils.getVersionCode(CCSplashActivity.this);
                            int saved_version_code = sessionManager.getSavedVersionCode();
                            AppLogger.log("AppVersion current:" + current_version_code + " Saved :" + saved_version_code);
                            // The registration service starts only when the version code has grown
                            // since it was saved (e.g. saved 12, current 13), no GCM registration
                            // is already running, and the Play Services check passes.
                            if ((saved_version_code < current_version_code) && !sessionManager.isGcmRegistrationRunning() && CommonUtils.checkPlayServices(CCSplashActivity.this, false)) {
                                Intent i = new Intent(CCSplashActivity.this, CCRegistrationIntentService.class);
                                startService(i);
                                AppLogger.log("GCM AppVersion Changed:");
                            }

                            Bundle extra = getIntent().getExtras();
                            if (extra != null && extra.getBoolean("is_from_notification")) {
                                AppLogger.debug("Stage 2");
                                // A missing notification_type is passed on as -1.
                                int type = extra.getInt("notification_type", -1);
                                Intent intent = new Intent(CCSplashActivity.this, CCDashBoardActivity.class);
                                intent.putExtra("is_from_notification", true);
                                intent.putExtra("notification_type", type);
                                // The category comes from mp_deeplink_category when present and
                                // from ca_to_category otherwise, and it always reaches the
                                // dashboard under the mp_deeplink_category key; with neither
                                // present, only the flag and type are passed.
                                if (extra.getString("mp_deeplink_category")
                                        != null) {
                                    AppLogger.debug("Stage 3");
                                    intent.putExtra("mp_deeplink_category", extra
                                            .getString("mp_deeplink_category"));
                                } else if (extra.getString("ca_to_category") != null) {
                                    AppLogger.debug("Stage 4");
                                    intent.putExtra("mp_deeplink_category", extra
                                            .getString("ca_to_category"));
                                }
                                proceedToNextScreen(intent);
                            } else {
                                AppLogger.debug("Stage 5");
                                proceedToNextScreen(new Intent(CCSplashActivity.this, CCDashBoardActivity.class));
                            }
                        }
                    }
                }
            }
        }, 2000);

    }

    /**
     * Without a people profile, the start is handed to the permission flow, which reads
     * pendingIntent. With a profile, the name, email and phone are copied from getUserDetails when
     * the tracker's email is empty or "NA", and the dashboard starts at once.
     */
    private void proceedToNextScreen(Intent intent){
        pendingIntent = intent;
        try {
            if(!AnalyticsTracker.getInstance().hasPeopleProfile()) {
                checkPhonePermission();
            } else {
                try {
                    if(AnalyticsTracker.getInstance().getEmail().equals("")
                            || AnalyticsTracker.getInstance().getEmail().equals("NA")) {
                        AnalyticsTracker.getInstance().setPeopleProperty("firstName", getUserDetails().getFirstName());
                        AnalyticsTracker.getInstance().setPeopleProperty("lastName", getUserDetails().getLastName());
                        AnalyticsTracker.getInstance().setEmail(getUserDetails().getEmail());
                        AnalyticsTracker.getInstance().setPhone(getUserDetails().getMobile());
                    }
                }catch (Exception e) {
                    AppLogger.debug(Log.getStackTraceString(e));
                }
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            AppLogger.debug(Log.getStackTraceString(e));
        }
    }

    private void openBlockerScreen() {
        Intent intent = new Intent(activity, CCBlockerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.trackScreen(activity, "Splash Screen");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;
    }

    private void checkPhonePermission() {
        AppLogger.debug("cube-analytics: checkPermissionForImei");
        // pendingIntent must already be set, as proceedToNextScreen does. The request is made only
        // when neither permission is granted; if either one is granted, the profile is created and
        // the pending intent starts directly.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {

            AppLogger.debug("cube-analytics: checkPermissionForImei :: IF");
            // Request code 4 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS},
                    4);

        } else {
            AppLogger.debug("cube-analytics: checkPermissionForImei :: ELSE");
            try {
                // Any exception from creating the profile is swallowed, so navigation still goes
                // ahead.
                AnalyticsTracker.getInstance().createPeopleProfile();
            } catch (Exception e) {}
            startActivity(pendingIntent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 4:
                try {
                    // Both branches create the profile, so the pending intent starts whether or
                    // not the permission was granted.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        AnalyticsTracker.getInstance().createPeopleProfile();
                    } else {
                        AnalyticsTracker.getInstance().createPeopleProfile();
                    }
                }catch (Exception e) {}
                startActivity(pendingIntent);
                finish();
                break;

            default:
                break;
        }

    }
}
