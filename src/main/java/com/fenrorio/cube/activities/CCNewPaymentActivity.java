/*
 * Reads the order holder, the payment options and the colours from the starting intent, then
 * builds one tab per option. When the intent gives no options, AppConfig.paymentModes is used
 * instead. Pay takes the selected tab's option and runs two asynchronous steps: OrderCreator
 * creates the order, then PaymentGateway is charged with the returned reference and the formatted
 * amount. Either gateway outcome goes to showOrderStatus, which opens the status screen and closes
 * this one. An order-creation error only shows a dialog and leaves the user here to try again.
 */
package com.fenrorio.cube.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.R;
import com.fenrorio.cube.interfaces.OrderCreationCallback;
import com.fenrorio.cube.orders.OrderCreator;
import com.fenrorio.cube.orders.OrderDataHolder;
import com.fenrorio.cube.parser.OrderCreationParser;
import com.fenrorio.cube.utils.AppConfig;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;

import logging.core.AppLogger;
import stubs.payment.PaymentGateway;

/**
 * Payment screen: the amount and one tab per payment option, in the caller's colours. Pay creates
 * the order on the data API, pays it through the gateway and hands the outcome to
 * CCOrderStatusActivity.
 */
public class CCNewPaymentActivity extends BaseActivity {

    /**
     * Gets the user id in pay, and is the object showOrderStatus passes on to the status screen.
     */
    private OrderDataHolder dataHolder;
    /**
     * Tab i shows option i, so the selected tab position indexes straight into this list.
     */
    private ArrayList<String> paymentOptions;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_payment);

        dataHolder = getIntent().getParcelableExtra("PAYMENT_DATA_HOLDER");
        paymentOptions = getIntent().getStringArrayListExtra("PAYMENT_OPTIONS");
        // Covers both a missing extra and an empty list, so the tabs come from the configured
        // modes instead.
        if (paymentOptions == null || paymentOptions.isEmpty()) {
            paymentOptions = AppConfig.paymentModes;
        }
        // This one colour is applied to both the toolbar and the pay button.
        int colorPrimary = Color.parseColor(getIntent().getStringExtra("COLOR_PRIMARY"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(colorPrimary);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.textViewPaymentAmount)).setText(getString(R.string.amount_text, getIntent().getStringExtra("amount")));

        tabLayout = (TabLayout) findViewById(R.id.tabLayoutPaymentOptions);
        tabLayout.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("COLOR_TAB")));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getIntent().getStringExtra("COLOR_TAB_INDICATOR")));
        // Unselected tab text is white at alpha 0xB3 (179 of 255, about 70%), and selected tab
        // text is opaque white.
        tabLayout.setTabTextColors(Color.parseColor("#B3FFFFFF"), Color.WHITE);
        for (String option : paymentOptions) {
            // e.g. "CREDIT_CARD" shows as "Credit Card"
            tabLayout.addTab(tabLayout.newTab().setText(CommonUtils.toTitleCase(option.replace('_', ' '))));
        }

        View payButton = findViewById(R.id.buttonPaymentPay);
        payButton.setBackgroundColor(colorPrimary);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TabLayout selects the first tab added, so a position is set whenever at least
                // one option was added.
                pay(paymentOptions.get(tabLayout.getSelectedTabPosition()));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.trackScreen(activity, "Payment");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void pay(final String paymentMode) {
        // The failure screen measures the transaction's duration from here.
        AppConfig.lastUpdateTime = System.currentTimeMillis();
        // The user id goes into the holder before order creation, so the order is sent with it.
        dataHolder.setUuid(AppConfig.getUserId(this));
        CommonUtils.showProgressDialog(activity, getString(R.string.progressMsg_creating_order), false, null);
        // The progress dialog stays up through both steps; only showOrderStatus or the order-error
        // branch dismisses it.
        new OrderCreator().createOrder(this, ((BaseApplication) getApplication()).getAuthorizationHeader(), dataHolder, new OrderCreationCallback() {
            @Override
            public void onOrderCreated(String message, OrderCreationParser orderCreationParser, OrderDataHolder orderDataHolder) {
                AppLogger.info("Order created: " + orderCreationParser.getMtx());
                // The order's mtx becomes the payment reference and is also the id given to the
                // gateway, which ties the payment to the order.
                orderDataHolder.setPaymentReference(orderCreationParser.getMtx());
                // The same dialog stays open, now showing the payment message.
                CommonUtils.setProgressMessage(getString(R.string.progressMsg_processing_payment));
                PaymentGateway.pay(orderCreationParser.getMtx(), orderDataHolder.getFormattedAmount(), paymentMode, new PaymentGateway.PaymentListener() {
                    @Override
                    public void onPaymentSuccess(String paymentId) {
                        showOrderStatus(paymentId, null);
                    }

                    @Override
                    public void onPaymentError(String reason) {
                        AppLogger.info("Payment not taken: " + reason);
                        // A refusal passes a null transaction id, so the status screen gets no
                        // transaction and receives the reason as "txnObj".
                        showOrderStatus(null, reason);
                    }
                });
            }

            @Override
            public void onOrderError(String message) {
                // The user stays on this screen after an order error and can press Pay again.
                CommonUtils.dismissProgressDialog();
                CommonUtils.showMessageDialog(activity, message);
            }
        });
    }

    /**
     * A payment the gateway refused is reported with its reason as the error, and the failure
     * screen shows the data API's answer. The gateway has no cancel, so txn_status stays unset.
     */
    private void showOrderStatus(String transactionId, String reason) {
        CommonUtils.dismissProgressDialog();
        Intent intent = new Intent(activity, CCOrderStatusActivity.class);
        intent.putExtra("PAYMENT_DATA_HOLDER", dataHolder);
        intent.putExtra("transactionId", transactionId);
        intent.putExtra("txnObj", reason);
        startActivity(intent);
        // Closing the payment screen means back from the status screen does not return to it.
        finish();
    }
}
