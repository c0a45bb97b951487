/*
 * Shows a payment-due notification, or, when the incoming bundle's "snooze" flag is true,
 * dismisses that notification and schedules this receiver to fire again twelve hours later.
 * showPaymentNotification builds a tap intent for NotificationClickEventReceiver and passes it to
 * buildNotification, which posts the notification under id 99. The snooze path sends the same
 * extras again with "snooze" cleared, so the alarm's broadcast takes the show-notification branch.
 * buildNotification adds a Snooze action, which broadcasts back here, only when its showOptions
 * argument is true.
 */
package com.fenrorio.cube.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import logging.core.AppLogger;

import com.fenrorio.cube.R;

import java.util.Calendar;

public class SnoozeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.info("SnoozeBroadcastReceiver:onReceive");
        Bundle extras = intent.getExtras();

        // A broadcast without extras is ignored.
        if (extras != null) {
            boolean snooze = extras.getBoolean("snooze", false);
            if (snooze) {
                // close the notification
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // 99 is the id under which showPaymentNotification posts, so this removes that
                // notification.
                notificationManager.cancel(99);

                //close the statusbar
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                //call alarm manager
                Calendar cal = Calendar.getInstance();
                // 720 minutes is twelve hours, so a snooze tapped at 09:00 fires again at 21:00.
                cal.add(Calendar.MINUTE, 720);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent1 = new Intent(context, SnoozeBroadcastReceiver.class);
                // This changes the received bundle itself; clearing the flag makes the alarm
                // broadcast show the notification instead of snoozing again.
                extras.putBoolean("snooze", false);
                intent1.putExtras(extras);
                // Request code 0 keeps this separate from the PendingIntent of the Snooze action
                // (request code 99, the notification id), which targets the same receiver. A
                // later snooze replaces the extras.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent1,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // RTC_WAKEUP uses wall-clock time and wakes the device; from API 19 set() is
                // inexact, so the system may deliver later.
                alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
            } else {
                showPaymentNotification(context, extras);
            }
        }
    }

    /**
     * Posts the notification under notificationId, with the text used both as the collapsed text
     * and the expanded big text. Tapping the body or the Pay now action sends contentIntent.
     */
    private void buildNotification(Context context, Bundle bundle, int notificationId, String text, PendingIntent contentIntent, boolean showOptions) {
        Intent snoozeIntent = new Intent(context, SnoozeBroadcastReceiver.class);
        snoozeIntent.putExtras(bundle);
        // Set after putExtras so it overrides any "snooze" value already in the bundle.
        snoozeIntent.putExtra("snooze", showOptions);
        PendingIntent snoozePendingIntent =
                PendingIntent.getBroadcast(context, notificationId, snoozeIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        //Build the notification using NotificationCompat.Builder
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // setAutoCancel removes the notification when it is tapped.
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSound(soundUri)
                .setContentText(text);
        nb.setPriority(NotificationCompat.PRIORITY_MAX);
        if (showOptions) {
            nb.addAction(R.drawable.ic_pay_now, context.getResources().getString(R.string.label_pay_now), contentIntent)
                    .addAction(android.R.drawable.ic_lock_idle_alarm, context.getResources().getString(R.string.snooze), snoozePendingIntent);
        } else {
            nb.addAction(R.drawable.ic_pay_now, context.getResources().getString(R.string.label_pay_now), contentIntent);
        }

        //show the notification
        notificationManager.notify(notificationId, nb.build());
    }

    private void showPaymentNotification(Context context, Bundle bundle) {
        AppLogger.debug("alert : " + bundle.getString("alert"));
        // The shown text comes from the bundle's "alert" entry.
        String text = bundle.getString("alert");

        Intent intent = new Intent(context, NotificationClickEventReceiver.class);
        intent.setAction("action_notification_open");
        intent.putExtra("notification_type", 1);

        // Request code 99 with FLAG_ONE_SHOT, so the tap intent can be sent only once.
        PendingIntent piClick = PendingIntent.getBroadcast(context, 99, intent, PendingIntent.FLAG_ONE_SHOT);
        buildNotification(context, bundle, 99, text, piClick, false);
    }
}
