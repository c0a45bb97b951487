/*
 * Drives a reminder form in which the repeat spinner's position picks the schedule: 0 once, 1
 * weekly, 2 monthly, 3 quarterly, 4 half-yearly, 5 yearly and 6 none. The host passes in every
 * view through the setters and then calls bindListeners or restoreSelection, which would throw on
 * a view that was never set. The repeat listener shows only the input that the chosen schedule
 * needs. The day, month and year fields are shared by the date-picker callback, the month listener
 * and restoreSelection. collectReminderParams turns the current selections into the string map
 * that getReminderParams hands back.
 */
package com.fenrorio.cube.request;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fenrorio.cube.R;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.widgets.CustomEditText;
import com.fenrorio.cube.widgets.CustomTextView;
import com.fenrorio.cube.widgets.DateLimitPickerDialog;

import logging.core.AppLogger;

import java.util.Calendar;
import java.util.HashMap;

public class ReminderForm
{
    /**
     * Used as the context for the day adapter and the date dialog, and to look up error strings.
     */
    Activity activity;
    //views
    public CustomEditText dateField;
    public CustomEditText titleField;

    public Spinner repeatSpinner;
    public Spinner weekdaySpinner;
    public Spinner monthDaySpinner;
    public Spinner daySpinner;
    public Spinner monthSpinner;

    public CustomTextView headerLabel;
    public CustomTextView questionLabel;

    public LinearLayout dayLayout;
    public LinearLayout detailsLayout;

    int repeatType;
    /**
     * Its meaning depends on the schedule: day of month for once, a 0-based weekday position for
     * weekly, and a 1-based day for the other schedules. month holds the 0-based index that
     * DatePicker and the month spinner use.
     */
    int day;
    int month;
    int year;

    String title;


    /**
     * The defaults start on monthly, and day 1, so the month listener's fallback selects the first
     * day position.
     */
    public ReminderForm(Activity activity)
    {
        this.activity = activity;
        this.repeatType = 2;
        this.day = 1;
        this.month = 1;
        this.year = 1;
    }

    public void setHeaderLabel(CustomTextView headerLabel)
    {
        this.headerLabel = headerLabel;
    }

    public void setRepeatSpinner(Spinner repeatSpinner)
    {
        this.repeatSpinner = repeatSpinner;
    }

    public void setQuestionLabel(CustomTextView questionLabel)
    {
        this.questionLabel = questionLabel;
    }

    public void setDateField(CustomEditText dateField)
    {
        this.dateField = dateField;
    }

    public void setWeekdaySpinner(Spinner weekdaySpinner)
    {
        this.weekdaySpinner = weekdaySpinner;
    }

    public void setMonthDaySpinner(Spinner monthDaySpinner)
    {
        this.monthDaySpinner = monthDaySpinner;
    }

    public void setDaySpinner(Spinner daySpinner)
    {
        this.daySpinner = daySpinner;
    }

    public void setMonthSpinner(Spinner monthSpinner)
    {
        this.monthSpinner = monthSpinner;
    }

    public void setDayLayout(LinearLayout dayLayout)
    {
        this.dayLayout = dayLayout;
    }

    public void setDetailsLayout(LinearLayout detailsLayout)
    {
        this.detailsLayout = detailsLayout;
    }

    public void setTitleField(CustomEditText titleField)
    {
        this.titleField = titleField;
    }

