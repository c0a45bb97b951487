/*
 * Fetches a server-generated signature for three order steps: create, validate and process. Each
 * public method fills the fields its request type uses, leaves the others null or false, and
 * delegates to requestSignature. requestSignature sends a SignatureRequestParser with the api key
 * and tenant id and routes the result to the given SignatureCallback. Each response reaches that
 * callback as either a signature or a failure message.
 */
package com.fenrorio.cube.orders;

import android.content.Context;
import android.text.TextUtils;

import com.fenrorio.cube.R;
import com.fenrorio.cube.config.CubeConfig;
import com.fenrorio.cube.interfaces.OperatorWebServiceInterface;
import com.fenrorio.cube.parser.SignatureRequestParser;
import com.fenrorio.cube.parser.SignatureResponseParser;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.ServiceFactory;
import com.google.gson.JsonObject;

import logging.core.AppLogger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignatureGenerator {

    public static void generateCreateSignature(Context context, String randomKey, String amount, String email, JsonObject serviceReq, final SignatureCallback signatureCallback) {
        AppLogger.info("{Generating Order Creation Signature}");
        // CREATE and VALIDATE carry the amount, email and service request, with the payment fields
        // left null and status false.
        requestSignature(context, "CREATE", randomKey, amount, email, serviceReq, null, null, false, null, signatureCallback);
    }

    public static void generateValidateSignature(Context context, String randomKey, String amount, String email, JsonObject serviceReq, final SignatureCallback signatureCallback) {
        AppLogger.info("{Generating Order Validation Signature}");
        requestSignature(context, "VALIDATE", randomKey, amount, email, serviceReq, null, null, false, null, signatureCallback);
    }

    public static void generateProcessSignature(Context context, String randomKey, String mtx, String paymentId, boolean status, String error, final SignatureCallback signatureCallback) {
        AppLogger.info("{Generating Order Process Signature}");
        // PROCESS carries only mtx, payment id, status and error, with amount, email and service
        // request left null.
        requestSignature(context, "PROCESS", randomKey, null, null, null, mtx, paymentId, status, error, signatureCallback);
    }

    private static void requestSignature(Context context, String requestType, String randomKey, String amount,
                                         String email, JsonObject serviceReq, String mtx, String paymentId,
                                         boolean status, String error, final SignatureCallback signatureCallback) {

        // When offline, the callback fails at once with the no-network message and no request is
        // sent.
        if (ConnectivityChecker.isOnline(context)) {
            OperatorWebServiceInterface signatureApiService = ServiceFactory.getOperatorService(context);
            SignatureRequestParser signatureRequestParser = new SignatureRequestParser(CubeConfig.apiKey, requestType, amount, serviceReq, randomKey, email, mtx, paymentId, status, error);
            AppLogger.info("{Signature api Called}");
            signatureApiService.generateSignature(CubeConfig.apiKey, CubeConfig.tenantId, signatureRequestParser, createSignatureCallback(signatureCallback));
        } else {
            signatureCallback.onSignatureFailed(context.getString(R.string.err_msg_noNetwork));
        }
    }

    /**
     * Converts the Retrofit result into exactly one SignatureCallback call.
     */
    private static Callback<SignatureResponseParser> createSignatureCallback(final SignatureCallback signatureCallback) {
        return new Callback<SignatureResponseParser>() {
            @Override
            public void success(SignatureResponseParser signatureResponseParser, Response response) {
                handleSignatureResponse(signatureResponseParser, response);
            }

            public void handleSignatureResponse(SignatureResponseParser signatureResponseParser, Response response) {
                AppLogger.info("{Signature api Success}");
                // A missing body or an empty respCode is treated as a failure.
                if (signatureResponseParser != null && !TextUtils.isEmpty(signatureResponseParser.getRespCode())) {
                    // On "0" the response field holds the signature; otherwise respCode "5" with
                    // message "bad key" becomes "Error:5 bad key".
                    if (signatureResponseParser.getRespCode().equals("0")) {
                        signatureCallback.onSignatureGenerated(signatureResponseParser.getResponse());
                    } else {
                        signatureCallback.onSignatureFailed("Error:" + signatureResponseParser.getRespCode() + " " + signatureResponseParser.getRespMsg());
                    }
                } else {
                    signatureCallback.onSignatureFailed("Error:Signature not generated");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                AppLogger.log("{Signature api Failure} " + error.getMessage());
                // The Retrofit error detail goes only to the log; the callback receives a fixed
                // message.
                signatureCallback.onSignatureFailed("Error: Signature api failure");
            }
        };
    }
}
