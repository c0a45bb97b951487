/*
 * Records analytics events and user profile properties on the device and pushes them to a remote
 * service. initialize stores the API key, queue size, app code, version and telephony data in
 * PreferenceStore and replaces the singleton. queueEvent hands each event's JSON to
 * EventRequestQueue, which also starts the push queue. A Handler runnable then runs on each Limits
 * timeout and posts the event batch and the profile properties asynchronously through Retrofit,
 * retrying each post. Event and property writes are dropped while PreferenceStore reports tracking
 * disabled, and the getters lazily cache identity values read from PreferenceStore.
 */
package com.garmerex.library.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.garmerex.library.analytics.config.Limits;
import com.garmerex.library.analytics.event.Event;
import com.garmerex.library.analytics.logging.Logger;
import com.garmerex.library.analytics.api.Endpoints;
import com.squareup.okhttp.OkHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * 
 * 
 * This class is the gateway to track any event, so the
 * initialization needs to be done using the static method
 * #initialize(Context, String, String).
 * 
 * Once the initialization is done, inorder to do any work,
 * the code needs to call #getInstance(Context);
 * 
 */
public class AnalyticsTracker {
	/**
	 * Shared singleton. initialize always replaces it, but getInstance only creates one when none
	 * exists, so an instance made by getInstance has no timingConfig until getPostDelay supplies a
	 * default Limits.
	 */
	private static AnalyticsTracker instance;
	/**
	 * Static monitor used by the mutators in addition to the instance monitor, so they serialize
	 * even across replaced instances.
	 */
	private static final Object lock = new Object();

	// Members
	private Context context;
	/**
	 * Cached copies of stored values; null means not yet read, and each getter then loads it from
	 * PreferenceStore once.
	 */
	private String appId, imei, sessionId, versionName, versionCode, carrierName, hasTelephony, email;
    private String appCode;

    /**
     * networkType is overwritten by each isNetworkAvailable call that finds an active network. Its
     * default 0 equals ConnectivityManager.TYPE_MOBILE, so isMobile is true until a check runs.
     * eventCount holds the size of the last event batch taken.
     */
    private int networkType, eventCount;

	/**
	 * Static so getApiKey can serve it without an instance; when null it is reloaded from
	 * PreferenceStore.
	 */
	private static String apiKey;
	/**
	 * queueActive prevents a second runnable chain from being posted; forceStopped tells a running
	 * chain not to reschedule. limitEvents stays false, so pushEventsData always requests a batch
	 * capped at the stored queue size.
	 */
	private boolean queueActive = false, forceStopped, limitEvents;
    /**
     * Set when a profile post starts and cleared by initialize, by any property write, or by a
     * failed post. A successful post leaves it set, so the same properties are not posted again
     * until one changes.
     */
    private static boolean pushInProgress;
	private Handler handler;
	/**
	 * Set last by initialize; read through getPostDelay as the interval between push attempts.
	 */
	private Limits timingConfig;


	private AnalyticsTracker() {
		Logger.info("Default Constructor");
	}

	private AnalyticsTracker(Context context) {
		this.context = context;
		Logger.info("Constructor");
	}

	/**
	 * Needs to be called once before making any other call to
	 * this library.
	 *
	 * The host application needs to pass the developer's API KEY.
	 *
	 * @param context
     * @param apiKey
     *
	 * @Not null
	 * @Not empty
	 */
	public static void initialize(Context context, String apiKey, String appCode) {
		// Delegates with a default Limits, which supplies the batch size and the push interval.
		initialize(context, apiKey, appCode, new Limits());
	}

	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	public static AnalyticsTracker getInstance(Context context) {
		if (instance == null) {
			instance = new AnalyticsTracker(context);
		}
		return instance;
	}

	/**
	 * Serializes the JSON conversion and enqueue; EventRequestQueue.queueEvent also calls
	 * startQueue, so queuing an event is what revives an idle push queue.
	 */
	public synchronized void queueEvent(Event event) {
		synchronized (lock) {
			if(getPreferenceStore().isEnabled()){
				JSONObject jsonObject = event.toJson();
				EventRequestQueue.getInstance(context).queueEvent(jsonObject.toString());
			}
		}
	}

	/**
	 * Clearing pushInProgress lets the next runnable tick post the changed properties even if an
	 * earlier post succeeded.
	 */
	public synchronized void setPeopleProperty(String key, String value) {
		synchronized (lock) {
			if(getPreferenceStore().isEnabled()){
    			PeopleProperties.getInstance(context).setProperty(key, value);
    			pushInProgress = false;
            }
		}
	}

