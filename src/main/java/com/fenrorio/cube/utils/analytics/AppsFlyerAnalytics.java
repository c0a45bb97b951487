/*
 * Starts AppsFlyer tracking only when DeviceInfo.isFeatureThreeEnabled() is true. It sets the
 * currency code, initializes the shared instance with a key and no listener, then starts tracking
 * on the application.
 */
package com.fenrorio.cube.utils.analytics;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.fenrorio.cube.utils.DeviceInfo;

public class AppsFlyerAnalytics {
    public static void init(Context mContext) {
        if(DeviceInfo.isFeatureThreeEnabled()) {
            AppsFlyerLib.getInstance().setCurrencyCode("INR");
            AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, mContext);
            AppsFlyerLib.getInstance().startTracking((Application) mContext.getApplicationContext());
        }
    }
}