    /**
     * Puts the saved values back into the spinner or date field that belongs to the saved
     * schedule. For example, a quarterly reminder on 15 March saved as day 15, month 2 selects
     * month position 2 and day position 14. Schedule 6 restores only the title.
     */
    public void restoreSelection(int selectedReminder, int savedDay, int savedMonth, int savedYear, String savedTitle)
    {

        AppLogger.logDebug("SelectedReminder: " + selectedReminder);
        AppLogger.logDebug(savedDay + " : " + savedMonth + " : " + savedYear + " : " + savedTitle);

        repeatType = selectedReminder;
        repeatSpinner.setSelection(selectedReminder);
        switch (selectedReminder)
        {
            case 0:
                this.day = savedDay;
                this.month = savedMonth;
                this.year = savedYear;
                // month is 0-based here, the same as the value stored by the date picker, so it is
                // passed to getMonthAbbreviation unchanged.
                dateField.setText(day + "-" + CommonUtils.getMonthAbbreviation(month) + "-" + year);
                break;
            case 1:
                this.day = savedDay;
                // Weekly keeps the spinner position itself, so no 1 is taken off, unlike the
                // day-of-month spinners below.
                weekdaySpinner.setSelection(day);
                break;
            case 2:
                this.day = savedDay;
                monthDaySpinner.setSelection(day - 1);
                break;
            case 3:
            case 4:
            case 5:
                this.day = savedDay;
                this.month = savedMonth;
                // Changing the month spinner fires monthListener, which rebuilds daySpinner's list
                // for that month.
                monthSpinner.setSelection(month);
                daySpinner.setSelection(day - 1);
                break;
        }

        titleField.setText(savedTitle);
    }

