/*
 * Builds an analytics event from a name and a JSON properties object. The properties start with
 * device, app and session defaults read from AnalyticsTracker, grow through put, and are
 * serialized by toJson as {"event": name, "properties": {...}}. Subclasses pass their name to the
 * String constructor and add fields through put.
 */
package com.garmerex.library.analytics.event;

import android.util.Log;

import com.garmerex.library.analytics.AnalyticsTracker;
import org.json.JSONException;
import org.json.JSONObject;

public class Event {
	private JSONObject properties;
	private String name;


	/**
	 * Leaves name null, so toJson's put of a null value leaves out the "event" key.
	 */
	public Event(){
		addDefaults();
	}


	public Event(String event){
		this.name=event;
		addDefaults();
	}
	/**
	 * Puts the defaults again, refreshed, keeping the properties already set. Returns this.
	 */
	public Event addDefaults(){
		try {


			// The object is created only on the first call, so a repeated call keeps custom keys
			// and only refreshes the defaults.
			if (properties == null) properties = new JSONObject();
			properties.put("imei", AnalyticsTracker.getInstance().getImei());
			properties.put("appID", AnalyticsTracker.getInstance().getAppId());
			properties.put("sessionID", AnalyticsTracker.getInstance().getSessionId());
			properties.put("email", AnalyticsTracker.getInstance().getEmail());
			properties.put("phone", AnalyticsTracker.getInstance().getPhone());
			// Epoch milliseconds stored as a string, taken at each addDefaults call.
			properties.put("time", String.valueOf(System.currentTimeMillis()));
			properties.put("versionName", AnalyticsTracker.getInstance().getAppVersionName());
			properties.put("versionCode", AnalyticsTracker.getInstance().getAppVersionCode());
			properties.put("carrier", AnalyticsTracker.getInstance().getCarrierName());
			properties.put("hasTelephone", AnalyticsTracker.getInstance().getHasTelephony());
			properties.put("networkActive", AnalyticsTracker.getInstance().getConnectionStatus());
			properties.put("wifi",AnalyticsTracker.getInstance().getWifiStatus());
			properties.put("network",AnalyticsTracker.getInstance().getMobileStatus());
			properties.put("appCode",AnalyticsTracker.getInstance().getAppCode());
			properties.put("platform","android");
		}
		catch (JSONException e){
			com.garmerex.library.analytics.logging.Logger.error(Log.getStackTraceString(e));
		}
		return this;
	}

	public Event put(String key,String value){
		try {
			// This depends on properties already existing, which both constructors ensure through
			// addDefaults.
			properties.put(key, value);
		}
		catch (JSONException e){
			com.garmerex.library.analytics.logging.Logger.error(Log.getStackTraceString(e));
		}
		return this;
	}

	public JSONObject toJson(){
		JSONObject eventObj = new JSONObject();
		try {
			eventObj.put("event", name);
			eventObj.put("properties",properties);
		}
		catch (JSONException e){
			com.garmerex.library.analytics.logging.Logger.error(Log.getStackTraceString(e));
			// On failure, callers get null rather than a partly built object.
			eventObj=null;
		}

		return eventObj;
	}






}
