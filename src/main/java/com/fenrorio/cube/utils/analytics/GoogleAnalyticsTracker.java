/*
 * Sends screen views, events and raw hit maps to Google Analytics through one static Tracker that
 * is created on first use. trackScreen also queues a screen event to the library AnalyticsTracker.
 * Every Google Analytics send runs only when DeviceInfo.isFeatureOneEnabled() and
 * isFeatureTwoEnabled() are both true. The first gated call of any method builds the tracker from
 * the context it receives, and later calls reuse that tracker whatever context they pass.
 * createTracker enables advertising ID collection on the GoogleAnalytics singleton, then builds
 * the tracker from the R.xml.global_tracker configuration.
 */
package com.fenrorio.cube.utils.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fenrorio.cube.R;
import com.fenrorio.cube.utils.DeviceInfo;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ScreenEvent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import logging.core.AppLogger;

import java.util.Map;

public class GoogleAnalyticsTracker {

    // Google Analytics
    private static Tracker tracker;

    public static void trackScreen(Context context, String screenName) {
        // The library queue gets the screen event regardless of the feature flags. A failure there
        // is only logged, so the Google Analytics hit below still runs.
        try {
            AnalyticsTracker.getInstance(context).queueEvent(new ScreenEvent().setScreenName(screenName));
        }catch (Exception exception){
            AppLogger.debug(Log.getStackTraceString(exception));
        }

        if (DeviceInfo.isFeatureOneEnabled() && DeviceInfo.isFeatureTwoEnabled()) {
            if (tracker == null) {
                tracker = createTracker(context);
            }
            // The screen name is set on the shared tracker rather than on this one hit, so later
            // hits sent through the tracker carry it too.
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    public static void trackEvent(Context context, String category, String action) {
        if (DeviceInfo.isFeatureOneEnabled() && DeviceInfo.isFeatureTwoEnabled()) {
            if (tracker == null) {
                tracker = createTracker(context);
            }
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
        }
    }

    public static void trackEventWithLabel(Context context, String category, String action, String label) {
        if (DeviceInfo.isFeatureOneEnabled() && DeviceInfo.isFeatureTwoEnabled()) {
            if (tracker == null) {
                tracker = createTracker(context);
            }
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        }
    }

    public static void sendCustomHit(Activity activity, Map<String, String> hitParamMap) {
        if (DeviceInfo.isFeatureOneEnabled() && DeviceInfo.isFeatureTwoEnabled()) {
            if (tracker == null) {
                tracker = createTracker(activity);
            }
            // The map is sent unchanged, so the caller must build the complete set of hit
            // parameters itself.
            tracker.send(hitParamMap);
        }
    }

    public static void sendCustomHitVariant(Activity activity, Map<String, String> hitParamMap) {
        if (DeviceInfo.isFeatureOneEnabled() && DeviceInfo.isFeatureTwoEnabled()) {
            if (tracker == null) {
                tracker = createTracker(activity);
            }
            tracker.send(hitParamMap);
        }
    }

    /**
     * Runs only once per process, because callers store its result in the static field.
     */
    private static Tracker createTracker(Context context) {
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(context);
        googleAnalytics.enableAdvertisingIdCollection(true);
        return googleAnalytics.newTracker(R.xml.global_tracker);
    }

    public static void trackDualRater(Activity activity, String action) {
        if (DeviceInfo.isFeatureOneEnabled() && DeviceInfo.isFeatureTwoEnabled()) {
            if (tracker == null) {
                tracker = createTracker(activity);
            }
            // Category and action are fixed, and the caller's action string becomes the label. For
            // example, trackDualRater(a, "yes") sends Common / DualRater / yes.
            tracker.send(new HitBuilders.EventBuilder().setCategory("Common").setAction("DualRater").setLabel(action).build());
        }
    }
}
