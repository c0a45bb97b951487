package com.fenrorio.cube.utils;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts and snack bars.
 */

public class MessageHelper {
    /**
     * Shows a toast on the UI thread using the application context.
     */
    private static void showToast(final Activity activity, final String message, final int duration) {
        // A null activity or an empty message shows nothing. runOnUiThread lets this be called
        // from any thread, and the application context keeps the toast off the activity's window.
        if (activity != null && !TextUtils.isEmpty(message)) {
            final Context appContext = activity.getApplication();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, message, duration).show();
                }
            });
        }
    }

    /**
     * Displays a snack bar if persistent is true, toast if persistent is false
     */
    public static void showMessage(Activity activity, String message, boolean persistent) {
        // The snack bar anchors to the activity's content root.
        if (activity != null && message != null && !TextUtils.isEmpty(message)) {
            if (persistent) {
                Snackbar.make(activity.findViewById(android.R.id.content),message, Snackbar.LENGTH_LONG).show();
            } else {
                showToast(activity, message, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Displays a snack bar if persistent is true, toast if persistent is false
     */
    public static void showPersistentMessage(Activity activity, String message, boolean persistent) {
        // Uses the short duration for both the snack bar and the toast, unlike showMessage.
        if (activity != null && message != null && !TextUtils.isEmpty(message)) {
            if (persistent) {
                Snackbar.make(activity.findViewById(android.R.id.content),message, Snackbar.LENGTH_SHORT).show();
            } else {
                showToast(activity, message, Toast.LENGTH_SHORT);
            }
        }
    }
}
