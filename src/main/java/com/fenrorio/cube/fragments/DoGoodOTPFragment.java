/*
 * Verifies the user with a one-time code, then runs a chain of payment requests. onCreateView
 * builds both API clients and the three callbacks, then immediately requests a code for the user's
 * mobile number. Verifying the entered code requests an access token with the one-time-pass grant;
 * the token callback starts a payment, and a SUCCESSFUL payment sends a payment-details request
 * whose callback shows a success dialog leading to the summary screen. accessToken, paymentRef and
 * paymentResult carry data between these steps, so each step depends on the previous one having
 * run. Every callback checks isAdded first, because responses can arrive after the fragment has
 * left its activity.
 */
package com.fenrorio.cube.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.BaseFragment;
import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCDoGoodGetMeStartedActivity;
import com.fenrorio.cube.config.MilaapPaymentConfig;
import com.fenrorio.cube.interfaces.MilaapAPI;
import com.fenrorio.cube.parser.milaap.GrantTypes;
import com.fenrorio.cube.parser.milaap.MilaapMakePaymentSuccess;
import com.fenrorio.cube.parser.milaap.MilaapNotifyPaymentResponse;
import com.fenrorio.cube.parser.milaap.MilaapPaymentTokenDetails;
import com.fenrorio.cube.parser.milaap.OAuthTokenValidator;
import com.fenrorio.cube.state.IdGenerator;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.SessionManager;
import com.fenrorio.cube.widgets.CustomEditText;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ClickEvent;
import com.garmerex.library.analytics.event.Event;
import com.google.gson.JsonObject;

import logging.core.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedString;

public class DoGoodOTPFragment extends BaseFragment {

    @Bind(R.id.toolbar)
    Toolbar toolBar;

    private View rootView;
    /**
     * accessToken is set by the token callback; paymentRef is a fresh id per token, sent with the
     * payment and again in the details JSON.
     */
    private String accessToken, paymentRef;
    /**
     * Built once by initCallbacks and passed by submitOtp, makePayment and fetchPaymentDetails, so
     * initCallbacks must run before any of those.
     */
    private Callback notifyCallback, paymentCallback, tokenCallback;

    /**
     * Two clients on different base URLs: milaapApi sends the details request, while otpApi sends
     * the code, token and payment requests.
     */
    private MilaapAPI milaapApi, otpApi;

    /**
     * Set by the payment callback and read later by buildPaymentJson for the customer and amount.
     */
    private MilaapMakePaymentSuccess paymentResult;

    private SessionManager tokenStore;

    private IdGenerator refGenerator;

    @Bind(R.id.verify_code_edit_text) CustomEditText otpEditText;

    /**
     * Start time of the latest code request, used for the delay figure in the analytics event.
     */
    private long otpRequestTime;

    private String lastOtp = "";

    /**
     * Set once an incoming message has filled the code; reported with the analytics event.
     */
    private boolean otpAutofilled;

