/*
 * Keeps people properties as one JSON object, stored as a string in PreferenceStore. Both setters
 * read the stored string, parse it or start empty when nothing is stored, merge the new pairs,
 * write the result back and then start the AnalyticsTracker queue. getProperties parses the same
 * string on demand. All three methods are synchronized on the single instance, so one
 * read-merge-write finishes before another starts. The first context passed to getInstance is
 * kept, and later arguments are ignored.
 */
package com.garmerex.library.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.garmerex.library.analytics.logging.Logger;
import org.json.JSONException;
import org.json.JSONObject;

class PeopleProperties {

	private static PeopleProperties instance;
	private Context context;

	private PeopleProperties(Context context) {
		this.context = context;
	}

	public static PeopleProperties getInstance(Context context) {

		if (instance == null) {
			instance = new PeopleProperties(context);
		}
		return instance;
	}

	synchronized void setProperty(String name, String value) {
		Logger.info("One Peoples Event Added/Updated");
		try {
			JSONObject keyValue;
			String map = PreferenceStore.getInstance(context).getPeopleProperty();
			if (map == null) {
				keyValue = new JSONObject();
			} else {
				keyValue = new JSONObject(map);
			}
			// An existing key is overwritten: stored {"a":"1"} with setProperty("a","2") becomes
			// {"a":"2"}.
			keyValue.put(name, value);
			Logger.info(keyValue.toString());
			PreferenceStore.getInstance(context).setPeopleProperty(keyValue.toString());

			//After userProperties are cached we will trigger the queue of the Analytics Tracker
			AnalyticsTracker.getInstance().startQueue();

		} catch (JSONException e) {
			// Any JSON failure skips both the save and the queue start, so the stored string stays
			// as it was.
			Logger.error(Log.getStackTraceString(e));
		}

	}

	synchronized void setProperties(ConcurrentHashMap<String, String> map) {

		Logger.info(map.size() + " Peoples Event Added/Updated");
		//save the peoples events in a cache
		try {
			JSONObject keyValue;
			String mapValue = PreferenceStore.getInstance(context).getPeopleProperty();
			if (mapValue == null) {
				keyValue = new JSONObject();
			} else {
				keyValue = new JSONObject(mapValue);
			}


			// Work on a copy so the caller's map is left untouched
			ConcurrentHashMap<String, String> cachedMap = new ConcurrentHashMap<String, String>();
			cachedMap.putAll(map);


			Iterator myVeryOwnIterator = cachedMap.entrySet().iterator();
			while (myVeryOwnIterator.hasNext()) {
				Map.Entry entry = (Map.Entry) myVeryOwnIterator.next();
				// Keys and values go through String.valueOf, so a null value is stored as the text
				// "null".
				keyValue.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
				myVeryOwnIterator.remove();
			}
			Logger.info(keyValue.toString());
			PreferenceStore.getInstance(context).setPeopleProperty(keyValue.toString());

			//After userProperties are cached we will trigger the queue of the Analytics Tracker
			AnalyticsTracker.getInstance().startQueue();

		} catch (JSONException e) {
			// As in setProperty, a parse or put failure leaves the stored properties unchanged and
			// the queue not started.
			Logger.error(Log.getStackTraceString(e));
		}

	}

	synchronized JSONObject getProperties() {

		JSONObject cacheProperties = null;
		Logger.info("Calling :: getPeoplesProperty");
		try {

			String cachedProperties = PreferenceStore.getInstance(context).getPeopleProperty();
			if (cachedProperties != null) {
				cacheProperties = new JSONObject(cachedProperties);
			}
		} catch (Exception e) {
			Logger.error(Log.getStackTraceString(e));
		}
		// Null when nothing is stored or when the stored string fails to parse.
		return cacheProperties;
	}
}
