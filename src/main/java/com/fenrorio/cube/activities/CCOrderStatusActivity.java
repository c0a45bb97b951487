/*
 * Shows the outcome of a payment. onCreate reads the status flag, transaction id, transaction
 * object and an OrderDataHolder from the intent, then places TransactionProcessFragment in the
 * container, pointed at the payments/redirect path on the configured base URL. The public
 * handleOrderResult reports the result through callPayServer, then swaps in the success or failure
 * fragment and hides the spinner and message. On success it also sends analytics, may show a
 * rating dialog and may save a quick reminder. Back is disabled, so onContinueClicked is the exit
 * this class offers.
 */
package com.fenrorio.cube.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.BaseFragment;
import com.fenrorio.cube.R;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.config.CubeConfig;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.database.QuickReminderTable;
import com.fenrorio.cube.database.UserDetailsTable;
import com.fenrorio.cube.fragments.TransactionFailFragment;
import com.fenrorio.cube.fragments.TransactionProcessFragment;
import com.fenrorio.cube.fragments.TransactionSuccessFragment;
import com.fenrorio.cube.interfaces.FragmentNavigator;
import com.fenrorio.cube.model.MakePayServerModel;
import com.fenrorio.cube.orders.OrderDataHolder;
import com.fenrorio.cube.parser.OrderProcessParser;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.DeviceInfo;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.SessionManager;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.fenrorio.cube.utils.analytics.MixpanelTracker;
import com.fenrorio.cube.widgets.CustomButton;
import com.fenrorio.cube.widgets.CustomTextView;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.Event;
import com.google.android.gms.analytics.HitBuilders;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import java.math.BigDecimal;

