/*
 * Shows a date picker dialog without a title bar and records the current moment when the dialog is
 * built. Each date change clears the title. On SDK levels below 11, a selection that falls before
 * the recorded moment is moved back to the recorded date.
 */
package com.fenrorio.cube.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.widget.DatePicker;

import java.util.Calendar;

public class DateLimitPickerDialog extends DatePickerDialog {
    final private int currentMonth;
    final private int currentDay;
    final private int currentYear;
    final private Calendar currentCalendar;

    public DateLimitPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);

        // Removes the dialog window's title feature.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The limit is taken once, so it stays at construction time for as long as the dialog
        // lives.
        currentCalendar = Calendar.getInstance();
        currentMonth = currentCalendar.get(Calendar.MONTH);
        currentDay = currentCalendar.get(Calendar.DATE);
        currentYear = currentCalendar.get(Calendar.YEAR);
    }

    @Override
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        super.updateDate(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);

        // Runs after the superclass has handled the change, so whatever title was set is cleared.
        setTitle(null);

        Calendar selectedDate = Calendar.getInstance();
        // set() keeps the time of day from getInstance, which is later than currentCalendar. So
        // picking today compares as after the limit and is not reset.
        selectedDate.set(year, month, day);

        // On old platforms, reset dates before today back to today
        if (Build.VERSION.SDK_INT < 11) {
            if (currentCalendar.after(selectedDate)) {
                this.updateDate(currentYear, currentMonth, currentDay);
            }
        }
    }
}
