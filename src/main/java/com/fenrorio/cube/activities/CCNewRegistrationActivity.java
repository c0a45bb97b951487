/*
 * Runs sign-up as a chain of user-service calls, each started from the previous call's success.
 * First comes a pre-sign-in token, then the OTP request for the entered mobile, then a token for
 * mobile and OTP once the code is typed, then the user's profile. The mobile number is stored in a
 * field when the OTP is requested, and the verify and profile steps reuse it. The OTP input and
 * verify button are made visible only when the OTP request succeeds. Failures go to
 * CommonUtils.handleRequestError, except an HTTP error on verify, which gets its own message. On
 * success the user is stored, marked registered, a registration service started and the task
 * replaced.
 */
package com.fenrorio.cube.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.R;
import com.fenrorio.cube.database.UserDetailsTable;
import com.fenrorio.cube.model.requestModel.UMTokenBodyModel;
import com.fenrorio.cube.model.responseModel.UMOtpResponseModel;
import com.fenrorio.cube.model.responseModel.UMTokenResponseModel;
import com.fenrorio.cube.model.responseModel.UMUserDataResponseModel;
import com.fenrorio.cube.notification.CCRegistrationIntentService;
import com.fenrorio.cube.parser.milaap.OAuthTokenValidator;
import com.fenrorio.cube.parser.operators.FieldConstraintParser;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.SessionManager;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.fenrorio.cube.widgets.DynamicEditText;
import com.google.gson.Gson;

import java.util.HashMap;

import logging.core.AppLogger;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sign-up with the user service: the mobile number gets an OTP, the OTP gets the access token, and
 * the token gets the user's profile. Only then is the user stored as registered and the dashboard
 * opened.
 */
public class CCNewRegistrationActivity extends BaseActivity {

    /**
     * Its constraints are set in onCreate, and validate() checks the typed text against them.
     */
    private DynamicEditText editTextMobile;
    private EditText editTextOtp;
    private Button buttonVerifyOtp;
    /**
     * Holds the access token, the token JSON, the registered flag and the blocker threshold read
     * at the end.
     */
    private SessionManager sessionManager;
    /**
     * Set from the trimmed field text when an OTP is requested. Later steps use this value, not
     * the field, so editing the number after sending does not change which number is verified.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_registration);
        sessionManager = new SessionManager(this);

        // The number is checked by the app's own field rules: ten digits.
        FieldConstraintParser mobileConstraints = new FieldConstraintParser();
        mobileConstraints.setDisplayLabel(getString(R.string.registration_hint_mobile));
        mobileConstraints.setParameterKey("mobile");
        mobileConstraints.setType("NUMBER");
        mobileConstraints.setMinLength(10);
        mobileConstraints.setMaxLength(10);
        editTextMobile = (DynamicEditText) findViewById(R.id.editTextRegistrationMobile);
        editTextMobile.setConstraints(mobileConstraints);
        editTextOtp = (EditText) findViewById(R.id.editTextRegistrationOtp);
        buttonVerifyOtp = (Button) findViewById(R.id.buttonRegistrationVerifyOtp);

        findViewById(R.id.buttonRegistrationSendOtp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSendOtpClicked();
            }
        });
        buttonVerifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVerifyOtpClicked();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.trackScreen(activity, "Registration");
    }

    /**
     * Field validity is checked first, then connectivity, and a call is made only when both pass.
     */
    private void onSendOtpClicked() {
        if (!editTextMobile.validate()) {
            CommonUtils.showMessageDialog(activity, editTextMobile.getErrorMsg());
        } else if (!ConnectivityChecker.isOnline(this)) {
            sendBroadcast(new Intent("com.fenrorio.NO_INTERNET"));
        } else {
            // Stored trimmed, so " 0123456789 " becomes "0123456789".
            mobile = editTextMobile.getText().toString().trim();
            CommonUtils.showProgressDialog(activity, getString(R.string.progressMsg_sending_otp), false, null);
            // The OTP call needs the app's own pre-sign-in token first.
            ServiceFactory.getUmService(this).tokenGenerationCall(null, new UMTokenBodyModel("password").getPreAuthMap(), new Callback<UMTokenResponseModel>() {
                @Override
                public void success(UMTokenResponseModel preAuthToken, Response response) {
                    // The pre-sign-in access token is handed to requestOtp while the same progress
                    // dialog stays up.
                    requestOtp(preAuthToken.getAccessToken());
                }

                @Override
                public void failure(RetrofitError error) {
                    CommonUtils.handleRequestError(activity, error);
                }
            });
        }
    }

