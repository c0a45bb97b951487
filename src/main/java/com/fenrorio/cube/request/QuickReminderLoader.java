/*
 * Loads up to five QuickReminderTable rows for one category through ActiveAndroid's Select, with
 * the latest recharge date first, and passes them to the callback. An empty result goes to
 * onReminderError, and so does any exception, which is logged first.
 */
package com.fenrorio.cube.request;

import android.app.Activity;

import com.activeandroid.query.Select;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.database.QuickReminderTable;
import com.fenrorio.cube.interfaces.QuickReminderCallback;

import logging.core.AppLogger;

import java.util.List;

public class QuickReminderLoader
{
    public static void loadQuickReminders(Activity activity, QuickReminderCallback callback, BillCategory category)
    {
        try
        {
            List<QuickReminderTable> result = new Select()
                    .from(QuickReminderTable.class).where("selectedcatagory = ?", category)
                    .orderBy("rechargedate DESC LIMIT 5").execute();
            if (result != null && result.size() > 0)
            {
                callback.onRemindersLoaded(result);
            }
            else
            {
                callback.onReminderError("");
            }
        }
        catch (Exception e)
        {
            AppLogger.logException(e, "", "");
            callback.onReminderError("");
        }
    }
}