	public synchronized void setPeopleProperties(ConcurrentHashMap<String, String> properties) {
		synchronized (lock) {
			if(getPreferenceStore().isEnabled()){
			    PeopleProperties.getInstance(context).setProperties(properties);
		        pushInProgress = false;
		    }
		}
	}

    /**
     * The profile property is only written when tracking is enabled, while the preference copy is
     * stored either way. Nested locking is fine because Java monitors are reentrant.
     */
    public void setEmail(String userEmail) {
		synchronized (lock) {
			setPeopleProperty("email", userEmail);
			getPreferenceStore().setUserEmail(userEmail);
		}
    }

    public void setPhone(String phone) {
		synchronized (lock) {
			setPeopleProperty("phone", phone);
			getPreferenceStore().setUserPhone(phone);
		}
    }

    public void setDeviceToken(String deviceToken) {
		synchronized (lock) {
			setPeopleProperty("deviceToken", deviceToken);
			getPreferenceStore().setDeviceToken(deviceToken);
		}
    }

    public String getPhone() {
        return getPreferenceStore().getUserPhone();
    }

    /**
     * Cached after the first read; the store returns "NA" when initialize never stored an app
     * code.
     */
    public String getAppCode() {
        if (appCode == null) {
            appCode = getPreferenceStore().getAppCode();
        }
        return appCode;
    }

    public String getDeviceToken() {
        return getPreferenceStore().getDeviceToken();
    }

    /**
     * The id is "SES-" followed by the current epoch milliseconds, kept in the field and in the
     * store.
     */
    public void generateSessionId() {
        sessionId = "SES-" + System.currentTimeMillis();
        getPreferenceStore().setSessionId(sessionId);
    }

	public void setGooglePlayServiceAvailable(boolean isAvailable) {
		synchronized (lock) {
			setPeopleProperty("googlePlayService", String.valueOf(isAvailable));
		}
	}

	/**
	 * Builds the first profile. The telephony path can fail through a missing permission, a null
	 * manager, or a null device id, since ConcurrentHashMap.put rejects null values with
	 * NullPointerException. In each case the fallback stores ANDROID_ID, or a random UUID when
	 * that is null, and sets the carrier to "NA/NA". Any later exception ends the method with
	 * nothing further stored.
	 */
	private void createNewPeopleInstance(Context context) {
		try {
			Logger.info("createNewPeoplesInstance");

			ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();

			try {
		        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                
                PreferenceStore.getInstance(context).setCarrierName(tManager.getNetworkOperatorName() + "/" + tManager.getSimOperatorName());
                
                getPreferenceStore().setImei(tManager.getDeviceId());
		        
		        map.put("imei", tManager.getDeviceId());
		        Logger.info("imei");
			} catch (Exception e) {
				String imeiId = null;
				try {
					imeiId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    Logger.info("Secure");
				} catch (Exception ignored) {
				}

				if (imeiId == null) {
                    imeiId = UUID.randomUUID().toString();
                    Logger.info("randomUUID");
                }

				getPreferenceStore().setImei(imeiId);
				map.put("imei", imeiId);
				
				PreferenceStore.getInstance(context).setCarrierName("NA/NA");
			}

			// Storing this id marks the profile as created, because createPeopleProfile and
			// hasPeopleProfile test only whether an app id exists.
			String appId = "CA-" + System.currentTimeMillis();
			
			getPreferenceStore().setAppId(appId);

			// Resetting the caches makes getImei and getAppId reread the values just stored.
			imei = null;
			this.appId = null;
			
			map.put("appID", appId);
			map.put("accountCreatedOn", String.valueOf(System.currentTimeMillis()));
			map.put("timezone", Calendar.getInstance().getTimeZone().getID());
			map.put("manufacturer", Build.MANUFACTURER);
			map.put("deviceBrand", Build.BRAND);
			map.put("model", Build.MODEL);
			map.put("screenDPI", getScreenDensityName(context));
            map.put("platform", "android");
            map.put("appCode", getPreferenceStore().getAppCode());

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			
			map.put("screenWidth", String.valueOf(metrics.widthPixels));
			map.put("screenHeight", String.valueOf(metrics.heightPixels));

			// Goes through the enabled check, so with tracking off the profile map is discarded
			// while the app id stays stored.
			setPeopleProperties(map);
		} catch (Exception e) {
		}
	}

