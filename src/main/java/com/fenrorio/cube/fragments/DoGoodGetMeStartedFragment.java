/*
 * Shows a borrower profile fetched from a remote API and lets the user lend a fixed 100 INR to it
 * through a chain of asynchronous calls. onCreateView binds the views, styles the app bar, builds
 * the Retrofit callbacks and, when online, requests the profile, which profileCallback writes into
 * the views. Tapping the lend button hands off to the host activity's OTP screen when no access
 * token is stored. Otherwise it goes through ensureValidToken, which refreshes an expired token
 * before tokenCallback sends the payment. A successful payment leads to submitPayment, whose
 * notify request ends in a success dialog or the summary screen. The callbacks share paymentRef,
 * profileDetails and paymentSuccess, and they act only while the fragment is still added.
 */
package com.fenrorio.cube.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.BaseFragment;
import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCDoGoodGetMeStartedActivity;
import com.fenrorio.cube.config.MilaapPaymentConfig;
import com.fenrorio.cube.interfaces.MilaapAPI;
import com.fenrorio.cube.parser.milaap.GrantTypes;
import com.fenrorio.cube.parser.milaap.MilaapMakePaymentSuccess;
import com.fenrorio.cube.parser.milaap.MilaapNotifyPaymentResponse;
import com.fenrorio.cube.parser.milaap.MilaapPaymentTokenDetails;
import com.fenrorio.cube.parser.milaap.MilaapProfileDetails;
import com.fenrorio.cube.parser.milaap.OAuthTokenValidator;
import com.fenrorio.cube.state.IdGenerator;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.MessageHelper;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.SessionManager;
import com.fenrorio.cube.widgets.AspectRatioImageView;
import com.fenrorio.cube.widgets.CustomButton;
import com.fenrorio.cube.widgets.CustomTextView;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ClickEvent;
import com.garmerex.library.analytics.event.Event;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import logging.core.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedString;

public class DoGoodGetMeStartedFragment extends BaseFragment {

    /**
     * Both services are created lazily by their getters, against different base URLs, so read them
     * through getProfileApi and getPaymentApi.
     */
    private MilaapAPI profileApi;
    private MilaapAPI paymentApi;
    /**
     * initCallbacks assigns these during onCreateView, so a request sent before that would pass
     * null.
     */
    private Callback profileCallback;
    private Callback paymentCallback;

    private DisplayImageOptions imageOptions;

    private SessionManager tokenStore;

    /**
     * Set only when a refreshed token arrives, and saved into tokenStore at the same moment.
     */
    private String accessToken;

    /**
     * Generated fresh for each payment attempt in tokenCallback and used again as payment_ref in
     * buildPaymentParams, so the notify step names the same request ID that makePayment sent.
     */
    private String paymentRef;

    private IdGenerator referenceGenerator;

    private Callback notifyCallback;
    /**
     * The callbacks store these, and buildPaymentParams reads them later, so both must be set
     * before submitPayment builds its request.
     */
    private MilaapMakePaymentSuccess paymentSuccess;
    private MilaapProfileDetails profileDetails;

    private TokenCallback tokenCallback;

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;

    @Bind(R.id.collapsingToolbar)
    protected CollapsingToolbarLayout collapsingToolbarLayout;

    @Bind(R.id.imageViewScheme)
    protected AspectRatioImageView imageViewScheme;

    @Bind(R.id.buttonLendMoney)
    protected CustomButton buttonLendMoney;

    @Bind(R.id.tvShortDesc)
    protected CustomTextView tvShortDesc;

    @Bind(R.id.tvLongDesc)
    protected CustomTextView tvLongDesc;

    @Bind(R.id.tvFunded)
    protected CustomTextView tvFunded;

    @Bind(R.id.tvStillRequires)
    protected CustomTextView tvStillRequires;

    @Bind(R.id.tvFundTerm)
    protected CustomTextView tvFundTerm;

    @Bind(R.id.lendMainLayout)
    protected View lendMainLayout;

    private View rootView;

    /**
     * Takes no arguments: all displayed data comes from the network after the view is created.
     */
    public static DoGoodGetMeStartedFragment newInstance(){
        DoGoodGetMeStartedFragment fragment = new DoGoodGetMeStartedFragment();
        return fragment;
    }