import logging.core.AppLogger;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CCOrderStatusActivity extends BaseActivity implements FragmentNavigator {

    @Bind(R.id.continueButton)
    CustomButton continueButton;
    @Bind(R.id.progressBar2)
    GoogleProgressBar progressBar;
    @Bind(R.id.msg)
    CustomTextView msg;
    /**
     * Comes from the txn_status extra and defaults to false when that extra is absent; it is
     * passed on to TransactionFailFragment.
     */
    private boolean txnStatus;
    private OrderDataHolder dataHolder;
    /**
     * transactionId and txnObject are only logged here and exposed through their getters.
     */
    private String transactionId;
    private String txnObject;
    /**
     * Assigned when the rating dialog is shown, so the rating listener can dismiss it.
     */
    private AlertDialog ratingDialog;
    private boolean isSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status);
        ButterKnife.bind(this);
        txnStatus = getIntent().getBooleanExtra("txn_status", false);
        transactionId = getIntent().getStringExtra("transactionId");
        txnObject = getIntent().getStringExtra("txnObj");
        // The holder read from this extra, not the argument of handleOrderResult, is the one that
        // showSuccess, showFailure and callPayServer use.
        dataHolder = getIntent().getParcelableExtra("PAYMENT_DATA_HOLDER");

        AppLogger.debug("" + txnStatus);
        AppLogger.debug("" + transactionId);
        AppLogger.debug("" + txnObject);
        AppLogger.debug("" + dataHolder);

        // The txnObject argument is only logged, so the fragment receives the same redirect URL
        // for every transaction.
        showOrderProcessing(txnObject);
    }

    private void showOrderProcessing(String txnService) {
        AppLogger.debug("showOrderProcessingForPrepaid:: " + txnService);
        TransactionProcessFragment frag = new TransactionProcessFragment();
        Bundle b = new Bundle();
        // concat adds no separator, so the base URL has to end with a slash for the path to join
        // correctly.
        String orderUrl = CubeConfig.cubeBaseUrl.concat("payments/redirect");
        b.putString("urlStr", orderUrl);
        frag.setArguments(b);
        GoogleAnalyticsTracker.trackScreen(activity, "Transaction Process");
        // Passing false means no slide animations, and the fragment simply replaces whatever
        // occupies the container.
        showFragmentWithOption(frag, false);
    }

    /**
     * Only the parser is taken from the argument. A null parser counts as failure. A null response
     * code makes equals throw, so control goes to the catch and shows failure without calling the
     * server.
     */
    public void handleOrderResult(OrderDataHolder dataHolder) {

        // A response code of "0" marks a successful payment.
        try {
            OrderProcessParser parser = dataHolder.getParser();
            isSuccess = true;
            // This is an exact string match: "0" succeeds, while "00" or " 0" fail.
            isSuccess = parser == null ? false : (parser.getRespCode().equals("0"));
            if (isSuccess) {
                // success
                callPayServer(true);
                showSuccess();
            } else {
                callPayServer(false);
                showFailure();
            }
        } catch (Exception e) {
            // Any exception from the server call or from building the success screen also ends
            // here and switches to the failure screen.
            AppLogger.debug(Log.getStackTraceString(e));
            try {
                // This call is wrapped again because showFailure reads the holder's account and
                // can throw. The second exception is only logged, so the processing fragment stays
                // in place.
                showFailure();
            } catch (Exception ex) {
                AppLogger.debug(Log.getStackTraceString(ex));
            }
        }

    }

    private void showFailure() {
        progressBar.setVisibility(View.GONE);
        msg.setVisibility(View.GONE);

        GoogleAnalyticsTracker.trackScreen(activity, "Transaction Failure");
        // The customer id is extracted by CommonUtils.getCustomerIdFromQuery from the account's
        // key pair values.
        showFragmentWithOption(TransactionFailFragment.newInstance(
                CommonUtils.getCustomerIdFromQuery(dataHolder.getAccount().getKeyPairValues()), txnStatus), false);

    }

    /**
     * Failures in tracking and in the rating dialog are swallowed. An exception from the reminder
     * check or the fragment swap propagates to handleOrderResult's catch.
     */
    private void showSuccess() {
        trackPurchase();
        try {
            // A failing rating dialog must not stop the success screen, so any exception from it
            // is ignored.
            showRatingDialog();
        } catch (Exception ex) {

        }
        // A quick reminder is saved only for test orders whose account type is exactly "prepaid".
        // A null type saves no reminder.
        if (dataHolder.isTest() && "prepaid".equals(dataHolder.getAccount().getType())) {
            QuickReminderTable.saveReminder(buildQuickReminder(dataHolder));
        }
        progressBar.setVisibility(View.GONE);
        msg.setVisibility(View.GONE);

        GoogleAnalyticsTracker.trackScreen(activity, "Transaction Success");

        showFragmentWithOption(TransactionSuccessFragment.newInstance(dataHolder.getMobile(),
                dataHolder.getFormattedAmount()), false);
    }

    private void trackPurchase() {
        try {
            // Both hits share the gateway transaction id, and the item price equals the whole
            // order amount with quantity 1. Double.parseDouble throws on an amount such as
            // "1,000", which skips both hits because they share one try.
            GoogleAnalyticsTracker.sendCustomHit(activity, new HitBuilders.ItemBuilder()
                    .setTransactionId(dataHolder.getParser().getPgTxnId())
                    .setName(BillCategory.fromLabel(dataHolder.getProductName()).getDisplayName())
                    .setSku(dataHolder.getAccount().getCode())
                    .setCategory(CommonUtils.toTitleCase(dataHolder.getAccount().getType()))
                    .setPrice(Double.parseDouble(dataHolder.getFormattedAmount()))
                    .setQuantity(1)
                    .setCurrencyCode("INR")
                    .build());

            GoogleAnalyticsTracker.sendCustomHitVariant(activity, new HitBuilders.TransactionBuilder().setTransactionId
                    (dataHolder.getParser().getPgTxnId()).setAffiliation("CUBE").setRevenue(Double.parseDouble(dataHolder.getFormattedAmount()))
                    .setTax(0).setShipping(0).setCurrencyCode("INR").build());
        } catch (Exception ex) {
            AppLogger.debug(Log.getStackTraceString(ex));
        }


        // Mixpanel has its own try, so a failed Google Analytics hit does not stop this event.
        try {
            MixpanelTracker.trackPaymentMade(activity, dataHolder.getFormattedAmount(), BillCategory.fromLabel(dataHolder.getProductName()).getDisplayName());
        } catch (Exception ex) {
            AppLogger.debug(Log.getStackTraceString(ex));
        }
    }

    /**
     * Combines the buyer's name, email and mobile with the account's codes, circle, key values,
     * category and provider. The row is stamped with the current epoch milliseconds and a
     * normalised amount.
     */
    private QuickReminderTable buildQuickReminder(OrderDataHolder dataHolder) {
        AccountTable account = dataHolder.getAccount();
        return new QuickReminderTable(
                dataHolder.getName(), dataHolder.getEmail(),
                dataHolder.getMobile(), account.getCode(),
                account.getOptionOneCode(), account.getOptionTwoCode(),
                account.getCircleCode(), account.getServiceType(),
                account.getKeyValues(), account.getKeyPairValues(),
                account.getType(), account.getCircle(),
                account.getCategory(), getCurrentTimestamp(),
                formatAmount(dataHolder.getFormattedAmount()), dataHolder.getProductName(), account.getProvider());
    }

    private String formatAmount(String amount) {
        // stripTrailingZeros plus toPlainString turns "100.00" into "100" and "99.50" into "99.5".
        // toPlainString keeps the 1E+2 exponent form out of the stored string, and a non-numeric
        // amount throws NumberFormatException.
        BigDecimal decimal = new BigDecimal(amount).stripTrailingZeros();
        return decimal.toPlainString();
    }

    private String getCurrentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    private void callPayServer(boolean success) {
        // Orders that are neither test nor cash on delivery go through payCall, keyed by the
        // account's server id and carrying a MakePayServerModel. Test or COD orders go through
        // quickPay with a map built from the same holder. Both callbacks are empty, so the screen
        // neither waits for nor reacts to the reply.
        if (!dataHolder.isTest() && !dataHolder.isCod()) {
            ServiceFactory.getReminderService(activity).payCall(
                    "CUBE",
                    getUserEmail(), getSessionId(), ((BaseApplication) getApplication()).getSecretKey(),
                    ((BaseApplication) getApplication()).getAuthorizationHeader(),
                    dataHolder.getAccount().getServerAccountId(),
                    new MakePayServerModel(
                            dataHolder, success
                    ), new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {

                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
        } else {
            ServiceFactory.getReminderService(activity).quickPay("CUBE",
                    getUserEmail(), getSessionId(), ((BaseApplication) getApplication()).getSecretKey(),
                    ((BaseApplication) getApplication()).getAuthorizationHeader(),
                    MakePayServerModel.getQuickPayHashMap(
                            dataHolder, success), new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {

                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
        }
    }


    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    @OnClick(R.id.continueButton)
    public void onContinueClicked() {
        // Closes the activity without setting a result.
        finish();
    }

    /**
     * These FragmentNavigator methods are left empty here, along with onNavigationFinished,
     * showMessage and addFragment, so a fragment calling them gets no effect. Only
     * showFragmentWithOption acts.
     */
    @Override
    public void showFragment(BaseFragment fragment) {

    }

    @Override
    public void onNavigationFinished() {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showFragmentWithOption(BaseFragment fragment, boolean addToBackStack) {
        // The flag only selects the slide animations; addToBackStack is never called on the
        // transaction, so no entry is pushed either way. commit throws IllegalStateException if
        // called after the activity has saved its state.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack)
            transaction.setCustomAnimations(R.anim.fragment_slide_in_left,
                    R.anim.fragment_slide_out_left, R.anim.fragment_slide_in_right,
                    R.anim.fragment_slide_out_right);
        // The fragment's title serves as the tag.
        transaction.replace(R.id.container, fragment, fragment.getTitle());
        transaction.commit();
    }

    @Override
    public void addFragment(BaseFragment fragment, boolean addToBackStack) {

    }

    public OrderDataHolder getDataHolder() {
        return dataHolder;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isTxnStatus() {
        return txnStatus;
    }

    public String getTxnObject() {
        return txnObject;
    }

    public String getFailureMessage(String message) {
        // The message argument is ignored. With a parser, the text is the response message, a
        // blank line, then the special message, e.g. "Declined" and "Contact bank" two lines
        // apart; otherwise a fixed fallback is returned.
        if (dataHolder != null)
            if (dataHolder.getParser() != null) {
                return dataHolder.getParser().getRespMsg() + "\n\n"
                        + dataHolder.getParser().getSpecialMsg();
            }
        return "Transaction failed! \nPlease verify your payment settings";
    }

    public String getSuccessMessage(String mobile, String amount) {
        // When a holder is present, the parser's response message is returned and mobile and
        // amount are unused. Only without a holder is the string resource formatted with them.
        return dataHolder != null ? dataHolder.getParser().getRespMsg() : getString(R.string.string_easy_bill_success_header_text, mobile, amount);
    }

    private void showRatingDialog() {
        // The dialog is built only when SessionManager reports that a rating is due. It cannot be
        // cancelled by touch or back, so it closes through No Thanks or by choosing a non-zero
        // rating.
        if (new SessionManager(activity).shouldShowRatingDialog()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(null);
            View rateView = LayoutInflater.from(activity).inflate(R.layout.dialog_rate_us, null);
            RatingBar rating = (RatingBar) rateView.findViewById(R.id.ratingBar);
            rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // A zero rating is ignored, so the dialog stays open until a star is chosen.
                    if (ratingBar.getRating() != 0.0f) {
                        GoogleAnalyticsTracker.trackDualRater(activity, String.valueOf(ratingBar.getRating()));
                        // High ratings go to the store listing, low ones to a feedback mail.
                        if (ratingBar.getRating() > 3.0f) {
                            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // The market scheme opens a store app; if none is installed, the
                            // ActivityNotFoundException fallback opens the web store page instead.
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                            }
                        } else {
                            UserDetailsTable userDetailsTable = ((BaseApplication) activity.getApplication()).getUserDetails();
                            Intent feedback = new Intent(Intent.ACTION_SENDTO);
                            feedback.setData(Uri.parse("mailto:"));
                            feedback.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
                            // The subject carries the star value and the user id, and the body
                            // holds device details from DeviceInfo.
                            feedback.putExtra(Intent.EXTRA_SUBJECT, ratingBar.getRating() + " star rating in Cube "
                                    + userDetailsTable.getUserId());
                            feedback.putExtra(Intent.EXTRA_TEXT, DeviceInfo.getDeviceInfo(activity));
                            startActivity(Intent.createChooser(feedback, "Send Email"));
                        }


                        // The rating event goes to the queued analytics tracker with a fixed
                        // reason of NA.
                        AnalyticsTracker.getInstance(activity).queueEvent(
                                new Event("App Rating").put("stars", String.valueOf(ratingBar.getRating()))
                                        .put("reason", "NA"));

                        // The rating is recorded only for a real star choice; No Thanks never
                        // calls setRatingGiven.
                        new SessionManager(activity).setRatingGiven(true);
                        // ratingDialog is assigned from builder.show() before the user can touch
                        // the bar, so it is set when this runs.
                        ratingDialog.dismiss();
                    }
                }
            });

            builder.setView(rateView);
            builder.setCancelable(false);
            builder.setNegativeButton(activity.getString(R.string.rate_no_thanks), new
                    DialogInterface
                            .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GoogleAnalyticsTracker.trackDualRater(activity, "No Thanks!");
                    dialog.dismiss();
                }
            });
            ratingDialog = builder.show();
            ratingDialog.show();
        }
    }

}
