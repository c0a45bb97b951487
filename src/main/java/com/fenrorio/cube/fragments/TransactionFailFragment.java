/*
 * Failure screen shown inside CCOrderStatusActivity when a payment order fails or is canceled.
 * newInstance stores the number and a canceled flag as arguments, onCreate reads them back, and
 * onCreateView picks the message: a fixed canceled text, or the activity's failure message for
 * that number. onCreateView then queues a Payment Failure analytics event built from the
 * activity's order data. The retry button only closes the activity.
 */
package com.fenrorio.cube.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import logging.core.AppLogger;

import com.fenrorio.cube.BaseFragment;
import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCOrderStatusActivity;
import com.fenrorio.cube.orders.OrderDataHolder;
import com.fenrorio.cube.utils.AppConfig;
import com.fenrorio.cube.widgets.CustomTextView;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.Event;

public class TransactionFailFragment extends BaseFragment {
    /**
     * Passed to the activity's getFailureMessage; it stays null when there are no arguments.
     */
    String prepaidNumber;
    private boolean canceled;
    @Bind(R.id.txt_orderstatus_fail) CustomTextView orderStausFail;

    public static TransactionFailFragment newInstance(String prepaidnumber, boolean iscanceled) {
        TransactionFailFragment f = new TransactionFailFragment();
        Bundle args = new Bundle();
        args.putString("prepaidnumber", prepaidnumber);
        args.putBoolean("iscanceled", iscanceled);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments survive the fragment being re-created, so the values are read back from them
        // rather than set only once by newInstance.
        if (getArguments() != null) {
            prepaidNumber = getArguments().getString("prepaidnumber");
            canceled = getArguments().getBoolean("iscanceled");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_easy_bill_fail, container, false);
        ButterKnife.bind(this, view);
        if (canceled) {
            orderStausFail.setText(getString(R.string.order_status_canceled));
        } else {
            // The host must be a CCOrderStatusActivity, or this cast throws.
            orderStausFail.setText(((CCOrderStatusActivity) getActivity()).getFailureMessage(prepaidNumber));
        }

        // Log Analytics PaymentFailure event.
        logPaymentFailure();

        return view;
    }

    /**
     * Every lookup runs inside one try, so any failure, such as missing order data, drops the
     * whole event and only logs the stack trace.
     */
    private void logPaymentFailure() {
        try {
            Event event = new Event("Payment Failure");
            event.put("amount", getOrderData().getFormattedAmount());
            // Milliseconds since AppConfig.lastUpdateTime divided by 100, which gives tenths of a
            // second: 4500 ms becomes "45".
            event.put("transactionDuration", String.valueOf((System.currentTimeMillis() - AppConfig.lastUpdateTime) / 100));
            event.put("paymentMode", getOrderData().getOrderType());
            event.put("category", getOrderData().getProductName());
            // isTest true reports the order as from Quick Pay; otherwise it is reported as from
            // Easy Bills.
            if (getOrderData().isTest()) {
                event.put("from", "Quick Pay");
            } else {
                event.put("from", "Easy Bills");
            }

            // Both stay "NA" unless the order data holds a parser to read the response code and
            // message from.
            String errorCode = "NA";
            String errorMsg = "NA";
            if (getOrderStatusActivity().getDataHolder() != null && getOrderStatusActivity().getDataHolder().getParser() != null) {
                errorCode = getOrderStatusActivity().getDataHolder().getParser().getRespCode();
                errorMsg = getOrderStatusActivity().getDataHolder().getParser().getRespMsg();
            }
            event.put("errorCode", errorCode);
            event.put("errorMsg", errorMsg);
            event.put("mtx", getOrderData().getPaymentReference());
            // Reads the return URL field, which TransactionProcessFragment fills with the
            // transaction id or the fallback id.
            event.put("transactionID", getOrderData().getReturnUrl());
            AnalyticsTracker.getInstance(getActivity()).queueEvent(event);
        } catch (Exception e) {
            AppLogger.error(Log.getStackTraceString(e));
        }
    }

    @OnClick(R.id.btnRetry)
    public void retryTransaction() {
        // Retry only finishes the host activity; no new attempt starts from here.
        getActivity().finish();
    }

    @Override
    public String getTitle() {
        return "TransactionFailFragment";
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    /**
     * Both helpers cast the host activity, so they work only while attached; getOrderData can
     * return null, as the check in logPaymentFailure allows for.
     */
    public CCOrderStatusActivity getOrderStatusActivity() {
        return (CCOrderStatusActivity) getActivity();
    }

    public OrderDataHolder getOrderData() {
        return getOrderStatusActivity().getDataHolder();
    }

}