	/**
	 * Buckets the display density factor at the standard thresholds: 2.625 falls to xhdpi because
	 * it is below 3.0, and 0.75 falls to ldpi.
	 */
	private String getScreenDensityName(Context context) {
		float density=context.getResources().getDisplayMetrics().density;
		
		if(density>=4.0) {
			return "xxxhdpi";
		} else if(density>=3.0) {
			return "xxhdpi";
		} else if(density>=2.0) {
			return "xhdpi";
		} else if(density>=1.5) {
			return "hdpi";
		} else if(density>=1.0) {
			return "mdpi";
		} else {
			return "ldpi";
		}
	}
	
	private PreferenceStore getPreferenceStore(){
		return PreferenceStore.getInstance(context);
	}

	/**
	 * Like the public method it needs a valid API_KEY
	 *
	 * @param context
     * @param apiKey
     *
	 * @Not null
	 * @Not empty
	 */
	private static void initialize(Context context, String apiKey, String appCode, Limits limit) {
		// Replaces any earlier instance, so fields such as queueActive and handler start fresh.
		// The API key is kept both in the static field and in preferences, so getApiKey can
		// recover it when the static is null. A PackageManager failure is only logged, and the
		// version and telephony values already in the store are kept.
		Logger.info("performInitialization");
		pushInProgress = false;
		// Initialize the instance
		instance = new AnalyticsTracker(context);
		// Initialize the apiKey
		AnalyticsTracker.apiKey = apiKey;

		PreferenceStore.getInstance(context).setApiKey(apiKey);
		PreferenceStore.getInstance(context).setEventQueueSize(limit.getMaxItems());
        PreferenceStore.getInstance(context).setAppCode(appCode);
		
		String hasTelephony;

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
			
			hasTelephony = String.valueOf(pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY));
			
