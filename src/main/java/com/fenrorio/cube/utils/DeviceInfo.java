/*
 * Builds a text block with the OS API level, device model and app version under a "----" divider.
 * It also holds feature switches that currently all return true.
 */
package com.fenrorio.cube.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceInfo {
    public static String getDeviceInfo(Activity activity) {
        return "\n" +
                "----" + "\n" +
                "OS: Android " + Build.VERSION.SDK_INT + "\n" +
                "Model: " + DeviceInfo.getDeviceModel() + "\n" +
                "Cube version: " + getAppVersion(activity);
    }

    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the brand. With manufacturer "Acme", model "Acme X1" gives "Acme X1",
        // and model "X1" gives "Acme X1". The check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Returns "" when the package lookup fails, so the version line is then left blank.
     */
    private static String getAppVersion(Activity activity) {
        String versionName = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.
                            getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return versionName;
    }

    public static boolean isFeatureOneEnabled(){
        return true;
    }

    public static boolean isFeatureTwoEnabled(){
        return true;
    }

    public static boolean isFeatureThreeEnabled(){
        return true;
    }

    public static boolean isFeatureFourEnabled(){
        return true;
    }
}
