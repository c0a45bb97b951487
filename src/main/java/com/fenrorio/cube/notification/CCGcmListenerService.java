/*
 * Receives GCM push messages and turns them into system notifications, provider cache
 * invalidations or analytics switches. onMessageReceived branches first on "type" (provider
 * invalidation or a user-matched reminder), then on "mp_type" (image or category pushes via
 * dispatchMessageType), then on "ca_type" campaigns, and finally on a bare "alert" text. Each
 * message's bundle is kept in lastBundle for the reminder's snooze action, and campaignType is set
 * before showNotification reads it for its analytics event. Tapping most of these notifications
 * broadcasts to NotificationClickEventReceiver with a "notification_type" of 1, 2 or 3, but
 * showNotification opens CCSplashActivity directly. Picture notifications are posted only after
 * Universal Image Loader finishes the download.
 */
package com.fenrorio.cube.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import logging.core.AppLogger;

import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCSplashActivity;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.provider.ProviderFetcher;
import com.fenrorio.cube.utils.SessionManager;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.Event;
import com.google.android.gms.gcm.GcmListenerService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Random;

public class CCGcmListenerService extends GcmListenerService {


    /**
     * Reassigned from the system service in showNotification and showActionNotification just
     * before each use; the picture and category methods use their own local manager instead.
     */
    private NotificationManager notificationManager;
    /**
     * Notification id and request code for reminder alerts, so a newer reminder replaces an older
     * one still shown; NotificationClickEventReceiver cancels id 99 when the alert is tapped.
     */
    public final int defaultNotificationId = 99;
    /**
     * Bundle of the latest message. showActionNotification copies all its extras into the snooze
     * intent, so it must hold the current message before a reminder is built.
     */
    Bundle lastBundle;
    /**
     * Read by the analytics event in showNotification, so it must be set before that runs.
     */
    private String campaignType;

    public CCGcmListenerService() {
    }

    /**
     * The sender id in from is only logged; routing depends on the bundle's keys alone.
     */
    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        // Stored first so that the reminder path, which reads lastBundle in
        // showActionNotification, sees this message rather than the previous one.
        this.lastBundle = bundle;

        SessionManager sessionManager = new SessionManager(getApplicationContext());

        AppLogger.debug("IS LOGGED IN : " +sessionManager.isLoggedIn());
        AppLogger.debug("USER ID : " +sessionManager.getUserId());
        AppLogger.debug("PREFERENCE USER ID : " +bundle.getString("userId"));

