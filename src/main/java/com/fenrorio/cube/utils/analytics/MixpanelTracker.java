/*
 * Wraps one MixpanelAPI instance, created on first use, for identifying the user, tracking events
 * and setting people and super properties. Every public method first checks
 * DeviceInfo.isFeatureFourEnabled() and does nothing when it is false. Most methods swallow or
 * only log exceptions. identifyUser generates a local user id the first time it runs, stores it in
 * SessionManager, and identifies both events and people with it. updateUserProfile later aliases
 * an email to that stored id. Date-valued people properties are formatted in UTC by formatDate.
 */
package com.fenrorio.cube.utils.analytics;

import android.content.Context;
import android.util.Log;

import com.fenrorio.cube.R;
import com.fenrorio.cube.database.UserDetailsTable;
import com.fenrorio.cube.utils.DeviceInfo;
import com.fenrorio.cube.utils.SessionManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import logging.core.AppLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelTracker {

    /**
     * Cached after the first getMixpanel call, so the context passed at that moment is the one
     * used to obtain the instance.
     */
    private static MixpanelAPI mixpanel;

    private static MixpanelAPI getMixpanel(Context context){
        if(mixpanel == null){
            mixpanel = MixpanelAPI.getInstance(context,"YOUR_MIXPANEL_TOKEN");
        }
        return mixpanel;
    }

    // Mixpanel
    public static void flush2(Context mContext){
        // Sends queued data immediately. Any exception, including one raised while creating the
        // instance, is silently dropped.
        try {
            if(DeviceInfo.isFeatureFourEnabled()) {
                getMixpanel(mContext).flush();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only a call that finds no stored user id does the identification work. A call with isLaunch
     * false also refreshes Last Time Seen. A null alias throws at equals, and the outer catch
     * swallows that exception, skipping the rest.
     */
    public static void identifyUser(Context mContext, String alias, boolean isLaunch) {
        try {
            if (DeviceInfo.isFeatureFourEnabled()) {
                SessionManager sessionManager = new SessionManager(mContext);

                // The stored id acts as the gate: once it is saved, later calls skip this whole
                // block.
                if (sessionManager.getUserId() == null) {
                    String newId = generateUserId();
                    sessionManager.setUserId(newId);
                    AppLogger.debug("identify : " + newId);

                    // Identify using the locally generated id
                    getMixpanel(mContext).identify(newId);
                    //Set Id to People
                    getMixpanel(mContext).getPeople().identify(newId);

                    // Push handling is set up only during this first identification, using the
                    // sender id from string resources.
                    getMixpanel(mContext).getPeople().initPushHandling(mContext.getString(R.string.vendor_gcm_sender_id));

                    AppLogger.debug("APP_FIRST_LAUNCH : " + formatDate(System.currentTimeMillis()));
                    getMixpanel(mContext).getPeople().set("Launch Date", formatDate(System.currentTimeMillis()));

                    // A non-empty alias is tied to the new id. The stored push registration id and
                    // any saved user details are then copied to the people profile.
                    if (!alias.equals("")) {
                        // map the given alias to the generated id
                        getMixpanel(mContext).alias(alias, newId);

                        getMixpanel(mContext).getPeople().setPushRegistrationId(sessionManager.getPushRegistrationId());

                        // A JSON error skips only the profile details, because the id and alias
                        // are already set by then.
                        try {
                            UserDetailsTable userDetailsTable = UserDetailsTable.findUser();

                            if(userDetailsTable != null ) {
                                JSONObject properties = new JSONObject();
                                properties.put("$phone", userDetailsTable.getMobile());
                                properties.put("$email", userDetailsTable.getEmail());
                                properties.put("$first_name", userDetailsTable.getFirstName());
                                properties.put("$last_name", userDetailsTable.getLastName());

                                getMixpanel(mContext).getPeople().set(properties);
                            }
                        } catch (JSONException e) {
                            AppLogger.debug(Log.getStackTraceString(e));
                        }
                    }
                }
                if(!isLaunch){
                    trackLastSeen(mContext);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Has no feature check of its own. It is reached only through the gated path in identifyUser.
     */
    private static void trackLastSeen(Context mContext) {
        try {
                getMixpanel(mContext).getPeople().set("Last Time Seen", formatDate(System.currentTimeMillis()));
        } catch (Exception e) {
            AppLogger.debug(Log.getStackTraceString(e));
        }
    }

    public static void setPushId(Context mContext, String regid) {
        try {
            if (DeviceInfo.isFeatureFourEnabled()) {
                try {
                    getMixpanel(mContext).getPeople().setPushRegistrationId(regid);
                } catch (Exception e) {
                    AppLogger.debug(Log.getStackTraceString(e));
                }
            }
        } catch (Exception e) {
        }
    }


    public static void trackHomeScreenReached(Context mContext) {
        if (DeviceInfo.isFeatureFourEnabled()) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("Home Screen Reached", true);
                AppLogger.debug("HOME_SCREEN_REACHED : " + true);
                // Registering as a super property attaches Home Screen Reached = true to every
                // later event, not only this one.
                getMixpanel(mContext).registerSuperProperties(properties);
                getMixpanel(mContext).track("Home Screen", properties);
                getMixpanel(mContext).getPeople().set("Home Screen Reached", true);
            } catch (Exception e) {
                AppLogger.debug(Log.getStackTraceString(e));
            }
        }
    }

    public static void trackReminderCreated(Context mContext,String category,boolean isSaveAndPaySelected,boolean isRemindMeSelected) {
        if (DeviceInfo.isFeatureFourEnabled()) {
            try {

                JSONObject properties = new JSONObject();
                properties.put("Add Reminder",isRemindMeSelected);
                AppLogger.debug("ADD_REMINDER : " + isRemindMeSelected);

                properties.put("Save and Pay", isSaveAndPaySelected);
                AppLogger.debug("SAVE_AND_PAY : " + isSaveAndPaySelected);

                properties.put("Category", category);
                AppLogger.debug("CATEGORY : " + category);

                // These three stay registered as super properties. A later trackCategoryScreen
                // call overwrites Category, while Add Reminder and Save and Pay keep their last
                // values.
                getMixpanel(mContext).registerSuperProperties(properties);
                getMixpanel(mContext).track("Reminder Created", properties);
            } catch (Exception e) {
                AppLogger.debug(Log.getStackTraceString(e));
            }
        }
    }

    public static void trackCategoryScreen(Context mContext,String category) {
        if (DeviceInfo.isFeatureFourEnabled()) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("Category", category);
                AppLogger.debug("CATEGORY : " + category);
                getMixpanel(mContext).registerSuperProperties(properties);
                getMixpanel(mContext).track("Category Screen", properties);
                getMixpanel(mContext).getPeople().increment("Total Category Screens", 1);

            } catch (Exception e) {
                AppLogger.debug(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * The alias is made only if identifyUser already stored an id. The SessionManager and alias
     * calls sit outside the try, so their exceptions reach the caller.
     */
    public static void updateUserProfile(Context mContext, String email, String phone, String firstName, String lastName, String altPhone) {
        if (DeviceInfo.isFeatureFourEnabled()) {
            SessionManager sessionManager = new SessionManager(mContext);
            String oldId = sessionManager.getUserId();

            if (oldId != null) {
                // map the email to the previously generated id
                AppLogger.debug("alias : " + oldId + "to" + email);
                getMixpanel(mContext).alias(email, oldId);
            }
            try {
                AppLogger.debug("PHONE_NO : " + phone);

                JSONObject properties = new JSONObject();
                properties.put("$phone", phone);
                properties.put("$email", email);
                properties.put("$first_name", firstName);
                properties.put("$last_name", lastName);

                AppLogger.debug("PHONE_NO : " + phone);
                getMixpanel(mContext).getPeople().set(properties);

            } catch (JSONException e) {
                AppLogger.debug(Log.getStackTraceString(e));
            }
        }
    }

    public static void trackPaymentMade(Context mContext, String value, String paymentType) {
        if (DeviceInfo.isFeatureFourEnabled()) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("Payment Made", true);
                properties.put("Payment Type",paymentType);
                properties.put("Payment Value",value);

                getMixpanel(mContext).track("Payment Made", properties);
                getMixpanel(mContext).getPeople().increment("Total Bills Paid", 1);
                // value must parse as a number: "250.50" adds 250.5 to Total Bill Amount. A
                // non-numeric or null value throws after the event and bill count were already
                // sent, so the amount and last-paid date are skipped.
                getMixpanel(mContext).getPeople().increment("Total Bill Amount", Double.parseDouble(value));
                getMixpanel(mContext).getPeople().set("Last Bill Paid Date", formatDate(System.currentTimeMillis()));
            } catch (Exception e) {
                AppLogger.debug(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * The people property is overwritten, not incremented, so the caller must pass the full
     * current total.
     */
    public static void setReminderCount(Context mContext,int reminderCount){
        try {
            if(DeviceInfo.isFeatureFourEnabled()) {
                AppLogger.debug("TOTAL_REMINDER : " + reminderCount);
                getMixpanel(mContext).getPeople().set("total reminders", reminderCount);
            }
        }catch (Exception e){}
    }

    private static String generateUserId(){
        Random random = new Random();
        // nextInt(1000001) yields 0 to 1000000, so the key is always the seven-digit range 1000000
        // to 2000000. The key and the millisecond time therefore never blur together: key 1234567
        // at time 1000 gives "V2-12345671000".
        int key = (random.nextInt(1000001) + 1000000);
        long currentTime = System.currentTimeMillis();
        return "V2-" + String.valueOf(key) + currentTime;
    }

    private static String formatDate(long date){
        Date currDate = new Date(date);
        // No Locale is passed, so the full month name follows the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MMMM/yyyy HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(currDate);
    }

    //Utm
    public static void setCampaignSuperProperty(Context mContext, JSONObject campaignData) {
        // Registered campaign keys ride along on every later tracked event. identifyUser then
        // ensures a user id exists, without setting an alias or updating the last-seen time.
        if (DeviceInfo.isFeatureFourEnabled()) {
            try {
                AppLogger.debug("setCampaignDataSuperProperty: " + campaignData.toString());
                getMixpanel(mContext).registerSuperProperties(campaignData);
                identifyUser(mContext,"",true);
            } catch (Exception e) {
                AppLogger.debug(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Values are set as strings, and each call overwrites any earlier value for the same key.
     */
    public static void setPeopleProperty(Context context, String key, String value){
        try {
            if (DeviceInfo.isFeatureFourEnabled()) {
                AppLogger.debug(key + " : " + value);
                getMixpanel(context).getPeople().set(key, value);
            }
        }catch (Exception e){
        }
    }
}