			PreferenceStore.getInstance(context).setHasTelephony(hasTelephony);
			PreferenceStore.getInstance(context).setAppVersionName(pInfo.versionName);
			PreferenceStore.getInstance(context).setAppVersionCode(String.valueOf(pInfo.versionCode));
		} catch (Exception e) {
			Logger.error(Log.getStackTraceString(e));
		}
		// Initialize the Timing constants
		AnalyticsTracker.instance.timingConfig = limit;

	}

	/**
	 * Creates the profile only when no app id is stored, so each installation gets one profile
	 * until its preferences are cleared.
	 */
	public void createPeopleProfile() {
		synchronized (lock) {
			Logger.info("createPeopleProfile");
			
			if (AnalyticsTracker.getInstance().getPreferenceStore()
					.getAppId() == null) {
				AnalyticsTracker.getInstance().createNewPeopleInstance(context);
			}
		}
	}

	public boolean hasPeopleProfile() {
		return AnalyticsTracker.getInstance().getPreferenceStore().getAppId() != null;
	}

	/**
	 * Prefers the static key, then the stored one. It throws if neither exists, which is why
	 * initialize must run before any push.
	 */
	private static String getApiKey() {
		if (apiKey == null) {
			AnalyticsTracker.apiKey = AnalyticsTracker.getInstance().getPreferenceStore().getApiKey();
		}
		if (apiKey == null){
			throw new RuntimeException("API_KEY not defined. Please call the 'initialize' method to define the API_KEY");
		}
		return apiKey;
	}

	/**
	 * Falls back to a default Limits when this instance was not built by initialize.
	 */
	private long getPostDelay() {
		if (this.timingConfig == null) {
			this.timingConfig = new Limits();
		}
		return this.timingConfig.getTimeoutMillis();
	}
	
	/**
	 * Posts the runnable once, after one delay, and only when the queue is not already active.
	 * With tracking disabled it instead stops any running chain.
	 */
	public void startQueue() {
		if (getPreferenceStore().isEnabled()) {
			if (!queueActive) {
				if (handler == null) {
					handler = new Handler();
				}
				forceStopped = false;

				queueActive = true;

				Logger.info("queue :: activated");

				handler.postDelayed(pushRunnable, getPostDelay());
			}
		} else {
			stopQueue();
		}
	}

	/**
	 * Package-private so EventRequestQueue can stop pushing when no events remain. If no handler
	 * was created yet, the exception from the null handler is ignored, and the flags are still
	 * set.
	 */
	void stopQueue() {
		try{
			queueActive = false;
			forceStopped = true;
			Logger.info("queue :: De-Activated");
			handler.removeCallbacks(pushRunnable);
		}catch (Exception ignored){}
	}

	/**
	 * Runs on the handler's thread. It is re-posted only after a push attempt, and only until
	 * stopQueue sets forceStopped. With no network, or tracking off, the queue goes inactive, so
	 * the next startQueue (the network's return, a new event) starts it again.
	 */
	private Runnable pushRunnable = new Runnable() {
		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			Logger.info("Runnable :: invoked");
			// Offline or disabled ends the chain without a push; the next startQueue, from a new
			// event, posts it again.
			if ((isNetworkAvailable(context)) && getPreferenceStore().isEnabled()) {
				makeRequestToAnalyticsServer();
				// makeRequestToAnalyticsServer can set forceStopped itself. With an empty queue,
				// getEventRequests calls stopQueue, so this tick marks the queue inactive instead
				// of rescheduling.
				if (!forceStopped) {					
					Logger.info("Runnable :: rescheduled");
					handler.postDelayed(pushRunnable, getPostDelay());
				} else {
					Logger.info("Runnable :: forceStopped");
					queueActive = false;
				}
			} else {
				queueActive = false;
			}
		}
	};

	/**
	 * Builds a fresh Retrofit interface on every tick and starts both posts without waiting for
	 * either; results arrive in the callbacks.
	 */
	private void makeRequestToAnalyticsServer() {
		Logger.info("makeRequestToAnalyticsServer");

		CubeAnalyticsWebInterface analyticsWebInterface = createWebInterface();
		//Method is called asynchronously
		pushEventsData(analyticsWebInterface, 0);
		pushPeoplesData(analyticsWebInterface, 0);
	}

	/**
	 * Skips when there are no properties, no network, or a profile post already in flight. Runtime
	 * fields are added just before sending. A failure clears the in-flight flag and retries until
	 * retryCount reaches 2, which gives three attempts in all. Properties are never deleted here.
	 */
	private void pushPeoplesData(final CubeAnalyticsWebInterface analyticsWebInterface, final int retryCount) {
		Logger.info("pushPeoplesDataIfAny");
		final JSONObject jsonObject = PeopleProperties.getInstance(context).getProperties();

		if ((jsonObject == null)||(!isNetworkAvailable(context))||(pushInProgress)) {
			return;
		}

		try {
            jsonObject.put("timeStamp", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("analyticsVersion", "1.0");
            jsonObject.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
            jsonObject.put("totalTransactionAmount", String.valueOf(getPreferenceStore().getTransactionAmount()));
            jsonObject.put("totalTransactionCount", String.valueOf(getPreferenceStore().getTransactionCount()));
		} catch (JSONException e) {
		}
		
		pushInProgress = true;

		Logger.info("pushPeoplesDataIfAny :: makingRequest\n" + jsonObject.toString());
		Logger.info("pushPeoplesDataIfAny :: Request size = " + jsonObject.length());
        try {

            TypedByteArray typedInput = new TypedByteArray("application/json", jsonObject.toString().getBytes("UTF-8"));
            analyticsWebInterface.postPeoplesData(getApiKey(), typedInput, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    Logger.info("pushPeoplesDataIfAny :: success");
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.info("pushPeoplesDataIfAny :: inside Error");
                    pushInProgress = false;
                    try {
                        Logger.error(error.getResponse().getReason());
                    } catch (Exception e) {
                        Logger.error(Log.getStackTraceString(e));
                    }

                    if (retryCount < 2) {
                        Logger.info("pushPeoplesDataIfAny :: retrying");
                        pushPeoplesData(analyticsWebInterface, retryCount + 1);
                    } else {
                        // People Item is not removed once posted
                        Logger.info("pushPeoplesDataIfAny :: failure");
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }

	/**
	 * Takes a batch capped at the stored queue size and leaves it stored until a callback removes
	 * it. A retry rereads the queue, so it may carry events queued since, and each callback
	 * removes exactly the strings of its own attempt. Entries added meanwhile survive.
	 */
	private void pushEventsData(final CubeAnalyticsWebInterface analyticsWebInterface, final int retryCount) {
		Logger.info("pushEventsDataIfAny");
		final List<String> events = EventRequestQueue.getInstance(context).getEventRequests(!limitEvents);
        // Instance state; it holds how many stored entries this batch took.
        eventCount = 0;
		// eventCount stays 0 when there is nothing to send or no network; the stored events stay
		// queued for a later tick.
		if ((events == null)||(!isNetworkAvailable(context))) {
			return;
		}
        eventCount = events.size();
		JSONArray eventsRequest = new JSONArray();
		for (String string : events) {
			try {
				// A malformed entry is left out of the array but is still in events, so removal
				// covers it too.
				eventsRequest.put(new JSONObject(string));
			} catch (JSONException e) {
				Logger.error(Log.getStackTraceString(e));
			}
		}

        Logger.info("pushEventsDataIfAny :: makingRequest\n" + eventsRequest.toString());
		Logger.info("pushEventsDataIfAny :: Request size = " + eventsRequest.length());
        try {

            TypedByteArray typedInput = new TypedByteArray("application/json", eventsRequest.toString().getBytes("UTF-8"));
            analyticsWebInterface.postEventsData(getApiKey(), typedInput, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    Logger.info("pushEventsDataIfAny :: success");
                    // Removes the entries taken for the batch.
                    EventRequestQueue.getInstance(context).removeEventRequests(events);
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.info("pushEventsDataIfAny :: inside Error");
                    try {
                        Logger.error(error.getResponse().getReason());
                    } catch (Exception e) {
                        Logger.error(Log.getStackTraceString(e));
                    }

                    if (retryCount < 2) {
                        Logger.info("pushEventsDataIfAny :: retrying");
                        pushEventsData(analyticsWebInterface, retryCount + 1);
                    } else {
                        // Eat up the data which exceeded the retry and represent failure
                        Logger.info("pushEventsDataIfAny :: failure");
                        // After the third failed attempt the batch is deleted, so those events are
                        // not retried on later ticks.
                        EventRequestQueue.getInstance(context).removeEventRequests(events);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }

	/**
	 * The base URL comes from Endpoints, and each call returns a new client and adapter.
	 */
	private CubeAnalyticsWebInterface createWebInterface() {
		final OkHttpClient okHttpClient = new OkHttpClient();
		final RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient)).setEndpoint(getEndpoint()).build();
		// Basic level keeps the access-key header and the request bodies out of the log
		restAdapter.setLogLevel(RestAdapter.LogLevel.BASIC);
		return restAdapter.create(CubeAnalyticsWebInterface.class);
	}

	private String getEndpoint() {
		return Endpoints.getBaseUrl();
	}

	public String getImei() {
        if(imei == null) {
        	imei = getPreferenceStore().getImei();
        }
        return imei;
    }

    public String getAppId() {
        if(appId == null) {
            appId = getPreferenceStore().getAppId();
        }
        return appId;
    }
    
    public String getSessionId() {
        if(sessionId == null) {
        	sessionId = getPreferenceStore().getSessionId();
        }
        return sessionId;
    }

    public String getAppVersionName() {
        if(versionName == null) {
            versionName = getPreferenceStore().getAppVersionName();
        }
        return versionName;
    }

    public String getAppVersionCode() {
        if(versionCode == null) {
            versionCode = getPreferenceStore().getAppVersionCode();
        }
        return versionCode;
    }

    public String getCarrierName() {
        if(carrierName == null) {
            carrierName = getPreferenceStore().getCarrierName();
            // Both operator names empty give "" + "/" + "", that is "/", which is shown as "NA".
            // The fallback value "NA/NA" is returned unchanged.
            if(carrierName.equals("/"))
                carrierName = "NA";
        }
        return carrierName;
    }

    public String getHasTelephony() {
        if(hasTelephony == null) {
            hasTelephony = getPreferenceStore().getHasTelephony();
        }
        return hasTelephony;
    }

    public String getConnectionStatus() {
        return String.valueOf(isNetworkAvailable(context));
    }

    public String getWifiStatus() {
        return String.valueOf(isWifi());
    }

    public String getMobileStatus() {
        return String.valueOf(isMobile());
    }

	/**
	 * A null active network returns false and leaves networkType at its previous value. CONNECTING
	 * counts as available, so a push may start before the link is fully up.
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean isNetworkAvailable = false;
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) {
		    networkType = activeNetwork.getType();
		}
		if (activeNetwork != null) {
			NetworkInfo.State state = activeNetwork.getState();
			isNetworkAvailable = (state == NetworkInfo.State.CONNECTED) || (state == NetworkInfo.State.CONNECTING);
		}

		return isNetworkAvailable;
	}

	public boolean isWifi() {
		return networkType == ConnectivityManager.TYPE_WIFI;
	}

	public boolean isMobile() {
        return networkType == ConnectivityManager.TYPE_MOBILE;
	}

    /**
     * "NA" is the store default when no email was saved, so the stored value is reread while the
     * cache holds "NA". Once another value is cached, later stored changes are not reread.
     */
    public String getEmail() {
        if(email == null) {
        	email = getPreferenceStore().getUserEmail();
        } else if (email.equals("NA")) {
            email = getPreferenceStore().getUserEmail();
        }
    
        return email;
    }

	/**
	 * Only stores the flag. A running queue stops at its next runnable tick or startQueue call,
	 * and queued events stay stored.
	 */
	public void setEnabled(boolean isEnabled) {
		getPreferenceStore().setEnabled(isEnabled);
	}
}