    private void requestOtp(String preAuthToken) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("mobile", mobile);
        // The same token is sent twice, once as the first argument and once as a Bearer
        // authorization value.
        ServiceFactory.getUmService(this).generateOTP(preAuthToken, "Bearer " + preAuthToken, fields, new Callback<UMOtpResponseModel>() {
            @Override
            public void success(UMOtpResponseModel otpResponse, Response response) {
                CommonUtils.dismissProgressDialog();
                AppLogger.info("OTP requested: " + otpResponse.getMessage());
                // The OTP input and verify button appear only after the service has accepted the
                // request.
                editTextOtp.setVisibility(View.VISIBLE);
                buttonVerifyOtp.setVisibility(View.VISIBLE);
            }

            @Override
            public void failure(RetrofitError error) {
                CommonUtils.handleRequestError(activity, error);
            }
        });
    }

    private void onVerifyOtpClicked() {
        // Emptiness is checked after trimming, so a code made only of spaces counts as empty.
        final String otp = editTextOtp.getText().toString().trim();
        if (TextUtils.isEmpty(otp)) {
            CommonUtils.showMessageDialog(activity, getString(R.string.err_verifyCode_empty));
        } else if (!ConnectivityChecker.isOnline(this)) {
            sendBroadcast(new Intent("com.fenrorio.NO_INTERNET"));
        } else {
            CommonUtils.showProgressDialog(activity, getString(R.string.progressMsg_verifyingOtp), false, null);
            // This token request uses the mobile and OTP in place of the pre-sign-in map, which
            // yields the user's own token.
            ServiceFactory.getUmService(this).tokenGenerationCall(null, new UMTokenBodyModel(mobile, otp).getMap(), new Callback<UMTokenResponseModel>() {
                @Override
                public void success(UMTokenResponseModel token, Response response) {
                    // The token JSON gets its expiry the way Do Good's token check reads it.
                    sessionManager.saveAccessToken(token.getAccessToken());
                    // The raw access token and a JSON form built from the Gson serialisation of
                    // the whole response are both kept in the session.
                    sessionManager.saveTokenJson(new OAuthTokenValidator(new Gson().toJson(token)).createToken().toString());
                    CommonUtils.setProgressMessage(getString(R.string.progressMsg_fetching_user_profile));
                    // The dialog stays open with new text while the profile is fetched using the
                    // new token.
                    fetchUser(token.getAccessToken());
                }

                @Override
                public void failure(RetrofitError error) {
                    // The service refuses a wrong OTP with an HTTP error.
                    if (error.getKind() == RetrofitError.Kind.HTTP) {
                        CommonUtils.dismissProgressDialog();
                        CommonUtils.showMessageDialog(activity, getString(R.string.err_enter_invalid_code));
                    } else {
                        CommonUtils.handleRequestError(activity, error);
                    }
                }
            });
        }
    }

    private void fetchUser(String accessToken) {
        // The profile is looked up by the stored mobile with the user's Bearer token.
        ServiceFactory.getUmService(this).getUserDataByMobile("Bearer " + accessToken, mobile, new Callback<UMUserDataResponseModel>() {
            @Override
            public void success(UMUserDataResponseModel user, Response response) {
                CommonUtils.dismissProgressDialog();
                // The profile's last name, first name and email are stored with the mobile; the
                // third value is left null.
                UserDetailsTable.saveUser(new UserDetailsTable(user.getLastName(), user.getFirstName(), null, user.getEmail(), mobile));
                CommonUtils.generateAndStoreUuid(mobile, activity);
                sessionManager.setUserRegistered(true);
                BaseApplication app = (BaseApplication) getApplication();
                // The application's held user details are cleared and its registered flag set,
                // alongside the session flag above.
                app.clearUserDetails();
                app.setRegistered(true);

                startService(new Intent(activity, CCRegistrationIntentService.class));
                // A stored minimum version above 2110 keeps the app on the blocker, as the launcher does.
                Intent intent = new Intent(activity, sessionManager.getBlockerThreshold() > 2110L ? CCBlockerActivity.class : CCDashBoardActivity.class);
                // NEW_TASK with CLEAR_TASK removes every screen in the task, so back from the next
                // screen does not return to sign-up.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // A profile failure goes to the shared handler; the tokens saved above stay in the
                // session, but the user is not marked registered.
                CommonUtils.handleRequestError(activity, error);
            }
        });
    }
}
