/*
 * Validates a payment request with the server before payment. It asks for a "VALIDATE" signature
 * over a random key, the amount, the email and the transaction state's JSON, then sends the
 * request built by TransactionState, with that signature and key, to validationCall. respCode "0"
 * goes to onValidationResult; the other outcomes call onValidationFinished with a flag, a message
 * and the parsed response or null.
 */
package com.fenrorio.cube.orders;

import android.app.Activity;
import android.util.Log;

import com.fenrorio.cube.R;
import com.fenrorio.cube.interfaces.DataApiWebServiceInterface;
import com.fenrorio.cube.interfaces.ValidationCallback;
import com.fenrorio.cube.parser.operators.ValidationResponseParser;
import com.fenrorio.cube.request.TransactionState;
import com.fenrorio.cube.utils.ServiceFactory;

import logging.core.AppLogger;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class OrderValidator {

    /**
     * Static and stateless; all data comes from the arguments.
     */
    public static void validateOrder(final Activity activity, final TransactionState state, final String email, final ValidationCallback callback) {
        final String randomKey = "" + System.currentTimeMillis();
        SignatureCallback signatureCallback = new SignatureCallback() {
            @Override
            public void onSignatureGenerated(String signature) {
                try {
                    // Uses the same random key that was signed.
                    JSONObject reqObj = state.buildPaymentRequest(signature, randomKey);
                    TypedByteArray byteArray = new TypedByteArray("application/json", reqObj.toString().getBytes("UTF-8"));

                    DataApiWebServiceInterface api = ServiceFactory.getDataApiService(activity);
                    api.validationCall(byteArray,
                            new Callback<ValidationResponseParser>() {
                                @Override
                                public void success(ValidationResponseParser validationResponseParser, Response response) {
                                    handleValidationResponse(validationResponseParser, response);
                                }

                                public void handleValidationResponse(ValidationResponseParser result, Response response) {
                                    if (result.respCode.equals("0")) {
                                        callback.onValidationResult(result);
                                    } else {
                                        // A non-"0" code in a successful HTTP response reports
                                        // false with the server's message.
                                        callback.onValidationFinished(false, result.respMsg, result);
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    try {
                                        // On an HTTP error the error body is parsed; a missing or
                                        // unparseable body throws, and the catch below handles it.
                                        ValidationResponseParser resObj = (ValidationResponseParser) error.getBodyAs(ValidationResponseParser.class);
                                        // Only respCode "111" reports true, together with the
                                        // server's message.
                                        if (resObj.respCode.equals("111")) {
                                            callback.onValidationFinished(true, resObj.respMsg, resObj);
                                        } else {
                                            // Other codes show the generic message but still pass
                                            // the parsed response.
                                            callback.onValidationFinished(false, activity.getString(R.string.err_msg_somethingWrong), resObj);
                                        }
                                    } catch (Exception e) {
                                        callback.onValidationFinished(false, activity.getString(R.string.err_msg_somethingWrong), null);
                                    }
                                }
                            });
                } catch (Exception e) {
                    // Catches failures while building or encoding the request or starting the
                    // call.
                    callback.onValidationFinished(false, activity.getString(R.string.err_msg_somethingWrong), null);
                }
            }

            @Override
            public void onSignatureFailed(String message) {
                AppLogger.log("{OrderValidation:SignatureGeneratorListener:onFailure} " + message);
                // The signature service's message is only logged; the user sees the generic
                // message.
                callback.onValidationFinished(false, activity.getString(R.string.err_msg_somethingWrong), null);
            }
        };
        try {
            // Catches exceptions while building the state's JSON or starting the signature
            // request.
            SignatureGenerator.generateValidateSignature(activity, randomKey, state.getAmount(), email, state.toJsonObject(), signatureCallback);

        } catch (Exception e) {
            AppLogger.log(Log.getStackTraceString(e));
            callback.onValidationFinished(false, activity.getString(R.string.err_msg_somethingWrong), null);
        }

    }
}
