/*
 * Shows a user's lending figures beside community-wide totals and lets the user pick a recurring
 * auto-lend amount of 0, 50 or 100 with a snapping seek bar. onCreateView builds two API clients,
 * sets up the callbacks, then requests the profile summary. The summary callback either fills the
 * figures and reveals the auto-lend controls, or, on an email error, switches to a not-registered
 * layout. done() then creates or updates the auto-lend subscription, or, when no summary loaded,
 * moves the host to the get-me-started screen. A successful subscription call saves its id, shows
 * a confirmation and finishes the activity.
 */
package com.fenrorio.cube.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import logging.core.AppLogger;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.BaseFragment;
import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCDoGoodGetMeStartedActivity;
import com.fenrorio.cube.config.MilaapPaymentConfig;
import com.fenrorio.cube.state.AmountFormatter;
import com.fenrorio.cube.interfaces.MilaapAPI;
import com.fenrorio.cube.parser.milaap.MilaapAutoLendResponse;
import com.fenrorio.cube.parser.milaap.MilaapSummaryDetails;
import com.fenrorio.cube.parser.milaap.MilaapSummaryError;
import com.fenrorio.cube.parser.milaap.UserSummary;
import com.fenrorio.cube.utils.SessionManager;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.widgets.CustomButton;
import com.fenrorio.cube.widgets.CustomTextView;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ClickEvent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The toolbar setup and the user email need a BaseActivity host, and done() and back navigation
 * need a CCDoGoodGetMeStartedActivity host; those paths cast getActivity() and throw
 * ClassCastException under any other host.
 */
public class DoGoodSummaryFragment extends BaseFragment {

    @Bind(R.id.allSummaryLayout)
    RelativeLayout allSummaryLayout;

    @Bind(R.id.toolbar)
    Toolbar toolBar;

    @Bind(R.id.youLoansGiven)
    CustomTextView youLoansGives;

    @Bind(R.id.youLifeImpacted)
    CustomTextView youLivesImpacted;

    @Bind(R.id.youtotalAmount)
    CustomTextView youTotalAmount;

    /**
     * Hidden together with the summary when the user is reported unknown; nothing else here
     * changes it.
     */
    @Bind(R.id.dummyOverlay)
    View dummyOverlay;

    @Bind(R.id.citrusLoansGiven)
    CustomTextView citrusLoansGives;

    @Bind(R.id.citrusLifeImpacted)
    CustomTextView citrusLivesImpacted;

    @Bind(R.id.citrusTotalAmount)
    CustomTextView citrusTotalAmount;

    @Bind(R.id.autoLendLayout)
    RelativeLayout autoLendLayout;

    /**
     * Its progress is sent as the auto-lend amount, after onStopTrackingTouch has snapped it to 0,
     * 50 or 100.
     */
    @Bind(R.id.seekBar)
    SeekBar autolend_seek;

    @Bind(R.id.labelNoThanks)
    CustomTextView labelNoThanks;

    @Bind(R.id.label50)
    CustomTextView label50;

    @Bind(R.id.label100)
    CustomTextView label100;

    @Bind(R.id.summeryScroll)
    ScrollView summaryScroll;

    @Bind(R.id.btndonesummary)
    CustomButton doneSummery;

    @Bind(R.id.userNotExistLayout)
    LinearLayout userNotExistLayout;

    /**
     * Client built on the admin base URL, used only for the subscription add and update calls; the
     * summary request uses a separate client built in onCreateView.
     */
    private MilaapAPI mLendapi;
    AmountFormatter formatter;
    /**
     * Overwritten with the amount the server returns after a successful subscription call.
     */
    private int autoLendAmount = 50;
    private Callback<MilaapAutoLendResponse> autoLendCallback;
    private Callback<MilaapSummaryDetails> summaryCallback;
    private SessionManager summaryTracker;
    /**
     * Read from the DRAWER_LEND_SUMMARY argument; it decides whether back navigation leads to the
     * OTP screen.
     */
    private boolean fromDrawer;
    /**
     * True only after the summary request succeeds; done() uses it to choose between subscribing
     * and sending the user to get-me-started.
     */
    private boolean summaryLoaded;
    /**
     * Holds "Bearer " plus the saved partner token, or null when none is saved; while it is null,
     * done() sends no subscription request even after the summary has loaded.
     */
    private String milaapUserId;
    /**
     * True when a saved subscription id is above 0, or after any successful subscription call; it
     * selects update over add in done().
     */
    private boolean autoLendSubscribed;

