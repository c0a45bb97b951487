/*
 * Keeps pending event JSON strings as a string set in PreferenceStore and hands out batches to
 * AnalyticsTracker. Adding an event starts the tracker's push queue, and finding no stored set, or
 * removing the last entries, stops it. Because storage is a set, identical strings collapse into
 * one entry, and batch order follows HashSet iteration.
 */
package com.garmerex.library.analytics;

import android.content.Context;
import android.util.Log;

import com.garmerex.library.analytics.logging.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Queue of event requests kept in the preference store.
 *
 */
class EventRequestQueue {
	private static EventRequestQueue instance;
	
	private Context context;
	
	private EventRequestQueue(Context context) {
		this.context = context;
	}
	
	/**
	 * The first caller's context is kept for the life of the process.
	 */
	public static EventRequestQueue getInstance(Context context) {
		if (instance == null) {
			instance = new EventRequestQueue(context);
		}
		return instance;
	}
	
	synchronized void queueEvent(String string) {
		try {
			Logger.info("One Event Request Added");
            // Copy the stored set, since the set returned by the preferences must not be modified
            Set<String> storedSet = PreferenceStore.getInstance(context).getEventRequestSet();
            HashSet<String> requestSet = storedSet == null ? null : new HashSet<String>(storedSet);
            if(requestSet == null) requestSet = new HashSet<String>();
            // Starts the push chain, or leaves it running when already active; with tracking
            // disabled this stops it instead.
            AnalyticsTracker.getInstance().startQueue();
            requestSet.add(string);
            PreferenceStore.getInstance(context).setEventRequestSet(requestSet);
		} catch (Exception e) {
			Logger.error(Log.getStackTraceString(e));
		}
	}
	
	/**
	 * With limitCheck it returns at most the stored queue size: 650 stored with a limit of 500
	 * yields 500, and the other 150 go in a later batch. A missing set or any exception returns
	 * null and stops the tracker's queue.
	 */
	synchronized List<String> getEventRequests(boolean limitCheck) {
		try {
			Logger.info("getEventRequestSet :: calling");
            HashSet<String> requestSet = (HashSet<String>)PreferenceStore.getInstance(context).getEventRequestSet();
            if(requestSet != null) {
				final ArrayList<String> list = new ArrayList<String>(requestSet);
				
				if (limitCheck) {
					final int limit = PreferenceStore.getInstance(context).getEventQueueSize();
					
					if (list.size() > limit) {
						Logger.info("getEventRequestSet :: returned request size " + limit);
						return list.subList(0, limit);
					}
				}
				
				Logger.info("getEventRequestSet :: returned request size " + list.size());
				return list;
            }
		} catch (Exception e) {
		}
		Logger.info("getEventRequestSet :: no request found");
		AnalyticsTracker.getInstance().stopQueue();
		return null;
	}
	
	synchronized void removeEventRequests(List<String> sent) {
		try {
			Logger.info("removeEventRequestSet :: called");
			// A null list clears every queued event.
			if (sent == null) {
				clearEvents();
			} else {
                HashSet<String> requestSet = (HashSet<String>)PreferenceStore.getInstance(context).getEventRequestSet();
                if(requestSet != null) {
					// Drops the entries that were sent and keeps those queued in the meantime.
					final HashSet<String> subset = new HashSet<String>(requestSet);
					subset.removeAll(sent);
					
					// When nothing remains, the key is removed instead of storing an empty set, so
					// getEventRequestSet returns null and clearIfEmpty can detect it.
					if (subset.size() > 0) {
						Logger.info("removeEventRequestSet :: removed " + sent.size());
						PreferenceStore.getInstance(context).setEventRequestSet(subset);
					} else {
						clearEvents();
					}
                }
			}
			// Runs after every removal, so emptying the queue also ends the push chain.
			clearIfEmpty();
		} catch (Exception e) {
		}
	}
	
	private synchronized void clearIfEmpty() {
        if(PreferenceStore.getInstance(context).getEventRequestSet() == null) {
        	AnalyticsTracker.getInstance().stopQueue();
        }
	}
	
	/**
	 * Storing null through putStringSet removes the key, which is what the empty checks test for.
	 */
	private void clearEvents() {
		Logger.info("clearEventPreferenceSet :: called");
		PreferenceStore.getInstance(context).setEventRequestSet((HashSet<String>) null);	
	}
}
