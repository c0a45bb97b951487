/*
 * Handles taps on the app's push notifications by reading "notification_type" from the broadcast:
 * 1 for reminder alerts, 2 for general pushes and 3 for category deep links, while a missing or
 * other value does nothing. Every handler sends a logged-out user to CCNewRegistrationActivity and
 * a logged-in one to CCDashBoardActivity or CCSplashActivity, chosen by
 * CommonUtils.isLimitExceeded and the blocker threshold from SessionManager. Activities are
 * started with FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an activity.
 */
package com.fenrorio.cube.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import logging.core.AppLogger;

import com.fenrorio.cube.activities.CCDashBoardActivity;
import com.fenrorio.cube.activities.CCNewRegistrationActivity;
import com.fenrorio.cube.activities.CCSplashActivity;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.SessionManager;

public class NotificationClickEventReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle=intent.getExtras();
        if (bundle != null) {
            bundle.getInt("is_from_notification");
            // Defaults to -1, so a broadcast without a type falls to the default case and is
            // ignored.
            int notificationType=bundle.getInt("notification_type", -1);
            switch (notificationType){
                case 1:
                    handleAlertClick(context, intent.getExtras());
                    break;
                case 2:
                    handleGeneralClick(context, intent.getExtras());
                    break;
                case 3:
                    handleDeeplinkClick(context, intent.getExtras());
                    break;
                default: break;
            }

        }
    }

    /**
     * Cancels notification 99, the reminder's id in CCGcmListenerService, because tapping an
     * action button does not auto-cancel the notification. It then collapses the notification
     * shade before opening the next screen.
     */
    private void handleAlertClick(Context context, Bundle bundle) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(99);

        context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));

        if(isUserLoggedIn(context)){
            Intent intent;
            // A logged-in user goes to the dashboard when the limit check is true and no forced
            // update applies, otherwise through the splash (which opens the blocker).
            if(CommonUtils.isLimitExceeded(context.getApplicationContext()) && new SessionManager(context).getBlockerThreshold() <= 2110)
                intent = new Intent(context, CCDashBoardActivity.class);
            else
                intent = new Intent(context, CCSplashActivity.class);


            // CLEAR_TOP removes activities above an existing instance of the target, and NEW_TASK
            // is required to start an activity from a receiver.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("is_from_notification", true);
            // Forwards notification_type 2 even for an alert tap, so the target screen treats it
            // like a general push.
            intent.putExtra("notification_type", 2);
            context.startActivity(intent);

        }
        else{

            context.startActivity(new Intent(context, CCNewRegistrationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        }

    }

    /**
     * Uses the same routing as handleAlertClick but cancels no notification first.
     */
    private void handleGeneralClick(Context context, Bundle bundle) {

        if(isUserLoggedIn(context)){
            Intent intent;
            if(CommonUtils.isLimitExceeded(context.getApplicationContext()) && new SessionManager(context).getBlockerThreshold() <= 2110)
                intent = new Intent(context, CCDashBoardActivity.class);
            else
                intent = new Intent(context, CCSplashActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("is_from_notification", true);
            intent.putExtra("notification_type", 2);
            context.startActivity(intent);

        }
        else{

            context.startActivity(new Intent(context, CCNewRegistrationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        }
    }

    /**
     * Forwards "mp_deeplink_category" (null if absent) with notification_type 3 so the target
     * screen receives the category; a null bundle does nothing.
     */
    private void handleDeeplinkClick(Context context, Bundle bundle) {

        if(bundle!=null){
            if(isUserLoggedIn(context)){
                String category =bundle.getString("mp_deeplink_category");
                AppLogger.info("NotificationReceiver:"+category);
                Intent intent;
                if(CommonUtils.isLimitExceeded(context.getApplicationContext()) && new SessionManager(context).getBlockerThreshold() <= 2110)
                    intent = new Intent(context, CCDashBoardActivity.class);
                else
                    intent = new Intent(context, CCSplashActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("is_from_notification", true);
                intent.putExtra("notification_type", 3);
                intent.putExtra("mp_deeplink_category", category);
                context.startActivity(intent);

            }
            else{

                context.startActivity(new Intent(context, CCNewRegistrationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }


    }

    /**
     * Reads login state from a new SessionManager on each call.
     */
    private boolean isUserLoggedIn(Context context) {
        return new SessionManager(context).isLoggedIn();
    }
}
