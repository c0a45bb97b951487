/*
 * Handles a broadcast that carries an install referrer string. It extracts UTM parameters and the
 * c and pid parameters from that string and records each one as a user property. For every intent
 * with extras, it initializes AnalyticsTracker. If a referrer is present, it makes sure Mixpanel
 * has a user id, then writes the raw referrer and each parameter it finds as a people property to
 * both MixpanelTracker and AnalyticsTracker. It also collects them into one JSON object and
 * registers that object as Mixpanel super properties. Exceptions are caught and logged rather than
 * propagated.
 */
package com.fenrorio.cube.utils.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.garmerex.library.analytics.AnalyticsTracker;
import logging.core.AppLogger;

public class ManyInstallTrackersReceiver extends BroadcastReceiver {
    public ManyInstallTrackersReceiver() {
    }

    /**
     * Each pattern matches key=value at the start of the string or right after an &. Group 2 is
     * the value up to the next &, # or =. In "utm_source=a=b&utm_medium=cpc" the source value is
     * "a". "xutm_source=a" does not match, because the key must follow the start of the string or
     * an &.
     */
    private final Pattern utmSourcePattern = Pattern.compile("(^|&)utm_source=([^&#=]*)([#&]|)");
    private final Pattern utmMediumPattern = Pattern.compile("(^|&)utm_medium=([^&#=]*)([#&]|)");
    private final Pattern utmCampaignPattern = Pattern.compile("(^|&)utm_campaign=([^&#=]*)([#&]|)");
    private final Pattern utmContentPattern = Pattern.compile("(^|&)utm_content=([^&#=]*)([#&]|)");
    private final Pattern utmTermPattern = Pattern.compile("(^|&)utm_term=([^&#=]*)([#&]|)");
    /**
     * The c and pid keys use the same shape, and their values are stored under install_medium and
     * install_source.
     */
    private final Pattern installMediumPattern = Pattern.compile("(^|&)c=([^&#=]*)([#&]|)");
    private final Pattern installSourcePattern = Pattern.compile("(^|&)pid=([^&#=]*)([#&]|)");

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.debug("Invoked");
        try {
            final Bundle extras = intent.getExtras();
            if (extras != null) {

                // Initialization must come before the AnalyticsTracker.getInstance calls below. It
                // runs on every broadcast with extras, even when no referrer is present.
                AnalyticsTracker.initialize(context,"YOUR_ANALYTICS_KEY","CUBE");

                final String referrerString = extras.getString("referrer");
                String source;
                String medium;
                String campaign;
                String content;
                String term;

                if (referrerString != null) {
                    // Called with an empty alias and isLaunch true, so it only generates and
                    // stores a user id if none exists. It sets no alias and does not update the
                    // last-seen time.
                    MixpanelTracker.identifyUser(context, "", true);
                    final JSONObject campaignData = new JSONObject();
                    campaignData.put("referrer", referrerString);
                    AppLogger.info("referrer: " + referrerString);

                    MixpanelTracker.setPeopleProperty(context,"referrer",referrerString);
                    AnalyticsTracker.getInstance(context).setPeopleProperty("referrer",referrerString);

                    // decodeParam returns null for an absent key, so each block below is skipped
                    // for a missing parameter and nothing is written for it.
                    source = decodeParam(utmSourcePattern.matcher(referrerString));
                    if(source != null) {
                        campaignData.put("utm_source", source);
                        AppLogger.info("source: " + source);

                        MixpanelTracker.setPeopleProperty(context,"utm_source",source);
                        AnalyticsTracker.getInstance(context).setPeopleProperty("utm_source",source);
                    }

                    medium = decodeParam(utmMediumPattern.matcher(referrerString));
                    if(medium!= null) {
                        campaignData.put("utm_medium", medium);
                        AppLogger.info("medium: " + medium);

                        MixpanelTracker.setPeopleProperty(context,"utm_medium",medium);
                        AnalyticsTracker.getInstance(context).setPeopleProperty("utm_medium",medium);
                    }

                    campaign = decodeParam(utmCampaignPattern.matcher(referrerString));
                    if(campaign != null) {
                        campaignData.put("utm_campaign", campaign);
                        AppLogger.info("campaign: " + campaign);

                        MixpanelTracker.setPeopleProperty(context,"utm_campaign",campaign);
                        AnalyticsTracker.getInstance(context).setPeopleProperty("utm_campaign",campaign);
                    }

                    content = decodeParam(utmContentPattern.matcher(referrerString));
                    if(content != null) {
                        campaignData.put("utm_content", content);
                        AppLogger.info("content: " + content);

                        MixpanelTracker.setPeopleProperty(context,"utm_content",content);
                        AnalyticsTracker.getInstance(context).setPeopleProperty("utm_content",content);
                    }

                    term = decodeParam(utmTermPattern.matcher(referrerString));
                    if(term != null) {
                        campaignData.put("utm_term", term);
                        AppLogger.info("term: " + term);

                        MixpanelTracker.setPeopleProperty(context,"utm_term",term);
                        AnalyticsTracker.getInstance(context).setPeopleProperty("utm_term",term);
                    }

                    // AppsFlyer campaign parameter (c)
                    String campaignApsFlyer = decodeParam(installMediumPattern.matcher(referrerString));
                    if(campaignApsFlyer != null) {
                        campaignData.put("install_medium", campaignApsFlyer);
                        AppLogger.info("campaignApsFlyer: " + campaignApsFlyer);

                        MixpanelTracker.setPeopleProperty(context,"install_medium",campaignApsFlyer);
                        AnalyticsTracker.getInstance(context).setPeopleProperty("install_medium",campaignApsFlyer);
                    }

                    // AppsFlyer media source parameter (pid)
                    String pidApsFlyer = decodeParam(installSourcePattern.matcher(referrerString));
                    if(pidApsFlyer != null) {
                        campaignData.put("install_source", pidApsFlyer);
                        AppLogger.info("pidApsFlyer: " + pidApsFlyer);

                        MixpanelTracker.setPeopleProperty(context,"install_source",pidApsFlyer);
                        AnalyticsTracker.getInstance(context).setPeopleProperty("install_source",pidApsFlyer);
                    }
                    // Registers all collected values in one call. setCampaignSuperProperty also
                    // calls identifyUser again, which creates no new id once one is stored.
                    MixpanelTracker.setCampaignSuperProperty(context,campaignData);
                }
            }
        } catch (Exception e) {
            AppLogger.debug(Log.getStackTraceString(e));
        }
    }

    /**
     * Uses only the first match found. Group 2 is URL-decoded as UTF-8, so "summer%20sale" and
     * "summer+sale" both become "summer sale". Absence returns null, while "utm_term=&" yields an
     * empty string. A malformed escape such as "%zz" throws IllegalArgumentException, which is not
     * caught here. That exception ends all remaining parsing in onReceive at its outer catch.
     */
    private String decodeParam(Matcher matcher) {
        String value;
        String decodedValue = null;
        if (matcher.find()) {
            value = matcher.group(2);
            if (value != null) {
                try {
                    decodedValue = URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    AppLogger.debug("Could not decode a parameter into UTF-8");
                }
            }
        }
        return decodedValue;
    }
}
