/*
 * Shows the result screen for a finished payment inside a CCOrderStatusActivity and, for orders
 * whose isCod flag is set, offers a form that turns the payment into a saved reminder. newInstance
 * stores a mobile number and amount as arguments, which onCreate reads back. onCreateView binds
 * the views, configures the header and buttons from the host's order data, hands the reminder
 * views to a ReminderForm and queues a payment analytics event. The continue button either
 * validates the form and saves the reminder to the queue, the local account table and a
 * ReminderGenerator, or just closes the activity; the skip button only closes it. Every order
 * value comes from the host activity, so the fragment needs that host type to be attached.
 */
package com.fenrorio.cube.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.BaseFragment;
import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCDashBoardActivity;
import com.fenrorio.cube.activities.CCOrderStatusActivity;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.orders.OrderDataHolder;
import com.fenrorio.cube.queue.QueueManager;
import com.fenrorio.cube.request.ReminderForm;
import com.fenrorio.cube.request.ReminderGenerator;
import com.fenrorio.cube.request.TransactionState;
import com.fenrorio.cube.utils.AppConfig;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.MessageHelper;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.fenrorio.cube.widgets.CustomButton;
import com.fenrorio.cube.widgets.CustomEditText;
import com.fenrorio.cube.widgets.CustomTextInputLayout;
import com.fenrorio.cube.widgets.CustomTextView;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.Event;
import logging.core.AppLogger;

import java.util.HashMap;

public class TransactionSuccessFragment extends BaseFragment {

    /**
     * Built fresh on each continue tap for an isCod order and read only by saveReminder, so it
     * stays null until the first such tap.
     */
    private TransactionState reminder;

    @Bind(R.id.linearLayout_ci_happy)
    LinearLayout ciHappyImageLayout;

    @Bind(R.id.editText_start_from)
    CustomEditText editTextStartFrom;

    @Bind(R.id.repeat_tv)
    CustomTextView repeatTv;

    @Bind(R.id.repeat_spinner)
    Spinner repeatSpinner;

    @Bind(R.id.layout_frequency_type)
    LinearLayout layoutFrequencyType;

    @Bind(R.id.repeat_on_tv)
    CustomTextView repeatOnTv;

    @Bind(R.id.repeat_month)
    Spinner repeatMonth;
    @Bind(R.id.repeat_date)
    Spinner repeatDate;

    @Bind(R.id.layout_date_month)
    LinearLayout layoutDateMonth;

    @Bind(R.id.layout_frequency_date)
    LinearLayout layoutFrequencyDate;

    @Bind(R.id.nickNameEditText)
    CustomEditText nickNameEditText;

    @Bind(R.id.layout_reminder_fields)
    LinearLayout layoutReminderFields;

    @Bind(R.id.buttonEasyBillContinue)
    CustomButton buttonEasyBillContinue;

    @Bind(R.id.nickNameTextInputLayout)
    CustomTextInputLayout nickNameTextInputLayout;

    @Bind(R.id.repeat_on_weekly_spinner)
    Spinner repeatOnWeeklySpinner;

    @Bind(R.id.repeat_on_monthly_spinner)
    Spinner repeatOnMonthlySpinner;

    @Bind(R.id.reminderFieldsScrollView)
    ScrollView reminderFieldsScrollView;

    @Bind(R.id.buttonEasyBillSkip)
    CustomButton buttonEasyBillSkip;

    @Bind(R.id.layout_EasyBillContinue)
    LinearLayout layoutEasyBillContinue;

    @Bind(R.id.tvSuccessHeader)
    CustomTextView tvSuccessHeader;

    /**
     * Both stay null when the fragment has no arguments, and become empty strings when a key is
     * absent; in either case setupViews falls back to the default header.
     */
    private String mobileNumber;
    private String rechargeAmount;
    /**
     * Created in onCreateView after binding, because it is handed the bound views and would
     * receive nulls any earlier.
     */
    private ReminderForm reminderForm;

    public TransactionSuccessFragment() {
    }