    public static DoGoodOTPFragment newInstance() {
        return new DoGoodOTPFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_milaap_verifyotp, container, false);
        ButterKnife.bind(this, rootView);
        tokenStore = new SessionManager(getActivity());
        milaapApi = ServiceFactory.createMilaapService(MilaapPaymentConfig.getMilaapBaseUrl());
        otpApi = ServiceFactory.createMilaapClient(MilaapPaymentConfig.getAdminBaseUrl());
        initCallbacks();
        refGenerator = new IdGenerator();
        // The host must be a BaseActivity; it supplies the action bar and the user's mobile
        // number.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setSupportActionBar(toolBar);
        // Action-bar setup errors are logged and do not stop view creation.
        try {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setTitle(getString(R.string.title_dogood));
        } catch (Exception e) {
            AppLogger.error("Exception", e);
        }
        // A code is requested whenever the view is built, so recreating the view sends another
        // request.
        requestOtp("MOBILE", ((BaseActivity) getActivity()).getUserMobile());
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Called for its side effect of navigating back; the returned value is ignored.
            isBackEnabled();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initCallbacks() {
        tokenCallback = new Callback<MilaapPaymentTokenDetails>() {
            @Override
            public void success(MilaapPaymentTokenDetails milaapPaymentTokenDetails, Response response) {
                // getString and getActivity need an attached fragment, hence the guard before
                // touching either.
                if (isAdded()) {
                    try {
                        OAuthTokenValidator validator = new OAuthTokenValidator(milaapPaymentTokenDetails
                                .getJSON().toString());
                        tokenStore.saveMilaapToken(validator.createToken().toString());
                        accessToken = milaapPaymentTokenDetails.getAccessToken();
                        AppLogger.debug("Token received");
                        tokenStore.saveMilaapAccessToken(accessToken);
                        String tokenValue = "Bearer " + accessToken;
                        // A new payment reference is made for each token received, so a second
                        // verification gets a distinct reference.
                        paymentRef = refGenerator.generateUniqueId();

                        // totalOTPDelay is elapsed milliseconds divided by 100 with integer
                        // division; for example, 4,560 ms since requestOtp gives 45.
                        AnalyticsTracker.getInstance(getActivity()).queueEvent(new Event("Milaap User Linking")
                                .put("otpAutofilled", String.valueOf(otpAutofilled))
                                .put("totalOTPDelay", String.valueOf((System.currentTimeMillis() - otpRequestTime)/100)));

                        // The progress dialog opened by submitOtp stays open; only its message
                        // changes for the payment step.
                        CommonUtils.setProgressMessage(getString(R.string.progressMsg_make_milaap_payment));
                        makePayment(tokenValue, paymentRef);
                    } catch (IllegalStateException | NullPointerException e) {
                        CommonUtils.dismissProgressDialog();
                        AppLogger.error(Log.getStackTraceString(e));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    try {
                        CommonUtils.dismissProgressDialog();
                        AppLogger.debug("MilaapOAuthToken Error:" + error.getMessage());
                        // Every token failure is shown as an invalid code, whatever the cause.
                        CommonUtils.showSnackbar(rootView, getString(R.string.err_enter_invalid_code));
                    } catch (IllegalStateException | NullPointerException e) {
                        AppLogger.error(Log.getStackTraceString(e));
                    }
                }
            }
        };
        paymentCallback = new Callback<MilaapMakePaymentSuccess>() {
            @Override
            public void success(MilaapMakePaymentSuccess milaapMakePaymentSuccess, Response response) {
                if (isAdded()) {
                    try {
                        paymentResult = milaapMakePaymentSuccess;
                        // Only the exact status SUCCESSFUL continues the chain; a null status
                        // throws and the catch below closes the dialog.
                        if (paymentResult.getStatus().equals("SUCCESSFUL")) {
                            milaapMakePaymentSuccess.getBalance();
                            submitPaymentDetails();
                        } else {
                            CommonUtils.dismissProgressDialog();
                            // Other reasons close the dialog without a message; a null reason
                            // throws and is caught.
                            if (milaapMakePaymentSuccess.getReason().contains("insufficient balance")) {
                                CommonUtils.showMessageDialog(getActivity(),
                                        getString(R.string.string_error_laod_money_insufficient_balance));
                            }
                        }
                    } catch (IllegalStateException e) {
                        CommonUtils.dismissProgressDialog();
                        AppLogger.error("IllegalStateException : " + e.getMessage());
                    } catch (NullPointerException e) {
                        CommonUtils.dismissProgressDialog();
                        AppLogger.error("NullPointerException : " + e.getMessage());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    try {
                        // A payment failure only closes the dialog and logs; the user sees no
                        // message.
                        CommonUtils.dismissProgressDialog();
                        AppLogger.debug("MakeMilaaapPayment Error:" + error.getBodyAs(JsonObject.class));
                        AppLogger.debug("ERROR:"+error);
                        AppLogger.debug("ERROR:"+error.getResponse());
                        AppLogger.debug("ERROR:"+error.getBody());
                        // getResponse can be null when no HTTP response arrived, so these lines
                        // may throw; the catches end the logging at that point.
                        AppLogger.debug("ERROR:"+error.getResponse().getBody());
                        AppLogger.debug("failure" + new String(((TypedByteArray) error.getResponse().getBody()).getBytes()));
                    } catch (IllegalStateException e) {
                        AppLogger.error("IllegalStateException : " + e.getMessage());
                    } catch (NullPointerException e) {
                        AppLogger.error("NullPointerException : " + e.getMessage());
                    } catch (Exception e) {
                        AppLogger.error("Exception : " + e.getMessage());
                    }
                }
            }
        };
        notifyCallback = new Callback<MilaapNotifyPaymentResponse>() {
            @Override
            public void success(MilaapNotifyPaymentResponse notifyPaymentResponse, Response response) {
                if (isAdded()) {
                    try {
                        // The dialog closes before the null check, so it closes even when the body
                        // is empty.
                        CommonUtils.dismissProgressDialog();
                        if (notifyPaymentResponse != null) {
                            AppLogger.debug("Notify No of Ben:" + notifyPaymentResponse.getNumberOfBeneficiaries());
                            AppLogger.debug("Notify is Contribute:" + notifyPaymentResponse.getContributedToRequestedBeneficiary());
                            if (!notifyPaymentResponse.getBeneficiaries().isEmpty()) {
                                AppLogger.debug("Notify Ben ID:" + notifyPaymentResponse.getBeneficiaries().get(0).getBeneficiaryId());
                            }
                        }
                        // Success is shown whether or not the response body was null.
                        showPaymentSuccess();
                    } catch (IllegalStateException e) {
                        AppLogger.error("IllegalStateException : " + e.getMessage());
                    } catch (NullPointerException e) {
                        AppLogger.error("NullPointerException : " + e.getMessage());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    try {
                        CommonUtils.dismissProgressDialog();
                        AppLogger.debug("Notify Error:" + error.getBodyAs(JsonObject.class));
                        ((CCDoGoodGetMeStartedActivity) getActivity()).showSummaryFragment();
                    } catch (IllegalStateException e) {
                        AppLogger.error("IllegalStateException : " + e.getMessage());
                    } catch (NullPointerException e) {
                        AppLogger.error("NullPointerException : " + e.getMessage());
                    }
                }
            }
        };
    }

    @Override
    public String getTitle() {
        return "DoGoodOTPFragment";
    }

    @Override
    public boolean isBackEnabled() {
        navigateBack();
        return true;
    }

    private void navigateBack() {
        host.onNavigationFinished();
    }

    /*************************** Verify OTP flow *********************************/

    public void requestOtp(String type, String mobileNo) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Body holds a fixed source, the code type and the number; a JSONException leaves
            // fields out and the request is still sent.
            jsonObject.put("source", "RIO");
            jsonObject.put("otpType", type);
            jsonObject.put("identity", mobileNo);
        } catch (JSONException e) {
        }
        // The timestamp is taken before sending, so the reported delay includes network time.
        otpRequestTime = System.currentTimeMillis();
        // Both outcomes only log, and the screen shows nothing either way.
        getOtpApi().requestOtp(new TypedString(jsonObject.toString()), new Callback<Response>() {
            @Override
            public void success(Response response, Response ignored) {
                AppLogger.debug("Milaap OTP requested");
            }

            @Override
            public void failure(RetrofitError error) {
                AppLogger.debug("Milaap OTP request Error:" + error.getMessage());
            }
        });
    }

    public MilaapAPI getOtpApi() {
        // Created lazily in case this runs before onCreateView assigns the client.
        if (otpApi == null) {
            otpApi = ServiceFactory.createMilaapClient(MilaapPaymentConfig.getAdminBaseUrl());
        }
        return otpApi;
    }

    public void fillOtp(String otp) {
        AppLogger.debug("Message otp received");
        // Ignores codes arriving while the fragment is detached or its views are unbound, such as
        // after onDestroyView.
        if (!isAdded() || otpEditText == null) {
            return;
        }
        // An empty or null code is skipped and does not mark the field as autofilled.
        if (!TextUtils.isEmpty(otp)) {
            otpEditText.setText(otp);
            otpAutofilled = true;
            lastOtp = otp;
            // Puts the cursor after the last character of the filled code.
            otpEditText.setSelection(otp.length());
        }
    }

    @OnClick(R.id.btnResendCode)
    void resendCode() {
        AnalyticsTracker.getInstance().queueEvent(new ClickEvent().setModule("Do Good Link User").setClickedView("Resend").addDefaults());
        // Resending also resets otpRequestTime, so the reported delay restarts from the new
        // request.
        requestOtp("MOBILE", ((BaseActivity) getActivity()).getUserMobile());
    }

    @OnClick(R.id.btnverifyotp)
    void verifyAndValidateCode() {
        if (validateOtpInput()) {
            submitOtp(((BaseActivity) getActivity()).getUserMobile(), otpEditText.getText().toString());
        }
    }

    /**
     * Returns true only for a non-empty code while online. The empty check comes first, so an
     * offline user with an empty field sees only the snackbar and no no-internet broadcast.
     */
    boolean validateOtpInput() {
        boolean valid = false;
        if (TextUtils.isEmpty(otpEditText.getText().toString())) {
            Snackbar.make(rootView, getString(R.string.err_verifyCode_empty),
                    0).show();
        } else {
            if (!ConnectivityChecker.isOnline(getActivity())) {
                getActivity().sendBroadcast(new Intent("com.fenrorio.NO_INTERNET"));
            } else {
                valid = true;
            }
        }
        return valid;
    }

    public void submitOtp(String mobileNo, String otp) {
        // This dialog stays open through the chained requests until one of the callbacks closes
        // it.
        CommonUtils.showProgressDialog(getActivity(), getString(R.string.progressMsg_verifyingOtp), false, null);
        getOtpApi().getSignInWithOTPToken(MilaapPaymentConfig.getPaymentChannel(),
                MilaapPaymentConfig.getClientSecret(), GrantTypes.onetimepass.toString(), mobileNo, otp, tokenCallback);
    }

    private void submitPaymentDetails() {
        // A null paymentResult means no payment response was stored, so the dialog closes with a
        // generic error.
        if (paymentResult != null) {
            // buildPaymentJson runs twice: the auth key comes from one copy and the request body
            // from another, both with the same values.
            String authkey = refGenerator.buildKey(buildPaymentJson());
            TypedString typedString = new TypedString(MilaapPaymentConfig.buildPaymentJson(buildPaymentJson()));
            fetchPaymentDetails(authkey,typedString);
        } else {
            CommonUtils.dismissProgressDialog();
            Snackbar.make(rootView, getString(R.string.err_msg_somethingWrong),
                    0).show();
        }
    }

    public void fetchPaymentDetails(String authkey, TypedString paymentParams) {
        getPaymentApi().getFinalMilaaapPaymentDetails(authkey, paymentParams, notifyCallback);
    }

    private JSONObject buildPaymentJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The host must be the get-started activity; its profile id becomes the loan id.
            jsonObject.put("loan_id", ((CCDoGoodGetMeStartedActivity) getActivity()).getMilaapProfile().getId());
            // The same customer value fills both the email and the name.
            jsonObject.put("user_email", paymentResult.getCutsomer());
            jsonObject.put("user_name", paymentResult.getCutsomer());
            jsonObject.put("currency", "INR");
            jsonObject.put("send_thankyou_mail", false);
            jsonObject.put("amount_paid", paymentResult.getAmount().getValue());
            jsonObject.put("payment_ref", paymentRef);
        } catch (JSONException e) {
            AppLogger.error("JSONException",e);
        }
        return jsonObject;
    }

    public MilaapAPI getPaymentApi() {
        if (milaapApi == null) {
            milaapApi = ServiceFactory.createMilaapService(MilaapPaymentConfig.getMilaapBaseUrl());
        }
        return milaapApi;
    }

    public void makePayment(String tokenValue, String paymentRef) {
        // Sent through the OTP client with the bearer header, the payment reference and the fixed
        // amount and currency strings; the outcome goes to paymentCallback.
        getOtpApi().makeMilaaapPayment(tokenValue, paymentRef, "100", "INR", "", paymentCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showPaymentSuccess() {
        CommonUtils.showAlertDialog(getActivity(), getString(R.string.string_payment_successful_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping the dialog's button adds the summary fragment through the host.
                        host.addFragment(DoGoodSummaryFragment.newInstance(false), true);
                    }
                });
    }
}
