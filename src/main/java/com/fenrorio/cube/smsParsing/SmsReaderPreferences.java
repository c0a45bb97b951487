/*
 * Stores SMS-reading state in a private SharedPreferences file: a first-time-reading flag and a
 * list of useful SMS models. The list is saved as Gson JSON wrapped in UsefulSmsDataContainer.
 * saveUsefulModelList merges new models into the stored list, removes duplicates and puts
 * successfully parsed models first. updateUsefulModelList overwrites the list, getUsefulData reads
 * it back, and clearing writes an empty string, which both readers treat as nothing stored. All
 * methods are static and share the cached preferences and editor fields.
 */
package com.fenrorio.cube.smsParsing;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenrorio.cube.model.SmsDataModel;
import com.fenrorio.cube.model.UsefulSmsDataContainer;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import logging.core.AppLogger;

public class SmsReaderPreferences {
    private static final String PREFERENCE_KEY_NAME = "SMSReaderPreferences";

    /**
     * getPreferenceObject never sets this field itself; each caller assigns the result here, so
     * later calls reuse the cached object.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private static final String KEY_FIRST_READING_SMS = "first_time_reading_sms";
    private static final String KEY_USEFUL_DATA = "useful_data";

    private static Gson gson = new Gson();

    public static SharedPreferences getPreferenceObject(Context context) {
        return preferences == null ? context.getSharedPreferences(PREFERENCE_KEY_NAME, Context.MODE_PRIVATE) : preferences;
    }

    public static boolean isFirstTimeReadingSms(Context context) {
        preferences = getPreferenceObject(context);
        // Defaults to true when the key is absent, so a fresh install reports a first read until a
        // setter writes false.
        return preferences.getBoolean(KEY_FIRST_READING_SMS, true);
    }

    public static void setIsFirstTimeReadingSms(Context context) {
        preferences = getPreferenceObject(context);
        editor = preferences.edit();
        editor.putBoolean(KEY_FIRST_READING_SMS, false);
        editor.apply();
    }

    public static void resetIsFirstTimeReadingSms(Context context) {
        preferences = getPreferenceObject(context);
        editor = preferences.edit();
        editor.putBoolean(KEY_FIRST_READING_SMS, true);
        editor.apply();
        // Resetting the flag also empties the stored list, so the next first read starts from no
        // saved models.
        clearUsefulModelList(context);
    }

    public static void clearUsefulModelList(Context context) {
        preferences = getPreferenceObject(context);
        editor = preferences.edit();
        // Writes an empty string rather than removing the key; TextUtils.isEmpty checks in the
        // readers treat this the same as never saved.
        editor.putString(KEY_USEFUL_DATA, "");
        editor.apply();
    }

    public static void setFirstTimeSmsReadComplete(Context context) {
        preferences = getPreferenceObject(context);
        editor = preferences.edit();
        editor.putBoolean(KEY_FIRST_READING_SMS, false);
        editor.apply();
    }

    /**
     * Removes duplicates through a HashSet, so it relies on T's equals and hashCode and loses the
     * original order. For example, [a, b, a] becomes two elements in hash order. The list must be
     * modifiable, or clear throws; both callers catch that.
     */
    public static <T> void removeDuplicate(List<T> list) {
        Set<T> set = new HashSet<T>(list);
        list.clear();
        list.addAll(set);
    }

    public static void saveUsefulModelList(List<SmsDataModel> list, Context context) {
        AppLogger.verbose("Saving useful models");
        preferences = getPreferenceObject(context);

        // An empty string means the key is absent or was cleared, and leads to the else branch,
        // which saves the new list alone.
        String storedJson = preferences.getString(KEY_USEFUL_DATA,"");
        if(!TextUtils.isEmpty(storedJson)) {
            AppLogger.verbose("Some Saved already");
            UsefulSmsDataContainer container = gson.fromJson(storedJson,UsefulSmsDataContainer.class);
            List<SmsDataModel> existing = container.getUsefulModels();
            // Appends the new models to the list decoded from JSON, so duplicates across old and
            // new entries are caught by the removeDuplicate call that follows.
            existing.addAll(list);
            try {
                removeDuplicate(existing);
            } catch (Exception e){

            }
            // Successfully parsed models first
            Collections.sort(existing, new Comparator<SmsDataModel>() {
                @Override
                public int compare(SmsDataModel o1, SmsDataModel o2) {
                    boolean o1Parsed = o1.isParseSuccess();
                    boolean o2Parsed = o2.isParseSuccess();
                    // Returns -1 when only o1 parsed, 1 when only o2 parsed, and 0 otherwise.
                    // Collections.sort is stable, so models within each group keep the order left
                    // by the set.
                    return o1Parsed && !o2Parsed ? -1 : ( !o1Parsed && o2Parsed ? 1 : 0 );
                }
            });
            container.setUsefulModels(existing);
            String json = gson.toJson(container);
            editor = preferences.edit();
            editor.putString(KEY_USEFUL_DATA, json);
            editor.apply();
        }
        else {
            AppLogger.verbose("None Saved already");
            try {
                // Removes duplicates from the caller's own list in place before it is wrapped and
                // saved.
                removeDuplicate(list);
            } catch (Exception e){

            }
            UsefulSmsDataContainer container = new UsefulSmsDataContainer(list);
            String json = gson.toJson(container);
            editor = preferences.edit();
            editor.putString(KEY_USEFUL_DATA, json);
            editor.apply();
        }
    }

    /**
     * Replaces the stored list outright, with no merging, duplicate removal or sorting.
     */
    public static void updateUsefulModelList(List<SmsDataModel> list, Context context) {
        AppLogger.verbose("updating useful models");
        preferences = getPreferenceObject(context);
        UsefulSmsDataContainer container = new UsefulSmsDataContainer(list);
        String json = gson.toJson(container);
        editor = preferences.edit();
        editor.putString(KEY_USEFUL_DATA, json);
        editor.apply();
    }

    public static List<SmsDataModel> getUsefulData(Context context) {
        preferences = getPreferenceObject(context);
        String storedJson = preferences.getString(KEY_USEFUL_DATA,"");
        AppLogger.verbose(storedJson);
        if(!TextUtils.isEmpty(storedJson)) {
            UsefulSmsDataContainer container = gson.fromJson(storedJson, UsefulSmsDataContainer.class);
            // Returns null, not an empty list, when nothing is stored or after
            // clearUsefulModelList, so callers must check for null.
            return container.getUsefulModels();
        }
        else return null;
    }
}
