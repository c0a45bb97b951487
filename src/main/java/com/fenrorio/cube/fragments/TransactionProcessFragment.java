/*
 * Processing screen that runs the order step once the host CCOrderStatusActivity is created.
 * onActivityCreated copies the order data, the quick-pay flag and two ids from the activity and
 * hands them to OrderProcessor. When either callback fires, it stores the id in use and the parser
 * on the order data and passes the order data to the activity's handleOrderResult.
 */
package com.fenrorio.cube.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import logging.core.AppLogger;

import com.fenrorio.cube.BaseFragment;
import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCOrderStatusActivity;
import com.fenrorio.cube.interfaces.OrderProcessCallback;
import com.fenrorio.cube.orders.OrderDataHolder;
import com.fenrorio.cube.orders.OrderProcessor;
import com.fenrorio.cube.parser.OrderProcessParser;

public class TransactionProcessFragment extends BaseFragment {
    private OrderDataHolder orderData;
    private boolean quickPay;
    private View rootView;
    /**
     * transactionId is used when present; fallbackId, from the activity's getTxnObject, is used
     * when transactionId is null.
     */
    private String transactionId, fallbackId;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_transaction_process_prepaid, container, false);
        ButterKnife.bind(this, rootView);
        // The fragment must be created with an arguments bundle, because getArguments() is used
        // here without a null check.
        url = getArguments().getString("urlStr");
        AppLogger.error("Posting URL");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each value comes from the host, which must be a CCOrderStatusActivity, and each is read
        // once per onActivityCreated.
        orderData = ((CCOrderStatusActivity) getActivity()).getDataHolder();
        quickPay = ((CCOrderStatusActivity) getActivity()).isTxnStatus();
        transactionId = ((CCOrderStatusActivity) getActivity()).getTransactionId();
        fallbackId = ((CCOrderStatusActivity) getActivity()).getTxnObject();
        OrderProcessor orderprocessor = new OrderProcessor();
        // The fourth argument is the negation of isTxnStatus, so a status of true passes false.
        orderprocessor.processOrder(getActivity(), orderData, transactionId, !quickPay, fallbackId, new OrderProcessCallback() {
            @Override
            public void onOrderProcessed(final OrderProcessParser parser) {
                // The callback can run after the fragment is detached, when getActivity() returns
                // null; the catch logs that NullPointerException instead of crashing.
                try {
                    // Stores whichever id is available. For example, with a null transactionId and
                    // a fallback of "F1", the return URL becomes "F1", and TransactionFailFragment
                    // reports that as the transactionID.
                    orderData.setReturnUrl(transactionId == null ? fallbackId : transactionId);
                    orderData.setParser(parser);
                    ((CCOrderStatusActivity) getActivity()).handleOrderResult(orderData);
                } catch (NullPointerException | IllegalStateException e) {
                    AppLogger.error(Log.getStackTraceString(e));
                }
            }

            @Override
            public void onOrderProcessedWithMessage(final OrderProcessParser parser, final String s) {
                try {
                    orderData.setReturnUrl(transactionId == null ? fallbackId : transactionId);
                    orderData.setParser(parser);
                    ((CCOrderStatusActivity) getActivity()).handleOrderResult(orderData);
                } catch (NullPointerException | IllegalStateException e) {
                    AppLogger.error(Log.getStackTraceString(e));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public String getTitle() {
        return "Processing..";
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

}