    @Override
    public String getTitle() {
        return "DoGoodGetMeStartedFragment";
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading, empty-URI and failure states all map to the same placeholder. RGB_565 uses two
        // bytes per pixel instead of four, which halves the memory used by the header photo.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.dummy_placeholder)
                .showImageForEmptyUri(R.drawable.dummy_placeholder)
                .showImageOnFail(R.drawable.dummy_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_do_good_get_me_started, container, false);
        // A new generator for each view creation. It supplies payment reference IDs and builds the
        // notify request key.
        referenceGenerator = new IdGenerator();
        // The order matters. Binding must come before setupToolbar, which dereferences
        // collapsingToolbarLayout and imageViewScheme. initCallbacks must come before
        // loadProfileIfOnline, which passes profileCallback to the request.
        ButterKnife.bind(this, rootView);
        setupToolbar();
        initCallbacks();
        loadProfileIfOnline();
        return rootView;
    }

    private void setupToolbar(){
        // The casts assume the host is an AppCompatActivity. Any exception is only logged, so the
        // rest of the setup still runs.
        try {
            if (toolbar != null) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

                ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }catch (Exception npe)
        {
            AppLogger.error("Exception",npe);
        }
        // The title stays blank until populateProfile sets the borrower name.
        collapsingToolbarLayout.setTitle("");

        // tokenStore is created here, so performLendMoney and the token methods depend on
        // setupToolbar having run first.
        tokenStore = new SessionManager(getActivity());

        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 draws the header photo in grayscale.
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageViewScheme.setColorFilter(filter);

        ViewGroup appBarLayout = (ViewGroup) rootView.findViewById(R.id.appbar);

        // Each non-clickable child of the app bar gets a listener that consumes every touch, so
        // dragging on it cannot collapse or expand the bar. Clickable children keep their own
        // handling.
        for (int i=0;i<appBarLayout.getChildCount();i++)
        {
            View child = appBarLayout.getChildAt(i);
            if(!child.isClickable()){
                child.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        //Disabling collapsing feature on Toolbar
                        return true;
                    }
                });
            }

        }

    }

    public MilaapAPI getProfileApi(){
        // Created once on first use and reused for profile and notify calls.
        if(profileApi == null){
            profileApi = ServiceFactory.createMilaapService(MilaapPaymentConfig.getMilaapBaseUrl());
        }
        return profileApi;
    }

    public MilaapAPI getPaymentApi(){
        // Built with createMilaapClient against the admin base URL, unlike the profile service.
        // Payments and token refreshes go through it.
        if(paymentApi == null){
            paymentApi = ServiceFactory.createMilaapClient(MilaapPaymentConfig.getAdminBaseUrl());
        }
        return paymentApi;
    }

    private void loadProfileIfOnline(){
        // When offline, no request is made and a NO_INTERNET broadcast goes out. When online, a
        // progress dialog is shown, and one of the profileCallback branches dismisses it.
        if (ConnectivityChecker.isOnline(getActivity())) {
            CommonUtils.showProgressDialog(getActivity(), getString(R.string.progressMsg_get_milaap_profile), false, null);
            loadProfile(MilaapPaymentConfig.getAuthHeader());
        }else {
            getActivity().sendBroadcast(new Intent("com.fenrorio.NO_INTERNET"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initCallbacks(){
        profileCallback = new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleProfileSuccess((MilaapProfileDetails)o, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // Acts only while attached, because getActivity and getString need an attached
                // fragment. The dialog's OK button closes it and leaves the screen through
                // onBackPressed.
                if(isAdded()){
                    CommonUtils.dismissProgressDialog();
                    AppLogger.error("MilaapProfile Error:" + error.getMessage());
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.string_error_profile_failure));
                    builder.setCancelable(false);
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            getActivity().onBackPressed();
                        }
                    });
                    builder.setNeutralButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getActivity().onBackPressed();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }

            public void handleProfileSuccess(MilaapProfileDetails profileDetails, Response response){
                boolean isAttached = isAdded();
                try {
                    if (isAttached) {
                        AppLogger.info("getProfileCallback:Success");
                        DoGoodGetMeStartedFragment.this.profileDetails = profileDetails;

                        String fundedAmount = null,stillRequires = null;
                        try
                        {
                            // The funded amount is required minus pending: required "5000" and
                            // pending "1200" give 3800.0, stored as "3800.0". If either string is
                            // not a number, fundedAmount stays null and populateProfile leaves the
                            // funded text blank.
                            float fundedAmountFloat = Float.valueOf(DoGoodGetMeStartedFragment.this.profileDetails.getAmountRequired());
                            float stillRequiresFloat = Float.valueOf(DoGoodGetMeStartedFragment.this.profileDetails.getAmountPending());
                            float _fundedAmount = fundedAmountFloat -  stillRequiresFloat;
                            fundedAmount = String.valueOf(_fundedAmount);
                        }catch (NumberFormatException e){
                            AppLogger.error("NumberFormatException",e);
                        }

                        // The raw pending string, which populateProfile formats later.
                        stillRequires = DoGoodGetMeStartedFragment.this.profileDetails.getAmountPending();
                        // The lend button is revealed only once a profile has arrived, so
                        // profileDetails is set by the time performLendMoney can hand it to the
                        // host activity.
                        lendMainLayout.setVisibility(View.GONE);
                        CommonUtils.dismissProgressDialog();
                        buttonLendMoney.setVisibility(View.VISIBLE);
                        populateProfile(DoGoodGetMeStartedFragment.this.profileDetails, fundedAmount, stillRequires);
                    }
                } catch (IllegalStateException e) {
                    // These exceptions are logged without any further handling.
                    AppLogger.error("IllegalStateException : " + e.getMessage());
                } catch (NullPointerException e) {
                    AppLogger.error("NullPointerException : " + e.getMessage());
                }
            }
        };

        paymentCallback = new Callback() {
            @Override
            public void success(Object o, Response response) {
                // The cast assumes this service call returns MilaapMakePaymentSuccess.
                handleMakePaymentSuccess((MilaapMakePaymentSuccess)o, response);
            }

            @Override
            public void failure(RetrofitError error) {
                if(isAdded()) {
                    // For network failures getResponse() is null, so the later log lines can
                    // throw. The final catch logs anything else. The user gets no message, only a
                    // closed progress dialog.
                    try{
                        CommonUtils.dismissProgressDialog();
                        AppLogger.debug("MakeMilaaapPayment Error:" + error.getBodyAs(JsonObject.class));
                        AppLogger.debug("ERROR:"+error);
                        AppLogger.debug("ERROR:"+error.getResponse());
                        AppLogger.debug("ERROR:"+error.getBody());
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

            public void handleMakePaymentSuccess(MilaapMakePaymentSuccess paymentSuccess, Response response){

                if(isAdded()) {
                    try{
                        // The analytics event records the amount and ref before the status check,
                        // so it is also queued for payments that did not succeed.
                        AnalyticsTracker.getInstance(getActivity())
                                .queueEvent(new Event("Milaap Lend Money Done")
                                        .put("amount","" + paymentSuccess.getAmount().getValue())
                                        .put("transactionID", ""+ paymentSuccess.getRef()));
                        DoGoodGetMeStartedFragment.this.paymentSuccess = paymentSuccess;
                        // Only status "SUCCESSFUL" goes on to submitPayment, which keeps the
                        // progress dialog open for the notify step. Any other status closes the
                        // dialog and shows a message only when the reason contains "insufficient
                        // balance".
                        if (DoGoodGetMeStartedFragment.this.paymentSuccess.getStatus().equals("SUCCESSFUL")) {
                            paymentSuccess.getBalance();

                            submitPayment();
                        } else {
                            CommonUtils.dismissProgressDialog();
                            if (paymentSuccess.getReason().contains("insufficient balance")) {
                                CommonUtils.showMessageDialog(getActivity(), getString(R.string.string_error_laod_money_insufficient_balance));
                            }
                        }
                    } catch (IllegalStateException e) {
                        AppLogger.error("IllegalStateException : " + e.getMessage());
                    } catch (NullPointerException e) {
                        AppLogger.error("NullPointerException : " + e.getMessage());
                    }
                }
            }
        };

        notifyCallback = new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleNotifySuccess((MilaapNotifyPaymentResponse)o, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // A notify failure still moves on to the summary screen through the host, which
                // must be a CCDoGoodGetMeStartedActivity. The isFinishing check skips the dialog
                // and screen changes while the activity is closing.
                if (isAdded() && !getActivity().isFinishing()){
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

            public void handleNotifySuccess(MilaapNotifyPaymentResponse notifyResponse, Response response){
                // A null body still counts as success: the beneficiary logging is skipped and the
                // success dialog is shown.
                if (isAdded() && !getActivity().isFinishing()){
                    try {
                        CommonUtils.dismissProgressDialog();
                        if(notifyResponse != null) {
                            AppLogger.debug("Notify No of Ben:" + notifyResponse.getNumberOfBeneficiaries());
                            AppLogger.debug("Notify is Contribute:"+ notifyResponse.getContributedToRequestedBeneficiary());
                            // Only the first beneficiary's ID is logged. The isEmpty guard keeps
                            // get(0) off an empty list.
                            if (!notifyResponse.getBeneficiaries().isEmpty()) {
                                AppLogger.debug("Notify Ben ID:" + notifyResponse.getBeneficiaries().get(0).getBeneficiaryId());
                            }

                        }
                        showPaymentSuccess();
                    } catch (IllegalStateException e) {
                        AppLogger.error("IllegalStateException : " + e.getMessage());
                    } catch (NullPointerException e) {
                        AppLogger.error("NullPointerException : " + e.getMessage());
                    }
                }
            }
        };

        tokenCallback = new TokenCallback() {
            @Override
            public void onTokenReceived(String accessToken) {
                if(isAdded()) {
                    CommonUtils.showProgressDialog(getActivity(),
                            getString(R.string.progressMsg_make_milaap_payment)
                            , false
                            , null);
                    // The token is sent as a Bearer header. A new paymentRef is generated on each
                    // call, so every attempt carries a distinct request ID.
                    String authHeader = "Bearer " + accessToken;
                    paymentRef = referenceGenerator.generateUniqueId();
                    makePayment(authHeader, paymentRef);
                }
            }

            @Override
            public void onTokenError(String errorMessage) {
                if(isAdded()){
                    // A token error only shows a long Snackbar; no payment is attempted.
                    Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG).show();
                }
            }
        };

    }

    private void showPaymentSuccess(){
        CommonUtils.showAlertDialog(getActivity(), getString(R.string.string_payment_successful_message), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the dialog opens DoGoodSummaryFragment through host.
                host.showFragmentWithOption(DoGoodSummaryFragment.newInstance(false), true);
            }
        });
    }

    public void makePayment(String accessToken, String requestID){
        // Amount and currency are fixed, so every payment is 100 INR, and the last field is an
        // empty string. The first parameter carries the full "Bearer …" header built by
        // tokenCallback.
        getPaymentApi().makeMilaaapPayment(accessToken, requestID, "100", "INR", "", paymentCallback);
    }

    public void loadProfile(String auth){
        // The header here comes from MilaapPaymentConfig.getAuthHeader, not from the user's stored
        // token.
        getProfileApi().getMilaapProfile(auth, profileCallback);
    }

    public void fetchPaymentDetails(String requestID, TypedString paymentParams){
        // requestID here is the key that submitPayment derives from the payment params, not
        // paymentRef.
        getProfileApi().getFinalMilaaapPaymentDetails(requestID, paymentParams, notifyCallback);
    }

    @OnClick(R.id.buttonLendMoney)
    void performLendMoney(){
        // Three outcomes: offline sends the NO_INTERNET broadcast, no stored token goes to the OTP
        // flow, and a stored token goes through ensureValidToken.
        if (ConnectivityChecker.isOnline(getActivity())) {
            AnalyticsTracker.getInstance()
                    .queueEvent(new ClickEvent()
                            .setModule("Do Good")
                            .setClickedView("Lend Rs 100")
                            .addDefaults());
            // With no stored access token, the host activity (a CCDoGoodGetMeStartedActivity)
            // receives the profile and shows its OTP screen. Otherwise tokenCallback runs with a
            // valid token, refreshing it first if it has expired.
            if (TextUtils.isEmpty(tokenStore.getMilaapAccessToken())) {
                ((CCDoGoodGetMeStartedActivity)getActivity()).setMilaapProfile(profileDetails);
                ((CCDoGoodGetMeStartedActivity)getActivity()).showOtpFragment();
            } else {
                ensureValidToken(tokenCallback);
            }
        }else {
            getActivity().sendBroadcast(new Intent("com.fenrorio.NO_INTERNET"));
        }
    }

    private void populateProfile(MilaapProfileDetails profileDetails, String fundedAmount, String stillRequires){

        // The pattern groups digits with the locale's separator and drops fractions by rounding,
        // half-even by default: "3800.0" becomes 3,800 and "1234567.6" becomes 1,234,568 in an
        // English locale.
        DecimalFormat myFormatter = new DecimalFormat("#,###,###");

        // The literal text "null" counts as missing, the same as an empty string, and leaves the
        // amount view blank.
        if(fundedAmount != null && !fundedAmount.equals("null") && !TextUtils.isEmpty(fundedAmount)) {
            BigDecimal bd = new BigDecimal(fundedAmount);
            fundedAmount = myFormatter.format(bd);
        }else
        {
            fundedAmount = null;
        }
        if(stillRequires != null && !stillRequires.equals("null") && !TextUtils.isEmpty(stillRequires)) {
            BigDecimal decimal = new BigDecimal(stillRequires);
            stillRequires = myFormatter.format(decimal);
        }else
        {
            stillRequires = null;
        }

        // Borrower name, long description and repayment term fall back to "" when null or "null".
        // An unusable purpose instead leaves the short description as it was.
        String borrowerName = (profileDetails.getBorrowerName() != null && !profileDetails.getBorrowerName().equals("null")) ?
                (profileDetails.getBorrowerName()):"";
        collapsingToolbarLayout.setTitle(borrowerName);

        if( profileDetails.getPurpose() != null && !TextUtils.isEmpty(profileDetails.getPurpose()) && !profileDetails.getPurpose().equals("null")){
            tvShortDesc.setText(profileDetails.getPurpose());
        }

        String longDescription = (profileDetails.getLongDescription() != null && !profileDetails.getLongDescription().equals("null")) ?
                (profileDetails.getLongDescription()): "";
        tvLongDesc.setText(longDescription);
        tvFunded.setText(fundedAmount != null ? getString(R.string.amount_text, fundedAmount) : "");
        tvStillRequires.setText(stillRequires != null ? getString(R.string.amount_text, stillRequires) : "");
        tvFundTerm.setText((profileDetails.getRepaymentTerm() != null && !profileDetails.getRepaymentTerm().equals("null")) ?
                (profileDetails.getRepaymentTerm()) :"");

        String photoUrl;
        float scaleFactor = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;

        // Density picks the photo size: 0.75 (ldpi) gets the small photo, and every other density
        // gets the medium one.
        if (scaleFactor == 0.75) {
            //ldpi Device
            photoUrl = profileDetails.getPhotos().getSmall();
        } else if (scaleFactor == 1.0) {
            //mdpi Device
            photoUrl = profileDetails.getPhotos().getMedium();
        } else {
            photoUrl = profileDetails.getPhotos().getMedium();
        }

        // The image is fetched asynchronously and set only on completion. On failure,
        // imageViewScheme keeps whatever it already showed.
        ImageLoader.getInstance().loadImage(photoUrl, imageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                imageViewScheme.setImageBitmap(loadedImage);
            }
        });
    }

    private void submitPayment() {

        // Without a payment result, nothing is sent: the dialog is closed and a persistent error
        // message is shown.
        if(paymentSuccess != null) {
            // buildPaymentParams runs twice, once for the key and once for the JSON body. Both
            // calls read the same fields, so the key and the body describe the same payment.
            String key = referenceGenerator.buildKey(buildPaymentParams());
            TypedString typedString = new TypedString(
                    MilaapPaymentConfig.buildPaymentJson(buildPaymentParams()));

            fetchPaymentDetails(key, typedString);
        } else{
            CommonUtils.dismissProgressDialog();
            MessageHelper.showPersistentMessage(getActivity(), getString(R.string.err_msg_somethingWrong), true);
        }

    }



    private JSONObject buildPaymentParams(){
        // The customer value fills both user_email and user_name. A JSONException is only logged,
        // and whatever keys were put before it are still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("loan_id", profileDetails.getId());
            json.put("user_email", paymentSuccess.getCutsomer());
            json.put("user_name", paymentSuccess.getCutsomer());
            json.put("currency", "INR");
            json.put("send_thankyou_mail", false);
            json.put("amount_paid", paymentSuccess.getAmount().getValue());
            json.put("payment_ref", paymentRef);
        } catch (JSONException e) {
            AppLogger.error("JSONException", e);
        }

        return json;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                // A RESULT_OK with request code 45689 retries lending through performLendMoney.
                // Any other code or result does nothing here.
                case 45689:
                    performLendMoney();
                    break;
            }
        }
    }



    /**
     * ensureValidToken and refreshAccessToken report through at most one of these methods per
     * call, and only while the fragment is added.
     */
    public interface TokenCallback {
        public void onTokenReceived(String accessToken);
        public void onTokenError(String errorMessage);
    }

    private void ensureValidToken(TokenCallback callback) {
        String tokenJson = tokenStore.getTokenJson();
        OAuthTokenValidator oAuthTokenValidator = new OAuthTokenValidator(tokenJson);
        // OAuthTokenValidator decides from the stored token JSON. An expired token triggers a
        // network refresh; otherwise the stored token is passed straight to the callback.
        if (oAuthTokenValidator.hasExpired()) {
            AppLogger.debug("TOKEN IS EXPIRED");
            refreshAccessToken(callback);
        } else {
            AppLogger.debug("TOKEN IS NOT EXPIRED");
            callback.onTokenReceived(tokenStore.getMilaapAccessToken()); //already having a new fresh accessToken
        }
    }

    public void refreshAccessToken(final TokenCallback callback) {
        String oAuthTokenJsonString = tokenStore.getTokenJson();
        try {
            // optString returns "" for a missing key, so the refresh request is still sent. If the
            // stored JSON cannot be parsed, the error is logged and neither callback method is
            // called.
            JSONObject jsonObject = new JSONObject(oAuthTokenJsonString);
            String refreshToken = jsonObject.optString(GrantTypes.refresh_token.toString());
            getPaymentApi().getRefreshToken(MilaapPaymentConfig.getPaymentChannel()
                            , MilaapPaymentConfig.getClientSecret()
                            , GrantTypes.refresh_token.toString()
                            , refreshToken
                            , new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            handleTokenDetails((MilaapPaymentTokenDetails)o, response);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if(isAdded()){
                                String errorMsg = error.getMessage();
                                // The message comes from the first case that applies: the
                                // localized no-network text for network errors, the server's
                                // response body when one exists, and otherwise Retrofit's own
                                // message.
                                if (error.getKind() == RetrofitError.Kind.NETWORK) {
                                    errorMsg = getString(R.string.err_msg_noNetwork);
                                } else if (error.getResponse() != null && error.getResponse().getBody() != null) {
                                    errorMsg = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                                }
                                callback.onTokenError(errorMsg);
                            }
                        }

                        public void handleTokenDetails(MilaapPaymentTokenDetails token, Response response){
                            if(isAdded()) {
                                // The token JSON is saved through createToken and the access token
                                // is saved on its own, so later ensureValidToken calls and
                                // performLendMoney's empty check both see the new values.
                                OAuthTokenValidator validator = new OAuthTokenValidator(token.getJSON().toString());
                                tokenStore.saveTokenJson(validator.createToken().toString());
                                accessToken = token.getAccessToken();
                                tokenStore.saveMilaapAccessToken(accessToken);
                                callback.onTokenReceived(accessToken);
                            }
                        }
                    });
        } catch (JSONException e) {
            AppLogger.error("Exception",e);
        }
    }

}
