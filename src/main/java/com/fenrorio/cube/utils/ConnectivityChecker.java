/*
 * Reports whether the device has an active network that is connected or connecting, through a
 * lazily created singleton holding the application context.
 */
package com.fenrorio.cube.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChecker {

    private static ConnectivityChecker instance;
    private Context appContext;
    private ConnectivityManager connectivityManager;
    int networkType = -1;

    private ConnectivityChecker(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * The singleton keeps the application context of the first context passed in, and later contexts are ignored.
     */
    private static ConnectivityChecker getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityChecker(context);
        }
        return instance;
    }

    public static boolean isOnline(Context context) {
        return getInstance(context).checkConnectivity();
    }

    private boolean checkConnectivity() {
        // The manager is fetched again on every check rather than cached.
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            networkType = activeNetwork.getType();
        }

        // CONNECTING also counts as online, so a request may still fail while the link comes up.
        // Having no active network at all gives false.
        if (activeNetwork != null) {
            NetworkInfo.State networkState = activeNetwork.getState();
                if (networkState == NetworkInfo.State.CONNECTED || networkState == NetworkInfo.State.CONNECTING) {
                    return true;
                } else {
                    return false;
                }
            } else {
            return false;
        }

    }
}
