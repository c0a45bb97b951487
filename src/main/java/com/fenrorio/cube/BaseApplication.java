/*
 * Sets up the process and holds shared user state. onCreate wires crash reporting and logging
 * first, starts analytics and device registration, and runs two one-time cleanups of old storage
 * gated by flags in SessionManager. It then starts the image loader, sends the offline API queue
 * if online and identifies the user to Mixpanel. Activities reach the user record, session id and
 * tokens through the getters here; the record and session id are read lazily from storage and
 * cached.
 */
package com.fenrorio.cube;

import android.content.Intent;
import android.util.Log;

import com.activeandroid.app.Application;
import com.fenrorio.cube.database.PromotionDataTable;
import com.fenrorio.cube.database.UserDetailsTable;
import com.fenrorio.cube.notification.CCRegistrationIntentService;
import com.fenrorio.cube.queue.QueueManager;
import com.fenrorio.cube.receiver.OnBootReceiver;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.ErrorLogger;
import com.fenrorio.cube.utils.SessionManager;
import com.fenrorio.cube.utils.analytics.AppsFlyerAnalytics;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.fenrorio.cube.utils.analytics.MixpanelTracker;
import com.crashlytics.android.Crashlytics;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.Event;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.fabric.sdk.android.Fabric;
import logging.core.AppLogger;

import java.io.File;

public class BaseApplication extends Application {
	private UserDetailsTable userDetails;
	private boolean registered;
	private int resumeCount;
	private int pauseCount;
	private SessionManager preferences;
	private String gcmToken;
	private String registrationToken;
	private String sessionId;

	@Override
	public void onCreate() {
		super.onCreate();

		// Created first because the cleanups, the registration flag and the sync check below all
		// read it.
		preferences = new SessionManager(this);

		Fabric.with(this, new Crashlytics());

        // Set before any AppLogger call, so even the start-up messages go to ErrorLogger.
        AppLogger.setLogger(new ErrorLogger());
		AppsFlyerAnalytics.init(getApplicationContext());
		AppLogger.info("Initial Start-Up");

		initializeServices();

		// The flag takes the result of deleteDatabase, so a failed delete is retried on the next
		// launch. An exception leaves the flag unset for the same reason, and when no file exists
		// the flag is set directly.
		if (!preferences.isOldDbDeleted()) {
			try{
				File file = getDatabasePath("fenrorio.db");
				if (file != null && file.exists()){
					GoogleAnalyticsTracker.trackEvent(getApplicationContext(),"Update", "V3 Migration");
					boolean delete = deleteDatabase("fenrorio.db");
					preferences.setOldDbDeleted(delete);
					AppLogger.info("Old DB samplepay.db deleted : " + delete);
				}else {
					preferences.setOldDbDeleted(true);
				}
			} catch (Exception e){
					AppLogger.error("Old DB deletion exception:\n" + Log.getStackTraceString(e));
			}
		}

		if (!preferences.isOldPrefsCleared()) {
			try{
				// commit returns whether the write succeeded, and only true marks this cleanup
				// done.
				boolean clear = getSharedPreferences("citrus_pay_pref", MODE_PRIVATE).edit().clear().commit();
				preferences.setOldPrefsCleared(clear);
				AppLogger.info("Old App Preferences sample_pay_pref deleted : " + clear);
			} catch (Exception e){
				AppLogger.error("Old App Preferences deletion exception\n" + Log.getStackTraceString(e));
			}
		}

		setRegistered(preferences.isUserRegistered());

		PromotionDataTable dataTable = new PromotionDataTable();

		ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(this).build();
		ImageLoader.getInstance().init(imageLoaderConfiguration);

		// Calls left queued from an earlier session are sent only when a connection is present;
		// otherwise they stay stored.
		if(ConnectivityChecker.isOnline(getApplicationContext())){
			QueueManager.startQueuedCalls(getApplicationContext());
		}
		if(registered){
            MixpanelTracker.identifyUser(getApplicationContext(), this.getUserEmail(), false);
        }else {
            MixpanelTracker.identifyUser(getApplicationContext(), "", false);
        }
	}

