/*
 * Shows a dialog where the user enters an amount and picks a date no later than today, to record a
 * payment against the account of a passed ReminderModel. newInstance puts the amount, reminder and
 * style into the arguments, and onCreateDialog binds the views, fills the amount and builds an
 * AlertDialog whose positive button is wired only once the dialog shows, so a failed check keeps
 * it open. A valid submit sends an analytics event, queues a server request through QueueManager,
 * records the payment on the account, notifies the RefreshListener and dismisses. The date
 * listener writes selectedDateMillis, which the submit path then reads.
 */
package com.fenrorio.cube.fragments.dialogFragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.R;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.interfaces.ReminderServerWebServiceInterface;
import com.fenrorio.cube.model.ReminderModel;
import com.fenrorio.cube.queue.QueueManager;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.fenrorio.cube.widgets.CustomTextView;
import com.fenrorio.cube.widgets.DateLimitPickerDialog;
import com.fenrorio.cube.widgets.DynamicEditText;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.Event;
import logging.core.AppLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MarkPaidDialogFragment extends AppCompatDialogFragment {

    @Bind(R.id.editTextAmount)
    protected DynamicEditText editTextAmount;
    @Bind(R.id.textViewDatePicker)
    protected CustomTextView textViewDatePicker;
    /**
     * Set by the caller through setRefreshListener and kept only on the instance, so after the
     * system recreates the fragment it is null and no refresh is sent.
     */
    private RefreshListener refreshListener;
    /**
     * Chooses the "from" value of the analytics event; false gives "Easy Bills".
     */
    private boolean fromHome;
    /**
     * Set true by any touch on the date view and cleared after each focus change, so focus gained
     * through a touch opens the picker while focus gained any other way does not.
     */
    private boolean datePickerActive;
    /**
     * Theme resource passed to AlertDialog.Builder; it stays 0 when there are no arguments.
     */
    private int dialogStyle;
    /**
     * Local midnight of the picked day in epoch milliseconds, and 0 until a date is picked. In
     * this code the date text that validateInput requires is only set together with this value.
     */
    private long selectedDateMillis;

    private ReminderServerWebServiceInterface webService;
    private ReminderModel reminder;

    /**
     * Pads the day and the month to two digits and parses them with a zero time to get local
     * midnight. Example: day 5 of month index 2 becomes "05-03-" followed by the year and "
     * 00:00:00".
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String dayString;
                String monthString;
                String yearString;

                if (dayOfMonth > 9) {
                    dayString = String.valueOf(dayOfMonth);
                } else {
                    dayString = "0" + dayOfMonth;
                }

                // monthOfYear counts from 0, so 1 is added before padding.
                if (monthOfYear + 1 > 9) {
                    monthString = String.valueOf(monthOfYear + 1);
                } else {
                    monthString = "0" + (monthOfYear + 1);
                }
                yearString = String.valueOf(year);

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                try {
                    Date date = dateFormat.parse(dayString + "-" + monthString + "-" + yearString + " 00:00:00");
                    long timeStamp = date.getTime();
                    selectedDateMillis = timeStamp;

                    DateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
                    String selectedDate = formatter.format(date);
                    // Clearing the error removes the select-date message left by validateInput.
                    textViewDatePicker.setError(null);
                    textViewDatePicker.setText(selectedDate);
                    AppLogger.info("date: " + selectedDate);
                } catch (ParseException e) {
                    AppLogger.error(Log.getStackTraceString(e));
                    long currentTime = System.currentTimeMillis();
                    selectedDateMillis = currentTime;

                }
                AppLogger.debug("TIME STAMP : " + String.valueOf(selectedDateMillis));

        }
    };

    /**
     * What the dialog needs goes through the arguments bundle so it survives recreation; the
     * listener and fromHome are set afterwards through setters.
     */
    public static MarkPaidDialogFragment newInstance(String amount, ReminderModel reminder, @StyleRes int dialogStyle) {
        Bundle args = new Bundle();
        MarkPaidDialogFragment fragment = new MarkPaidDialogFragment();
        args.putString("amount", amount);
        args.putParcelable("reminder_data", reminder);
        args.putInt("dialog_style", dialogStyle);
        fragment.setArguments(args);
        return fragment;
    }

    public MarkPaidDialogFragment() {
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public MarkPaidDialogFragment setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        return this;
    }

    /**
     * A missing amount becomes "0", which setAmountText shows as an empty field.
     */
    private String getAmountArgument() {
        if (getArguments() != null) {
            return getArguments().getString("amount", "0");
        }
        return "0";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onCreateDialog, which passes the style to the builder, runs after
        // onCreate.
        if (getArguments() != null) {
            dialogStyle = getArguments().getInt("dialog_style");
        }
    }

    private ReminderModel getReminderArgument() {
        if (getArguments() != null) {
            return getArguments().getParcelable("reminder_data");
        }
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        webService = ServiceFactory.getReminderService(getActivity());

        // Inflated with a null parent because the AlertDialog hosts it through setView.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_mark_paid_dialog, null, false);
        ButterKnife.bind(this, rootView);
        reminder = getReminderArgument();
        setAmountText(getAmountArgument());
        // The positive button gets a null listener here because a listener given through the
        // builder would dismiss the dialog after every click; the real handler is attached in
        // onShow instead.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), dialogStyle).setTitle(null).setView(rootView)
                .setPositiveButton(R.string.string_mark_paid, null)
                .setNegativeButton(R.string.btn_goBack, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GoogleAnalyticsTracker.trackEventWithLabel(getActivity(), "Cards", "Go Back",
                                "Mark Paid Dialog");
                        dialog.dismiss();
                    }
                })
                .create();
        // The listeners are attached in onShow, once the dialog's buttons and views exist.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // On focus gain the keyboard is hidden, and the picker opens only if a touch came
                // first; datePickerActive is then cleared in every case.
                textViewDatePicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(final View v, boolean hasFocus) {
                        if (hasFocus) {
                            AppLogger.info("hasFocus");
                            try {
                                // A failure while hiding the keyboard is logged and ignored so
                                // that the picker can still open.
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            } catch (Exception e) {
                                AppLogger.error(Log.getStackTraceString(e));
                            }
                            if (isDatePickerActive()) {
                                showDatePicker();
                            }

                        }
                        setDatePickerActive(false);
                    }
                });
                // Returns false so the touch still goes on to the normal focus and click handling.
                textViewDatePicker.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        setDatePickerActive(true);
                        return false;
                    }
                });

                // Replacing the positive button's click listener keeps the dialog open when
                // validation fails; it closes only through the dismiss in submitPayment.
                Button btnUpdate = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (validateInput()) {
                            GoogleAnalyticsTracker.trackEventWithLabel(getActivity(), "Cards", "Marked Paid",
                                    "Mark Paid Dialog");
                            String idOrder = "";


                                // idOrder stays "" when there is no reminder table id, and for
                                // type "Paid Thru" or an empty type: an additional payment, which
                                // recordReminder stores as a new "Paid Thru" row.
                                if (reminder.getReminderTable() != null && reminder.getReminderTable().reminderId != null) {
                                    if (reminder.getReminderTable().getStatus().equalsIgnoreCase("Paid Thru") || reminder.getReminderTable().getStatus().equalsIgnoreCase("")) {
                                        idOrder = "";
                                    } else {
                                        idOrder = reminder.getReminderTable().reminderId;
                                    }
                                }

                            AppLogger.error("idOrder:" + idOrder);

                            // The amount is passed as the raw field text, and selectedDateMillis
                            // is the value last written by the date listener.
                            trackAndMarkPaid(idOrder, editTextAmount.getText().toString(), selectedDateMillis);

                        }
                    }
                });
            }
        });
        return alertDialog;
    }

    public void setDatePickerActive(boolean datePickerActive) {
        this.datePickerActive = datePickerActive;
    }

    public boolean isDatePickerActive() {
        return datePickerActive;
    }

    /**
     * Checks the amount first and then the date text. Only the first failing field gets an error,
     * and the date view also takes focus.
     */
    private boolean validateInput() {
        if (!editTextAmount.validate()) {
            editTextAmount.setError(editTextAmount.getRawErrorMessage());
        } else if (TextUtils.isEmpty(textViewDatePicker.getText().toString())) {
            textViewDatePicker.requestFocus();
            textViewDatePicker.setError(getString(R.string.string_error_select_date));
        } else {
            return true;
        }
        return false;
    }

    private void setAmountText(String amount) {
        // "0", the default for a missing argument, is shown as an empty field, and the cursor is
        // then moved to the end of the text.
        if (amount.equals("0")) {
            editTextAmount.setText("");
        } else {
            editTextAmount.setText(amount);
        }
        editTextAmount.setSelection(editTextAmount.getText().length());
    }

    @OnClick(R.id.textViewDatePicker)
    public void onClickDatePicker(View view) {
        showDatePicker();
    }

    /**
     * Opens at today and caps the picker at the current time, so a future date cannot be chosen.
     */
    public void showDatePicker() {
        Calendar cal = Calendar.getInstance();

        DateLimitPickerDialog pickerDialog = new DateLimitPickerDialog(getActivity(), dateSetListener,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));

        pickerDialog.setCancelable(true);
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.setTitle(null);
        pickerDialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
        pickerDialog.show();
    }

    /**
     * Queues a "Marked Paid" analytics event with the account title, category, amount and date,
     * then submits with paidVia "mark" and an empty forward phone and name.
     */
    private void trackAndMarkPaid(String id, String amount, long selectedDateMillis) {
        AccountTable account = reminder.getAccountTable();
        Event event = new Event("Marked Paid");
        event.put("nickName", account.getTitle());
        event.put("category", account.getCategory());
        event.put("amount", amount);
        event.put("date", String.valueOf(selectedDateMillis));
        if (fromHome) {
            event.put("from", "Home");
        } else {
            event.put("from", "Easy Bills");
        }
        AnalyticsTracker.getInstance().queueEvent(event);
        submitPayment(account.getTitle(), account.getRepeat(), amount, "mark", "", "", id, selectedDateMillis);
    }

    /**
     * Builds the request map, queues it for the server, records the payment locally, then
     * refreshes and closes. An empty or "0" id makes an additional payment keyed by the current
     * time, and any other id pays that due reminder. paidDate is reused as transactionId and
     * orderId.
     */
    private void submitPayment(String title, String repeat, String amount, String paidVia, String phone, String name, String id, long paidDate) {
        HashMap<String, String> data = new HashMap<>();
        data.put("amount", amount);
        data.put("paidVia", paidVia);
        data.put("forwardPhone", phone);
        if (id.isEmpty() || id.equals("0")) {
            data.put("id", (System.currentTimeMillis() + ""));
            data.put("payType", "additional");
        } else {
            data.put("id", id);
            data.put("payType", "due");
        }
        AppLogger.error("PARAM_ID:" + data.get("id"));
        AppLogger.error("PARAM_PAY_TYPE:" + data.get("payType"));
        data.put("forwardName", name);
        data.put("paidDate", paidDate + "");
        data.put("transactionId", paidDate + "");
        data.put("orderId", paidDate + "");
        data.put("paymentStatus", true + "");
        data.put("serviceType", reminder.getAccountTable().getServiceType().toLowerCase());

        AccountTable account = reminder.getAccountTable();
        String accountId = account.getServerAccountId();
        // When the account has no server id, one is looked up by category and local id for the
        // queued request.
        if (TextUtils.isEmpty(accountId)) {
            accountId = AccountTable.findServerAccountId(reminder.getAccountTable().getCategory(), reminder.getAccountTable().getLocalAccountId());
        }
        QueueManager.enqueue(getActivity(), 2,
                account.getLocalAccountId(), accountId, data, account.getCategory());
        // The local record is written before refreshReminders runs, so the refreshed list already
        // includes this payment.
        account.recordReminder(account.getCategory(), account.getServerAccountId(), account.getLocalAccountId(), id, amount, paidDate, title, repeat);
        refreshReminders();
        CommonUtils.showMessageDialog(getActivity(), "Mark Paid Done!");
        dismiss();
    }


    /**
     * Does nothing when no listener was set.
     */
    private void refreshReminders() {
        AppLogger.info("refreshReminders");
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setFromHome(boolean fromHome) {
        this.fromHome = fromHome;
    }

    /**
     * Implemented by the caller to reload reminders after a payment has been recorded.
     */
    public interface RefreshListener {
        void onRefresh();
    }

}