        AppLogger.debug("FROM:" + from);
        AppLogger.debug("EXTRAS : "+  bundle);
        // An empty bundle is only logged and produces nothing.
        if (!bundle.isEmpty()) {

            // A non-null "type" marks a server message: only "4" and "2" are handled, and any
            // other value is ignored without falling through to the campaign keys below.
            String type=bundle.getString("type");
            if(type!=null){
                switch (type) {
                    case "4":
                        // Errors while splitting or invalidating are logged at info level and
                        // swallowed, so one malformed serviceArray cannot stop message handling.
                        try{
                            String serviceIds=bundle.getString("serviceArray");
                            String[] ids=splitServiceIds(serviceIds);
                            subscribeServices(ids);
                        }catch (Exception ex){
                            AppLogger.info(Log.getStackTraceString(ex));
                        }
                        break;
                    case "2":
                        AppLogger.info("REMINDER NOTIFICATION");
                        // The reminder shows only for a logged-in user whose stored id equals the
                        // payload's userId. TextUtils.equals treats two nulls as equal, so a
                        // missing payload userId matches only when the stored id is also null.
                        if(sessionManager.isLoggedIn()&&
                                TextUtils.equals(bundle.getString("userId"),sessionManager.getUserId())){
                            showAlertNotification(bundle);
                        }
                        break;

                }

            }
            else{
                // Without "type", all campaign keys are read up front; if none of mp_type, ca_type
                // or alert is present, the message is dropped.
                String mpType=bundle.getString("mp_type");
                // Kept in the field rather than a local because showNotification reads it for the
                // analytics event type; it is assigned before any showNotification call in this
                // branch.
                campaignType=bundle.getString("ca_type");
                String message=bundle.getString("alert");
                String notificationId=bundle.getString("ca_notification_id");
                String category= bundle.getString("ca_to_category");

                AppLogger.debug("mp_type: "+mpType);

                // mp_type takes precedence over ca_type: a bundle with both goes only to
                // dispatchMessageType, and no campaign notification is shown.
                if (mpType!=null){
                    dispatchMessageType(this,bundle,mpType);
                }else if(campaignType != null){
                    if (campaignType.equals("0")){
                        // All text campaigns share id 987, so a new one replaces the one still
                        // shown. ca_type "0" passes no category, so its tap carries neither
                        // "ca_to_category" nor "notification_type".
                        showNotification(987,message,null,notificationId);
                    }else if(campaignType.equals("1")){
                        String imageUrl = bundle.getString("ca_image");
                        // Only a null ca_image falls back to the text notification; an empty
                        // string goes to loadImageAndNotify, which then posts nothing.
                        if (imageUrl != null){
                            loadImageAndNotify(message,imageUrl,category,notificationId);
                        }else{
                            showNotification(987,message,category,notificationId);
                        }
                    }else if(campaignType.equals("2")){
                        showNotification(987,message,category,notificationId);
                    }else if(campaignType.equals("5")){
                        // "5" only switches analytics and shows nothing: "0" disables tracking,
                        // "1" enables it, and any other or missing value leaves it unchanged.
                        String analyticsFlag = bundle.getString("enableAnalytics");
                        if (analyticsFlag != null){
                            if (analyticsFlag.equals("0")){
                                AnalyticsTracker.getInstance(getApplicationContext()).setEnabled(false);
                            }else if (analyticsFlag.equals("1")){
                                AnalyticsTracker.getInstance(getApplicationContext()).setEnabled(true);
                            }
                        }
                    }
                }else if(message!= null){
                    /*simple text body display notification*/
                    showNotification(987,message,null,notificationId);
                }
            }
        }
    }



    /**
     * Downloads imageUri at screen width by half that height and posts the picture notification
     * from the loader's completion callback. The download is asynchronous, so this returns before
     * anything is shown. Because only onLoadingComplete is overridden, a failed or cancelled load
     * posts nothing. init is called with a new configuration on every call.
     */
    private void loadImageAndNotify(String message, String imageUri, String category, String notificationId) {
        ImageLoader imageLoader;
        if (!TextUtils.isEmpty(imageUri)) {
            int width, height;

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            // Integer division keeps a 2:1 banner shape: a 1080-pixel-wide screen gives 540, and
            // 1081 also gives 540.
            height = width / 2;
            AppLogger.debug("Image Width: " + width);
            AppLogger.debug("Image Height: " + height);
            // A single worker thread with FIFO order runs downloads one at a time in arrival
            // order; the memory and disk cache limits use the same width and height.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .memoryCacheExtraOptions(width, height)
                    .diskCacheExtraOptions(width, height, null)
                    .threadPoolSize(1)
                    .threadPriority(Thread.NORM_PRIORITY)
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCacheSize(1024 * 1024)
                    .memoryCacheSizePercentage(2)
                    .imageDownloader(new BaseImageDownloader(this))
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);
            ImageSize targetSize = new ImageSize(width, height); // result Bitmap will be fit to this size
            imageLoader = ImageLoader.getInstance();
            // Passing null display options makes the loader use the configuration's defaults, here
            // DisplayImageOptions.createSimple().
            imageLoader.loadImage(imageUri, targetSize, null, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Runs in the loader's callback after the bitmap is decoded, using the
                    // message, category and notificationId captured from this call.
                    showPictureNotification(getBaseContext(), message, category, notificationId, loadedImage);
                }
            });
        }
    }


    /**
     * Posts a big-picture notification and queues a "Push Notification Received" event. Its tap
     * broadcasts to NotificationClickEventReceiver as notification_type 2, carrying the campaign
     * id and category when present. Any exception is logged, and the notification is then dropped.
     */
    private void showPictureNotification(Context context_, String message, String category, String notificationId, Bitmap bitmap) {
        try {
            Context context = context_;

            String title = context.getResources().getString(R.string.app_name);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.BigPictureStyle bigPictureStyle =
                    new NotificationCompat.BigPictureStyle();

            bigPictureStyle.setBigContentTitle(title);
            // The summary text is the line shown under the picture when the notification is
            // expanded.
            bigPictureStyle.setSummaryText(message);
            bigPictureStyle.bigPicture(bitmap);


            Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.app_icon);
            // notification_type 2 sends the tap to the receiver's general-click handler, which
            // opens the dashboard, splash or registration screen depending on login state.
            Intent resultIntent = new Intent(context, NotificationClickEventReceiver.class);
            resultIntent.setAction("action_notification_open");
            resultIntent.putExtra("notification_type", 2);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.putExtra("is_from_notification", true);
            if (notificationId != null) {
                resultIntent.putExtra("ca_notification_id", notificationId);
            }

            if (category != null) {
                resultIntent.putExtra("ca_to_category", category);
            }
            // The "" + concatenation turns a null id into the text "null" instead of throwing.
            // Picture notifications come only from image campaigns (ca_type "1").
            Event event = new Event("Push Notification Received").put("notificationID", "" + notificationId).put("type", "1");
            AnalyticsTracker.getInstance(context).queueEvent(event);
            // A random id makes each picture notification stack rather than replace the last; a
            // rare collision would replace one. It is also the request code, so each tap carries
            // its own extras.
            int random = new Random().nextInt();
            PendingIntent resultPendingIntent =
                    PendingIntent.getBroadcast(context.getApplicationContext(), random, resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setTicker(message)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(R.drawable.ic_notification_icon)
                            .setContentTitle(title)
                            .setLargeIcon(bm)
                            .setContentText(message)
                            .setStyle(bigPictureStyle)
                            .setSound(alarmSound)
                            .setContentIntent(resultPendingIntent);
            // Maximum priority asks for heads-up display on Android versions that rank
            // notifications by priority rather than by channel.
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            Notification notification = mBuilder.build();
            // Setting the auto-cancel bit after build dismisses the notification when its content
            // is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // The random value is both the notification id and the PendingIntent request code, so
            // each notification stays paired with its own tap intent.
            notificationManager.notify(random, notification);
        } catch (Exception e) {
            AppLogger.error(Log.getStackTraceString(e));
        }
    }

    /**
     * Posts a text notification under the given id, and its tap opens CCSplashActivity directly
     * rather than through the receiver. The campaign id is added when present, and a non-null
     * category adds both "ca_to_category" and notification_type 3. The analytics event's type
     * comes from the campaignType field, so it reports the campaign that triggered this message.
     */
    private void showNotification(int id, String message, String category, String notificationId) {

        Intent i = new Intent(this, CCSplashActivity.class);
        i.putExtra("is_from_notification", true);
        if (notificationId != null) {
            i.putExtra("ca_notification_id", notificationId);
        }
        if (category != null) {
            i.putExtra("ca_to_category", category);
            i.putExtra("notification_type", 3);
        }
        Event event = new Event("Push Notification Received").put("notificationID", "" + notificationId).put("type", "" + campaignType);
        AnalyticsTracker.getInstance(getApplicationContext()).queueEvent(event);

        // FLAG_ONE_SHOT lets this tap intent be sent only once. The notification id is the request
        // code, and a notification that replaces one of the same id updates its extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, id, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Assigns the shared field; nothing in this method depends on an earlier value.
        notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.app_icon);
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_icon).setLargeIcon(icon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setSound(defaultSoundUri)
                .setContentText(message);
        // Posting under an id already shown replaces that notification, so with 987 at most one
        // text campaign is visible at a time.
        notificationManager.notify(id, notifBuilder.build());
    }

    /**
     * Turns a list-like string into ids by stripping brackets, double quotes and spaces, then
     * splitting on commas: ["12", "34"] becomes "12,34" and then {"12", "34"}. A null or empty
     * input returns null, while "[]" becomes "" and splits into one empty id. Spaces inside an id
     * are removed too.
     */
    private String[] splitServiceIds(String serviceString) {
        String[] ids=null;

        if (!TextUtils.isEmpty(serviceString)) {
            serviceString = serviceString.replace("[", "");
            serviceString = serviceString.replace("]", "");
            serviceString = serviceString.replace("\"", "");
            serviceString = serviceString.replace(" ", "");

            ids=serviceString.split(",");
        }
        return ids;
    }

    /**
     * Calls ProviderFetcher.invalidateProvider once per id, in array order. A null or empty array
     * does nothing, and an empty id is passed through unchanged.
     */
    private void subscribeServices(String[] serviceIds) {
        if (serviceIds != null && serviceIds.length > 0) {
            for (String serviceId : serviceIds) {
                ProviderFetcher.invalidateProvider(getApplicationContext(), serviceId);
            }
        }
    }
    /**
     * "1" starts the image download and "2" builds a category notification; other mp_type values
     * are ignored. The image URL is logged after loadMpImage returns because the download runs in
     * the background.
     */
    private void dispatchMessageType(Context context,Bundle bundle, String mpType) {

        switch (mpType){
            case "1":
                loadMpImage(context, bundle);
                AppLogger.info("Notification Type: Image : "+mpType);
                AppLogger.debug("mp_imageUrl: "+bundle.getString("mp_image"));
                break;
            case "2":
                showCategoryNotification(context,bundle);
                AppLogger.info("Notification Type: Category : "+mpType);
                break;
            default:break;
        }

    }

    /**
     * Builds the reminder alert. Its tap broadcasts notification_type 1 to
     * NotificationClickEventReceiver, using defaultNotificationId as the request code with
     * FLAG_ONE_SHOT, so the intent can be sent only once. showSnooze is always true here, so the
     * pay-now and snooze actions are always added.
     */
    private void showAlertNotification(Bundle bundle) {

        AppLogger.debug("alert : "+bundle.getString("alert"));
        String message=bundle.getString("alert");

        Intent intent = new Intent(this, NotificationClickEventReceiver.class);
        intent.setAction("action_notification_open");
        intent.putExtra("notification_type", 1);
        PendingIntent sender = PendingIntent.getBroadcast(this, defaultNotificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        showActionNotification(defaultNotificationId,message,sender,true);

    }

    /**
     * Posts a max-priority text notification under id, and tapping it sends intent. When
     * showSnooze is true, a pay-now action reuses that same tap intent, and a snooze action
     * broadcasts to SnoozeBroadcastReceiver with every lastBundle extra plus the "snooze" flag.
     */
    private void showActionNotification(int id, String message, PendingIntent intent, boolean showSnooze) {

        Intent pintent = new Intent(this, SnoozeBroadcastReceiver.class);
        pintent.putExtras(lastBundle);
        pintent.putExtra("snooze", showSnooze);
        // The target component differs from the tap intent's, so this is a separate PendingIntent
        // even with the same request code; FLAG_UPDATE_CURRENT refreshes its extras with the
        // newest bundle.
        PendingIntent pIntent = PendingIntent.getBroadcast(this, id, pintent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.app_icon);
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_icon).setLargeIcon(icon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setSound(defaultSoundUri)
                .setContentText(message);

        notifBuilder.setPriority(Notification.PRIORITY_MAX);
        if (showSnooze) {
            notifBuilder.addAction(R.drawable.ic_pay_now,
                    getResources().getString(R.string.label_pay_now), intent)
                    .addAction(android.R.drawable.ic_lock_idle_alarm,
                            getResources().getString(R.string.snooze), pIntent);
        }

        notificationManager.notify(id, notifBuilder.build());
    }


    /**
     * Downloads "mp_image" with the same screen-sized configuration as loadImageAndNotify and, on
     * completion, posts it with "mp_message" via showMpPictureNotification. Nothing is posted
     * unless mp_type is "1" and the URL is non-empty, or if the download fails.
     */
    private void loadMpImage(Context context, Bundle bundle) {

        if(TextUtils.equals(bundle.getString("mp_type"),"1")){
            ImageLoader imageLoader;
            String imageUri = bundle.getString("mp_image");
            if (!TextUtils.isEmpty(imageUri)) {
                int width, height;

                final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                final Display display = wm.getDefaultDisplay();
                final Point size = new Point();
                display.getSize(size);
                width = size.x;
                height = width / 2;
                AppLogger.debug("Image Width: " + width);
                AppLogger.debug("Image Height: " + height);
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                        .memoryCacheExtraOptions(width, height)
                        .diskCacheExtraOptions(width, height, null)
                        .threadPoolSize(1)
                        .threadPriority(Thread.NORM_PRIORITY)
                        .tasksProcessingOrder(QueueProcessingType.FIFO)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCacheSize(1024 * 1024)
                        .memoryCacheSizePercentage(2)
                        .imageDownloader(new BaseImageDownloader(context))
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .writeDebugLogs()
                        .build();
                ImageLoader.getInstance().init(config);
                ImageSize targetSize = new ImageSize(width, height); // result Bitmap will be fit to this size
                imageLoader = ImageLoader.getInstance();
                imageLoader.loadImage(imageUri, targetSize, null, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The message is read from the captured bundle when the download finishes,
                        // not when it starts.
                        String message=bundle.getString("mp_message");
                        showMpPictureNotification(context, message, loadedImage);
                    }
                });
            }
        }

    }

    /**
     * Posts a text notification only when mp_type is "2" and "to_category" names a known
     * BillCategory; otherwise nothing is shown. Its tap broadcasts notification_type 3 with the
     * category as "mp_deeplink_category", which the receiver forwards to the next screen.
     */
    private void showCategoryNotification(Context context, Bundle bundle) {

        if(TextUtils.equals(bundle.getString("mp_type"),"2")){
            String category=bundle.getString("to_category");
            if(!TextUtils.isEmpty(category)&&hasCategory(category)){
                String title = context.getResources().getString(R.string.app_name);

                Intent intent = new Intent(context, NotificationClickEventReceiver.class);
                intent.setAction("action_notification_open");
                intent.putExtra("notification_type", 3);
                intent.putExtra("mp_deeplink_category", category);

                // A random id lets several category pushes stack instead of replacing each other;
                // it is also the request code, so each tap carries its own category. With
                // FLAG_ONE_SHOT the tap can be delivered only once.
                int random = new Random().nextInt();
                PendingIntent sender = PendingIntent.getBroadcast(context, random, intent, PendingIntent.FLAG_ONE_SHOT);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);

                String message=bundle.getString("mp_message");

                Notification notification = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .setLargeIcon(bm)
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setWhen(System.currentTimeMillis())
                        .setSound(alarmSound)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentIntent(sender)
                        .setPriority(Notification.PRIORITY_MAX)
                        .build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(random, notification);
            }
        }
    }


    /**
     * True when BillCategory.fromLabel maps the label to a category, i.e. returns non-null.
     */
    private boolean hasCategory(String category) {

        return BillCategory.fromLabel(category)!=null;
    }

    /**
     * Works like showPictureNotification but adds no campaign extras and queues no analytics
     * event, so the tap always broadcasts a plain notification_type 2. Any exception is logged,
     * and nothing is posted.
     */
    private void showMpPictureNotification(Context context, String message, Bitmap bitmap) {
        try {
            String title = context.getResources().getString(R.string.app_name);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.BigPictureStyle bigPictureStyle =
                    new NotificationCompat.BigPictureStyle();

            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.setSummaryText(message);
            bigPictureStyle.bigPicture(bitmap);


            Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.app_icon);
            Intent resultIntent = new Intent(context, NotificationClickEventReceiver.class);
            resultIntent.setAction("action_notification_open");
            resultIntent.putExtra("notification_type", 2);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Uses request code 0: these notifications all carry the same extras, so they can share
            // one PendingIntent.
            PendingIntent resultPendingIntent =
                    PendingIntent.getBroadcast(context.getApplicationContext(), 0, resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setTicker(message)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(R.drawable.ic_notification_icon)
                            .setContentTitle(title)
                            .setLargeIcon(bm)
                            .setContentText(message)
                            .setStyle(bigPictureStyle)
                            .setSound(alarmSound)
                            .setContentIntent(resultPendingIntent);
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            Notification notification = mBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // A random id lets each of these pictures stack beside earlier ones; unlike in
            // showPictureNotification, it is not tied to the request code.
            int random = new Random().nextInt();
            notificationManager.notify(random, notification);
        } catch (Exception e) {
            AppLogger.error(Log.getStackTraceString(e));
        }
    }
}