    /**
     * The two keys written here must match the ones onCreate reads. Android recreates fragments
     * through the empty constructor and restores their arguments, so these values survive
     * recreation because they travel in the Bundle rather than in fields.
     */
    public static TransactionSuccessFragment newInstance(String mobileNumber, String rechargeAmount) {
        TransactionSuccessFragment fragment = new TransactionSuccessFragment();
        Bundle args = new Bundle();
        args.putString("easybill_mobile", mobileNumber);
        args.putString("easybill_recharge_amount", rechargeAmount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mobileNumber = getArguments().getString("easybill_mobile", "");
            rechargeAmount = getArguments().getString("easybill_recharge_amount", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.layout_easy_bill_success, container, false);
        ButterKnife.bind(this, rootView);
        // ButterKnife.bind must come before both setup calls, since they dereference the bound
        // fields.
        setupViews();
        setupReminderForm();
        trackPaymentSuccess();
        return rootView;

    }

    /**
     * Builds one "Payment Success" event from the host's order data and queues it. Any exception
     * thrown while collecting the values is only logged, so a tracking failure never stops the
     * screen from being created.
     */
    private void trackPaymentSuccess()
    {
        try {
            Event paymentSuccess = new Event("Payment Success");
            paymentSuccess.put("amount",getOrderData().getFormattedAmount());
            // The time elapsed since AppConfig.lastUpdateTime is divided by 100, so a gap of
            // 45,000 ms is reported as "450".
            paymentSuccess.put("transactionDuration",String.valueOf((System.currentTimeMillis() - AppConfig.lastUpdateTime)/100L));
            paymentSuccess.put("paymentMode",getOrderData().getOrderType());
            paymentSuccess.put("category",getOrderData().getProductName());
            // isTest picks the "from" label: true gives "Quick Pay", false gives "Easy Bills".
            if(getOrderData().isTest()){
                paymentSuccess.put("from", "Quick Pay");
            } else {
                paymentSuccess.put("from", "Easy Bills");
            }

            // Uses the same success text the header shows, but calls it even when the mobile
            // number or amount is empty.
            paymentSuccess.put("successMsg",getOrderStatusActivity().getSuccessMessage(mobileNumber, rechargeAmount));
            paymentSuccess.put("mtx",getOrderData().getPaymentReference());
            paymentSuccess.put("transactionID",getOrderData().getReturnUrl());

            AnalyticsTracker.getInstance(getActivity()).queueEvent(paymentSuccess);
        }
        catch (Exception e) {
            AppLogger.d(Log.getStackTraceString(e));
        }
    }

    /**
     * Hands every reminder view to the form before calling bindListeners, so each listener the
     * form attaches can reach views that are already set. The form later reads these views when
     * the reminder is collected.
     */
    private void setupReminderForm() {
        reminderForm = new ReminderForm(getActivity());
        reminderForm.setTitleField(nickNameEditText);
        reminderForm.setDetailsLayout(layoutFrequencyType);
        reminderForm.setDayLayout(layoutDateMonth);
        reminderForm.setHeaderLabel(repeatTv);
        reminderForm.setRepeatSpinner(repeatSpinner);
        reminderForm.setDaySpinner(repeatDate);
        reminderForm.setMonthSpinner(repeatMonth);
        reminderForm.setQuestionLabel(repeatOnTv);
        reminderForm.setMonthDaySpinner(repeatOnMonthlySpinner);
        reminderForm.setWeekdaySpinner(repeatOnWeeklySpinner);
        reminderForm.setDateField(editTextStartFrom);
        reminderForm.bindListeners();
    }

    /**
     * The whole body is wrapped, so a failure such as getOrderData on a host of the wrong type is
     * only logged and leaves whatever was set before it.
     */
    private void setupViews() {
        try {
            // These defaults (continue shown, skip hidden, weight sum 1) are what stays on screen
            // if a later step throws.
            buttonEasyBillContinue.setVisibility(View.VISIBLE);
            buttonEasyBillSkip.setVisibility(View.GONE);
            layoutEasyBillContinue.setWeightSum(1);

            // Both arguments must be non-empty for the personalised header; for example, a mobile
            // number with an empty amount falls back to the default string.
            if (!TextUtils.isEmpty(mobileNumber) && !TextUtils.isEmpty(rechargeAmount)) {
                tvSuccessHeader.setText(getOrderStatusActivity().getSuccessMessage(mobileNumber, rechargeAmount));
            } else {
                tvSuccessHeader.setText(getString(R.string.string_easy_bill_success_default));
            }

            // isCod alone chooses between the reminder form and the happy image, and exactly one
            // of the two is visible.
            reminderFieldsScrollView.setVisibility(getOrderData().isCod() ? View.VISIBLE : View.GONE);
            ciHappyImageLayout.setVisibility(getOrderData().isCod() ? View.GONE : View.VISIBLE);

            // For test orders the skip button appears beside continue, and the row's weight sum
            // grows to match the two visible buttons.
            if(getOrderData().isTest() ){
                buttonEasyBillContinue.setVisibility(View.VISIBLE);
                buttonEasyBillSkip.setVisibility(View.VISIBLE);
                layoutEasyBillContinue.setWeightSum(2);
            } else {
                buttonEasyBillContinue.setVisibility(View.VISIBLE);
                buttonEasyBillSkip.setVisibility(View.GONE);
                layoutEasyBillContinue.setWeightSum(1);
            }

            // The label follows the visibility set above, which follows isCod: an isCod order
            // reads "Set Reminder" and any other order reads "Continue".
            if (reminderFieldsScrollView.getVisibility() == View.GONE) {
                buttonEasyBillContinue.setText("Continue");
            } else {
                buttonEasyBillContinue.setText("Set Reminder");
            }

        }
        catch (Exception e) {
            AppLogger.d("Exception : " + e);
        }
    }


    /**
     * Records the skip and closes the whole host activity, not just this fragment.
     */
    @OnClick(R.id.buttonEasyBillSkip)
    public void onSkipClicked(){
        GoogleAnalyticsTracker.trackEventWithLabel(getActivity(), "Payments", "Skipped", "Success Screen");
        getActivity().finish();
    }

    /**
     * Handles the continue button. For an isCod order it builds a reminder from the order's
     * account and saves it only if collectReminderParams succeeds; otherwise nothing is saved and
     * the screen stays open for corrections. Any other order just records the tap and closes the
     * activity.
     */
    @OnClick(R.id.buttonEasyBillContinue)
    public void retryTransaction() {
        if(getOrderData().isCod()) {
            reminder = new TransactionState();
            reminder.loadFromAccount(getOrderData().getAccount());
            if(reminderForm.collectReminderParams()) {
                GoogleAnalyticsTracker.trackEventWithLabel(getActivity(), "Payments", "Saved Reminder", "Success Screen");
                reminder.setReminderParams(reminderForm.getReminderParams());
                saveReminder();
            }
        } else {
            GoogleAnalyticsTracker.trackEventWithLabel(getActivity(), "Payments", "Continue", "Success Screen");
            getActivity().finish();
        }
        // Set on every path, including when validation fails and the screen stays open.
        CCDashBoardActivity.dashboardActive = true;
    }

    /**
     * One accountId and one timestamp are shared by the queued server request and the local
     * AccountTable row, so both describe the same reminder. The ReminderGenerator instead gets a
     * fresh currentTimeMillis. After saving, it shows a message, queues a "New Bill Added" event
     * and closes the activity.
     */
    private void saveReminder() {
        String accountId = CommonUtils.generateAccountId();
        long generatedAt = System.currentTimeMillis();
        HashMap<String, String> serverReminderMap = reminder.toParamMap(accountId, generatedAt);
        QueueManager.enqueue(getActivity(), 0, accountId, "", serverReminderMap, getOrderData().getProductName());
        AccountTable savedReminder = reminder.toAccountTable(accountId, generatedAt);
        savedReminder.save();

        new ReminderGenerator(reminder, "", accountId, System.currentTimeMillis(), true).generate();
        MessageHelper.showPersistentMessage(getActivity(), "Account Saved", false);

        Event accountSave = new Event("New Bill Added");
        accountSave.put("nickName", savedReminder.getTitle());
        accountSave.put("category", savedReminder.getCategory());
        accountSave.put("type",savedReminder.getType());
        // Same isTest switch as in trackPaymentSuccess, with different source labels.
        if(getOrderData().isTest())
            accountSave.put("from", "Quick Pay Success");
        else
            accountSave.put("from", "Add Reminder Success");
        accountSave.put("fieldConstraints", savedReminder.getKeyPairValues());
        AnalyticsTracker.getInstance(getActivity()).queueEvent(accountSave);

        getActivity().finish();
    }

    @Override
    public String getTitle() {
        return "TransactionSuccessFragment";
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }


    /**
     * Releases the bound fields after the base class tears down the view; they stay null until the
     * next onCreateView binds again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Unchecked cast: a host of any other type throws ClassCastException here. setupViews and
     * trackPaymentSuccess catch that, but retryTransaction, saveReminder and onSkipClicked do not.
     */
    public CCOrderStatusActivity getOrderStatusActivity(){
        return (CCOrderStatusActivity) getActivity();
    }

    public OrderDataHolder getOrderData(){
        return getOrderStatusActivity().getDataHolder();
    }
}