    /**
     * Needs every view setter to have run first.
     */
    public void bindListeners()
    {
        repeatSpinner.setOnItemSelectedListener(repeatListener);

        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showDatePicker();
            }
        });
        monthSpinner.setOnItemSelectedListener(monthListener);

        // Selecting position 2 makes monthly the schedule shown at first, with the day-of-month
        // spinner visible.
        repeatSpinner.setSelection(2);

    }

    /**
     * Hides every detail input first and then shows the one for the chosen position, so switching
     * schedules never leaves an earlier input showing. Positions outside 0 to 6 leave only the
     * label and the details layout visible.
     */
    private AdapterView.OnItemSelectedListener repeatListener = new AdapterView.OnItemSelectedListener()
    {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {

            detailsLayout.setVisibility(View.VISIBLE);
            questionLabel.setVisibility(View.VISIBLE);
            dayLayout.setVisibility(View.GONE);
            monthDaySpinner.setVisibility(View.GONE);
            weekdaySpinner.setVisibility(View.GONE);
            dateField.setVisibility(View.GONE);

            switch (position)
            {
                case 0:
                    questionLabel.setText("When?");
                    dateField.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    questionLabel.setText("Which Day of the Week?");
                    weekdaySpinner.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    questionLabel.setVisibility(View.VISIBLE);
                    questionLabel.setText("Which Day of the Month?");
                    monthDaySpinner.setVisibility(View.VISIBLE);
                    break;
                case 3:
                case 4:
                case 5:
                    questionLabel.setVisibility(View.VISIBLE);
                    questionLabel.setText("Which Day of the Month?");
                    dayLayout.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    questionLabel.setVisibility(View.GONE);
                    break;
            }


        }

        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    /**
     * Refills the day spinner with the days of the chosen month and keeps the earlier day where it
     * still fits.
     */
    private AdapterView.OnItemSelectedListener monthListener = new AdapterView.OnItemSelectedListener()
    {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<>
                    (activity, android.R.layout.simple_spinner_item,
                            CommonUtils.getDaysArrayForMonth(activity.getResources(), position));

            // Read before setAdapter, because a new adapter moves the spinner's selection back to
            // the first item.
            int selectedDay = daySpinner.getSelectedItemPosition();

            daySpinner.setAdapter(adapter);

            if (selectedDay != -1)
            {
                // Clamps to the last item of the new list. For example, position 30 (day 31)
                // becomes 29 (day 30) when the new list has 30 entries.
                selectedDay = selectedDay > daySpinner.getAdapter().getCount() - 1 ? daySpinner.getAdapter().getCount() - 1 : selectedDay;
                daySpinner.setSelection(selectedDay);
            }
            else
            {
                // The position is -1 when the spinner had nothing selected, for example before its
                // first adapter. In that case the stored day is used.
                daySpinner.setSelection(day - 1);
            }

            // Keeps day in step with the spinner, 1-based.
            day = daySpinner.getSelectedItemPosition() + 1;

        }

        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    /**
     * Opens the dialog at today's date. Its callback writes the day, the 0-based month and the
     * year into the shared fields and shows them in dateField.
     */
    private void showDatePicker()
    {
        int fYear;
        int fMonth;
        int fDay;
        final Calendar c = Calendar.getInstance();
        fYear = c.get(Calendar.YEAR);
        fMonth = c.get(Calendar.MONTH);
        fDay = c.get(Calendar.DAY_OF_MONTH);

        DateLimitPickerDialog datePickerDialog = new DateLimitPickerDialog(activity, new DatePickerDialog.OnDateSetListener()
        {

            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d)
            {
                month = m;
                day = d;
                year = y;
                AppLogger.logDebug("year " + y + "  monthOfYear " + month + "  dayOfMonth " + day);
                dateField.setText(day + "-" + CommonUtils.getMonthAbbreviation(month) + "-" + year);
            }
        }, fYear, fMonth, fDay);

        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MILLISECOND, 0);
        now.set(Calendar.MINUTE, 0);

        // The minimum is the start of today, so today can still be picked but earlier days cannot.
        datePickerDialog.getDatePicker().setMinDate(now.getTimeInMillis());
        datePickerDialog.show();
    }

    private HashMap<String, String> params;

    /**
     * Builds a new params map from the spinner positions each time it is called. It returns true
     * only when the title is filled in. For once, an empty date field sets an error, moves focus
     * there and returns false before the title is checked.
     */
    public boolean collectReminderParams()
    {
        repeatType = repeatSpinner.getSelectedItemPosition();

        params = new HashMap<>();

        switch (repeatType)
        {
            case 0:
                if (CommonUtils.isFieldEmpty(dateField))
                {
                    dateField.setError(activity.getString(R.string.error_select_start_date));
                    dateField.requestFocus();
                    return false;
                }
                else
                {
                    params.put("repeat", "once");
                    // day, month and year come from the last date-picker choice or
                    // restoreSelection. month is 0-based, so March is sent as "2".
                    params.put("on", String.valueOf(day));
                    params.put("month", String.valueOf(month));
                    params.put("year", String.valueOf(year));
                }
                break;
            case 1:
                params.put("repeat", "weekly");
                // Sent as the 0-based position, for example "0" for the first weekday item.
                params.put("on", String.valueOf(weekdaySpinner.getSelectedItemPosition()));
                break;
            case 2:
                params.put("repeat", "monthly");
                // Converted to a day number, so the third item is sent as "3".
                params.put("on", String.valueOf(monthDaySpinner.getSelectedItemPosition() + 1));
                break;
            case 3:
                params.put("repeat", "quarterly");
                params.put("on", String.valueOf(daySpinner.getSelectedItemPosition() + 1));
                // The month is sent as the 0-based position, while the day is 1-based.
                params.put("month", String.valueOf(monthSpinner.getSelectedItemPosition()));
                break;
            case 4:
                params.put("repeat", "halfyearly");
                params.put("on", String.valueOf(daySpinner.getSelectedItemPosition() + 1));
                params.put("month", String.valueOf(monthSpinner.getSelectedItemPosition()));
                break;
            case 5:
                params.put("repeat", "yearly");
                params.put("on", String.valueOf(daySpinner.getSelectedItemPosition() + 1));
                params.put("month", String.valueOf(monthSpinner.getSelectedItemPosition()));
                break;
            case 6:
                params.put("repeat", "none");
                params.put("on", String.valueOf(0));
                break;
        }

        // When the title is empty, the schedule entries are already in params but the method
        // returns false and no title is stored.
        if (CommonUtils.isFieldEmpty(titleField))
        {
            titleField.setError(activity.getString(R.string.err_enter_name));
        }
        else
        {
            title = titleField.getText().toString();
            params.put("title", title);
            return true;
        }

        return false;
    }

    /**
     * This is null until collectReminderParams has run, and afterwards it holds the last map
     * built, even after a false result.
     */
    public HashMap<String, String> getReminderParams()
    {
        return params;
    }
}
