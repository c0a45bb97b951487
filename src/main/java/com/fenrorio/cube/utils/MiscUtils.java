/*
 * Small helpers: a non-empty string check, a color lookup for a bill status, and the month number
 * of a timestamp.
 */
package com.fenrorio.cube.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.fenrorio.cube.R;

import logging.core.AppLogger;

import java.util.Calendar;

public class MiscUtils {

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static int getStatusColor(Context context,String status) {
        int color;
        // Only the exact lowercase "paid" gets the success color. "Paid", "sent" and any other
        // value get the failed color, and a null status throws.
        switch (status){
            case "paid" :
                AppLogger.debug("paid");
                color = ContextCompat.getColor(context, R.color.color_paid_status_success);
                break;
            default:
                AppLogger.debug("default");
                color = ContextCompat.getColor(context,R.color.color_paid_status_failed);
        }
        return color;
    }

    public static int getMonthFromMillis(long millis){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12, for example 1 for January.
        return (c.get(Calendar.MONTH) + 1);
    }
}