	private void initializeServices() {
        // Analytics start-up is wrapped so that an exception is logged instead of ending onCreate.
        try{
            AppLogger.error("cube-analytics: initializeCubeAnalytics");
            AnalyticsTracker.initialize(getApplicationContext(), "YOUR_ANALYTICS_APP_KEY", "CUBE");
            AnalyticsTracker.getInstance().setGooglePlayServiceAvailable(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS);
            AnalyticsTracker.getInstance().queueEvent(new Event("App Launched"));
            AnalyticsTracker.getInstance().generateSessionId();
        }catch (Exception e){
            AppLogger.error(Log.getStackTraceString(e));
        }

		// Request a device token when none is known yet
		if (AnalyticsTracker.getInstance().getDeviceToken() == null) {
			Intent intent = new Intent(this, CCRegistrationIntentService.class);
			startService(intent);
		}

		// The daily sync is scheduled only when the stored alarm time is -1; any other value
		// leaves the schedule alone.
		if (preferences.getSyncAlarmTime() == -1) {
			OnBootReceiver.scheduleDailySync(getApplicationContext());
		}
	}

    /**
     * Reads the stored flag each time, not the field set by setRegistered or clearRegistered.
     */
    public boolean isRegistered() {
		return preferences.isUserRegistered();
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public void incrementResumeCount() {
		this.resumeCount++;
	}

	public void incrementPauseCount() {
		this.pauseCount++;
	}

	public int getResumeCount() {
		return resumeCount;
	}

	public int getPauseCount() {
		return pauseCount;
	}

	public void clearRegistered() {
		this.registered = false;
	}

	public UserDetailsTable getUserDetails() {
		// Queries once and keeps the record, and clearUserDetails drops it so the next call
		// queries again. A null result is not cached, so every call queries until a user exists.
		if (userDetails == null) {
		userDetails = UserDetailsTable.findUser();
		}

		return userDetails;
	}

	public void clearUserDetails() {
		this.userDetails = null;
	}

	/**
	 * Joins first and last name with one space, taking a missing part as empty. A length above 1
	 * means at least one name is present: first name "Ana" and no last name give "Ana " (length
	 * 4). Both missing give " " (length 1), which falls back to "Guest ".
	 */
	public String getDisplayName() {
		String displayName = "";
		if (this.getUserDetails() != null) {
			UserDetailsTable userDetails = this.getUserDetails();
			String firstName = userDetails.getFirstName() == null ? "" : userDetails.getFirstName();
			String lastName = userDetails.getLastName() == null ? "" : userDetails.getLastName();
			displayName = firstName + " " + lastName;
		}

		if (displayName.length() > 1) {
			return displayName;
		} else {
			return "Guest ";
		}
	}

    /**
     * Needs a stored user, because the record from getUserDetails is dereferenced without a null
     * check; the same holds for getUserMobile.
     */
    public String getUserEmail() {
        return getUserDetails().getEmail();
    }

    public String getUserMobile() {
        return getUserDetails().getMobile();
    }

	public void setPushEnabled(boolean status){
		preferences.setPushEnabled(status);
	}

	public String getSessionId() {
		// Read from preferences on first use and kept for the process; a null stored value is
		// looked up again on the next call.
		if (sessionId == null) {
			sessionId = preferences.getSessionId();
		}

		return sessionId;
	}

    public void setGcmToken(String token) {
        gcmToken = token;
    }

	public void setRegistrationToken(String token) {
		registrationToken = token;
	}

	public void setAnalyticsEnabled(boolean status) {
		preferences.setAnalyticsEnabled(status);
	}

	@Override
    public void onTerminate() {
        super.onTerminate();
		MixpanelTracker.flush2(getApplicationContext());
    }

	public String getSecretKey() {
		return preferences.getSecretKey();
	}

	public String getAccessToken() {
		return preferences.getAccessToken();
	}

	public String getAuthorizationHeader() {
		return "Bearer " + preferences.getAccessToken();
	}
}