    public static DoGoodSummaryFragment newInstance(boolean isInDrawer) {
        DoGoodSummaryFragment instance = new DoGoodSummaryFragment();
        Bundle args = new Bundle();
        args.putBoolean("DRAWER_LEND_SUMMARY", isInDrawer);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments fromDrawer stays false, so back leads to the OTP screen.
        if (getArguments() != null) {
            fromDrawer = getArguments().getBoolean("DRAWER_LEND_SUMMARY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_do_good_summery, container, false);
        // Must run before any bound field is used below.
        ButterKnife.bind(this, v);
        formatter = new AmountFormatter();
        summaryTracker = new SessionManager(getActivity());
        // Auto-lend is authorised with the partner token of the user's last lending sign-in; a
        // saved subscription id means the choice updates that subscription.
        String partnerToken = summaryTracker.getMilaapAccessToken();
        milaapUserId = TextUtils.isEmpty(partnerToken) ? null : "Bearer " + partnerToken;
        autoLendSubscribed = summaryTracker.getAutoLendId() > 0;
        // The summary client stays local because it is used once below, while mLendapi keeps the
        // admin client for later subscription calls.
        MilaapAPI milaapClient = ServiceFactory.createMilaapService(MilaapPaymentConfig.getMilaapBaseUrl());
        mLendapi = ServiceFactory.createMilaapClient(MilaapPaymentConfig.getAdminBaseUrl());

        labelNoThanks.setTextSize(14);
        label50.setTextSize(14);
        label100.setTextSize(14);

        // Stays hidden until showSummary reveals it, so no amount can be picked before the figures
        // arrive.
        autoLendLayout.setVisibility(View.INVISIBLE);

        // Must come before the request because summaryCallback is passed to it, and it also
        // attaches the seek bar listener.
        initCallbacks();
        CommonUtils.showProgressDialog(getActivity(),
                getString(R.string.progressMsg_get_milaap_summary), false, null);
        // The progress dialog opened above is dismissed by either branch of summaryCallback, but
        // only while the fragment is still added.
        milaapClient.getMilaapProfileSummary("PARTNER_COMMUNITY", ((BaseActivity) getActivity()).getUserEmail(), getSessionKey(), summaryCallback);

        BaseActivity baseFragmentActivity = (BaseActivity) getActivity();
        baseFragmentActivity.setSupportActionBar(toolBar);
        baseFragmentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        baseFragmentActivity.getSupportActionBar().setTitle(getString(R.string.title_dogood));
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Home returns true even when isBackEnabled reports false, so the up press is always
        // consumed here.
        if (item.getItemId() == android.R.id.home) {
            isBackEnabled();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void initCallbacks() {
        /**
         * Success & Failure callback definition for get user summary
         */
        summaryCallback = new Callback<MilaapSummaryDetails>() {
            @Override
            public void success(MilaapSummaryDetails milaapSummaryDetails, Response response) {
                // The isAdded guard keeps a late response from touching views or calling getString
                // after the fragment has been detached.
                if (DoGoodSummaryFragment.this.isAdded()) {
                    CommonUtils.dismissProgressDialog();
                    summaryLoaded = true;
                    AppLogger.log("Summary Success Value :" + milaapSummaryDetails.getLivesImpacted());
                    summaryScroll.setVerticalScrollBarEnabled(true);
                    summaryScroll.setHorizontalScrollBarEnabled(true);
                    summaryScroll.setScrollbarFadingEnabled(false);
                    showSummary(milaapSummaryDetails);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (DoGoodSummaryFragment.this.isAdded()) {
                    CommonUtils.dismissProgressDialog();
                    try {
                        // A null error body or a null errors object throws inside this try, which
                        // lands in the catch and shows the retry dialog.
                        MilaapSummaryError summaryError = (MilaapSummaryError) error.getBodyAs(MilaapSummaryError.class);
                        AppLogger.log("Summary Error Value :" + summaryError.getErrors());
                        // A non-empty email error is taken as an unknown user: the summary is
                        // hidden, the not-registered layout is shown, and summaryLoaded stays
                        // false so done() leads to get-me-started.
                        if (!TextUtils.isEmpty(summaryError.getErrors().getEmail())) {
                            summaryLoaded = false;
                            doneSummery.setVisibility(View.GONE);
                            dummyOverlay.setVisibility(View.GONE);
                            allSummaryLayout.setVisibility(View.INVISIBLE);
                            userNotExistLayout.setVisibility(View.VISIBLE);
                        } else {
                            showRetryDialog();
                        }
                    } catch (Exception e) {
                        AppLogger.logException("Exception", e);
                        showRetryDialog();
                    }
                }
            }
        };

        /**
         * Success & Failure callback definition for autolend
         */
        autoLendCallback = new Callback<MilaapAutoLendResponse>() {
            @Override
            public void success(MilaapAutoLendResponse autoLendResponse, Response response) {
                if (DoGoodSummaryFragment.this.isAdded()) {
                    CommonUtils.dismissProgressDialog();
                    // The Integer id is narrowed to int and then widened to long for storage;
                    // later updates send this saved id.
                    summaryTracker.saveAutoLendId((long) autoLendResponse.getId().intValue());
                    // Marks the subscription so that a later done() in this fragment updates it
                    // instead of adding a new one.
                    autoLendSubscribed = true;
                    autoLendAmount = autoLendResponse.getAmount();
                    // The confirmation reads the seek bar, not autoLendAmount, to choose its
                    // message.
                    showAutoLendConfirmation();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (DoGoodSummaryFragment.this.isAdded()) {
                    CommonUtils.dismissProgressDialog();
                    CommonUtils.showMessageDialog(getActivity(),
                            getString(R.string.err_msg_somethingWrong));
                }
            }
        };

        autolend_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps on release: 0 to 30 becomes 0, 31 to 74 becomes 50, and 75 and up becomes
                // 100. For example, 40 gives 50, 74 gives 50 and 75 gives 100.
                if (autolend_seek.getProgress() <= 30) {
                    autolend_seek.setProgress(0);
                } else if (autolend_seek.getProgress() > 25 && autolend_seek.getProgress() <= 50) {
                    autolend_seek.setProgress(50);
                } else if (autolend_seek.getProgress() > 50 && autolend_seek.getProgress() < 75) {
                    autolend_seek.setProgress(50);
                } else {
                    autolend_seek.setProgress(100);
                }
            }
        });
    }

    private void showRetryDialog() {
        CommonUtils.showAlertDialog(getActivity(), getString(R.string.err_msg_try_after_sometime), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Pressing the dialog button leaves this screen through the activity's back
                // handling.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * The user figures come from the nested UserSummary and the community figures from the
     * top-level object; amounts pass through float before formatting.
     */
    private void showSummary(final MilaapSummaryDetails milaapSummary) {
        doneSummery.setVisibility(View.VISIBLE);
        doneSummery.setText(getString(R.string.btn_Done));
        autoLendLayout.setVisibility(View.VISIBLE);
        UserSummary userSummary = milaapSummary.getUserSummary();
        youLoansGives.setText(String.valueOf(userSummary.getNoOfPayments()));
        youTotalAmount.setText(formatter.formatAmount(userSummary.getAmountRaised().floatValue()));
        youLivesImpacted.setText(String.valueOf(userSummary.getLivesImpacted()));

        citrusLoansGives.setText(String.valueOf(milaapSummary.getNoOfPayments()));
        citrusTotalAmount.setText(formatter.formatAmount(milaapSummary.getAmountRaised().floatValue()));
        citrusLivesImpacted.setText(String.valueOf(milaapSummary.getLivesImpacted()));

        // The stored loan count comes from getLoansMade, while the on-screen community count above
        // uses getNoOfPayments.
        summaryTracker.saveCommunitySummary(String.valueOf(milaapSummary.getLoansMade()),
                formatter.formatAmount(milaapSummary.getAmountRaised().floatValue()), String.valueOf(milaapSummary.getLivesImpacted()));

    }


    /**
     * Reached from both bound buttons.
     */
    @OnClick({R.id.btndonesummary, R.id.btnAddAccountSummary})
    void done() {
        // If the summary never loaded (still pending, failed, or unknown user), the press opens
        // the get-me-started fragment instead, which needs the CCDoGoodGetMeStartedActivity host.
        if (summaryLoaded) {
            //autolend
            if (milaapUserId != null) {
                CommonUtils.showProgressDialog(getActivity(),
                        getString(R.string.progressMsg_add_autolend), false, null);
                if (!autoLendSubscribed) {
                    // The amount sent is the snapped seek bar progress, and the last flag is "1"
                    // for any nonzero amount and "0" for 0; for example, progress 50 sends "50",
                    // "1", "1".
                    mLendapi.lendAddMilaapSubscription(milaapUserId, "Milaap", String.valueOf(autolend_seek.getProgress()),
                            "1", (autolend_seek.getProgress() > 0) ? "1" : "0", autoLendCallback);
                    AnalyticsTracker.getInstance().queueEvent(new ClickEvent()
                            .setModule("Auto Lend")
                            .setClickedView("Get Me Started")
                            .addDefaults());
                } else {
                    // An update sends the saved subscription id in the place where an add sends
                    // the partner name.
                    mLendapi.lendUpdateMilaapSubscription(milaapUserId, String.valueOf(summaryTracker.getAutoLendId()), String.valueOf(autolend_seek.getProgress()),
                            "1", (autolend_seek.getProgress() > 0) ? "1" : "0", autoLendCallback);
                }
            }

        } else {
            ((CCDoGoodGetMeStartedActivity) getActivity()).replaceFragment(DoGoodGetMeStartedFragment.newInstance(), true);
        }
    }

    private String getSessionKey() {
        // Joins the configured auth header and the payments signature with a colon; the result is
        // sent with the summary request.
        return MilaapPaymentConfig.getAuthHeader()
                + ":" + MilaapPaymentConfig.getPaymentsEndpointSignature();
    }

    @Override
    public String getTitle() {
        return "DoGoodSummaryFragment";
    }

    @Override
    public boolean isBackEnabled() {
        // Drawer instances return false without navigating; otherwise the OTP fragment is shown
        // and true reports that back was handled.
        if (fromDrawer) {
            return false;
        } else {
            navigateToOtp();
            return true;
        }
    }

    private void navigateToOtp() {

        ((CCDoGoodGetMeStartedActivity) getActivity()).showOtpFragment();
    }

    private void showAutoLendConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.lend_money);
        // Picks the message, the analytics label and the push setting from the seek bar: 50 and
        // 100 enable push, and any other value (0 after snapping) disables it.
        switch (autolend_seek.getProgress()) {
            case 50:
                AnalyticsTracker.getInstance().queueEvent(new ClickEvent()
                        .setModule("Auto Lend")
                        .setClickedView("Rs 50")
                        .markSet());
                ((BaseApplication) getActivity().getApplication()).setPushEnabled(true);
                builder.setMessage(R.string.auto_lend_50);
                break;
            case 100:
                AnalyticsTracker.getInstance().queueEvent(new ClickEvent()
                        .setModule("Auto Lend")
                        .setClickedView("Rs 100")
                        .markSet());
                ((BaseApplication) getActivity().getApplication()).setPushEnabled(true);
                builder.setMessage(R.string.auto_lend_100);
                break;
            default:
                AnalyticsTracker.getInstance().queueEvent(new ClickEvent()
                        .setModule("Auto Lend")
                        .setClickedView("Rs 0")
                        .markSet());
                ((BaseApplication) getActivity().getApplication()).setPushEnabled(false);
                builder.setMessage(R.string.auto_lend_switchoff);
                break;
        }
        // OK dismisses the dialog and then finishes the whole activity, so the user leaves the
        // auto-lend flow after any successful choice.
        builder.setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finishActivity();
            }
        });
        builder.show();
    }

    private void finishActivity() {
        getActivity().finish();
    }
}
