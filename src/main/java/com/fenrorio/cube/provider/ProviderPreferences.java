/*
 * Keeps a refreshed flag and an expiry time in milliseconds for each slug in a private preferences
 * file, which ProviderFetcher checks before deciding to call the server.
 */
package com.fenrorio.cube.provider;

import android.content.Context;
import android.content.SharedPreferences;

import logging.core.AppLogger;

public class ProviderPreferences {
    private final String prefName = "provider_pref";
    private SharedPreferences preferences;

    public ProviderPreferences(Context context) {
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public void markRefreshed(String slug, long maxAge) {
        AppLogger.info("setSlugRefreshed: slug" + slug + ":max-age" + maxAge);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(slug, true);
        // maxAge is in seconds. A value of 300 sets the expiry to now plus 300000 ms, and 0 sets
        // it to now, so the data counts as expired at once.
        long expiredTimeInMillis = System.currentTimeMillis() + (maxAge * 1000L);
        editor.putLong(slug + "_timestamp", expiredTimeInMillis);
        editor.apply();
    }

    public void markStale(String slug) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(slug, false);
        editor.putLong(slug + "_timestamp", -1);
        editor.apply();
    }

    /**
     * True only when the flag is set and the current time is strictly before the stored expiry. A
     * missing flag, or the -1 that markStale writes, gives false.
     */
    public boolean canUseCachedData(String slug) {
        boolean canUsePreviousData;
        if (preferences.getBoolean(slug, false)) {
            long expiredTimeInMillis = preferences.getLong(slug + "_timestamp", -1);
            AppLogger.info("canUsePreviousData:" + (System.currentTimeMillis() < expiredTimeInMillis));
            canUsePreviousData = (System.currentTimeMillis() < expiredTimeInMillis);
        } else {
            AppLogger.info("canUsePreviousData:false");
            canUsePreviousData = false;
        }
        return canUsePreviousData;
    }

    public void clearAll() {
        // Unlike the other writers, which use apply, this one uses commit, which writes
        // synchronously.
        preferences.edit().clear().commit();
    }
}
