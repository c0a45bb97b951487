// Stand-in for Google Analytics v4 (play-services-analytics, whose parts are not on Maven Central): hits go to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
