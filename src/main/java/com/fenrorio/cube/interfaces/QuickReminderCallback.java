/*
 * Result contract delivering loaded QuickReminderTable rows on success, or an error message on
 * failure.
 */
package com.fenrorio.cube.interfaces;

import com.fenrorio.cube.database.QuickReminderTable;

import java.util.List;

public interface QuickReminderCallback {

    void onRemindersLoaded(List<QuickReminderTable> result);

    void onReminderError(String errorMessage);

}
