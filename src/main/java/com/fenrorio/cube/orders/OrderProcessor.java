/*
 * Reports the outcome of a payment for an existing order. It first gets a "PROCESS" signature over
 * a random key, the order's payment reference (mtx), payment id, status and error, then posts
 * those values with the signature to orderProcessingCall. Each response path dismisses the
 * progress dialog and ends in one callback: onOrderProcessed for respCode "0", otherwise
 * onOrderProcessedWithMessage with the parser or null.
 */
package com.fenrorio.cube.orders;

import android.content.Context;
import android.util.Log;

import com.fenrorio.cube.config.CubeConfig;
import com.fenrorio.cube.interfaces.DataApiWebServiceInterface;
import com.fenrorio.cube.interfaces.OrderProcessCallback;
import com.fenrorio.cube.parser.OrderProcessParser;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.CommonUtils;

import logging.core.AppLogger;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class OrderProcessor {

    private OrderDataHolder orderData;
    private DataApiWebServiceInterface apiService;
    /**
     * The anonymous classes below use the callback parameter, which shadows this field.
     */
    private OrderProcessCallback callback;

    public void processOrder(final Context context, OrderDataHolder data, final String paymentId, final boolean status, final String error, final OrderProcessCallback callback) {
        this.callback = callback;
        this.orderData = data;
        // The same timestamp key goes into the signature request and the request body.
        final String randomKey = "" + System.currentTimeMillis();
        SignatureCallback signatureCallback = new SignatureCallback() {
            @Override
            public void onSignatureGenerated(String signature) {
                try {
                    JSONObject jorder = new JSONObject();
                    jorder.put("mtx", orderData.getPaymentReference());
                    jorder.put("signature", signature);
                    jorder.put("accessKey", CubeConfig.apiKey);
                    jorder.put("randomKey", randomKey);

                    JSONObject jpd = new JSONObject();
                    // A null paymentId or error is sent as an empty string, while the signature
                    // request receives the raw values.
                    jpd.put("paymentId", paymentId == null ? "" : paymentId);
                    jpd.put("error", error == null ? "" : error);
                    jpd.put("status", status);

                    jorder.put("paymentDetails", jpd);

                    TypedByteArray byteArray = new TypedByteArray("application/json", jorder.toString().getBytes("UTF-8"));

                    apiService = ServiceFactory.getDataApiService(context);
                    apiService.orderProcessingCall(byteArray, new Callback<OrderProcessParser>() {
                        @Override
                        public void success(OrderProcessParser parser, Response response) {
                            handleProcessResponse(parser, response);
                        }

                        public void handleProcessResponse(OrderProcessParser result, Response response) {
                            // Both branches dismiss the dialog; a non-"0" code still passes the
                            // parsed result along with the server message.
                            if (result.getRespCode().equals("0")) {
                                CommonUtils.dismissProgressDialog();
                                callback.onOrderProcessed(result);
                            } else {
                                CommonUtils.dismissProgressDialog();
                                callback.onOrderProcessedWithMessage(result, result.getRespMsg());
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            CommonUtils.dismissProgressDialog();
                            // On network or HTTP failure no parsed result exists, so null is
                            // passed.
                            callback.onOrderProcessedWithMessage(null, "#Error[1]: While order processing");
                        }
                    });
                } catch (Exception e) {
                    AppLogger.log(Log.getStackTraceString(e));
                    CommonUtils.dismissProgressDialog();
                    callback.onOrderProcessedWithMessage(null, "#Error[2]: While order processing");
                }
            }

            @Override
            public void onSignatureFailed(String message) {
                AppLogger.log("{OrderProcessing:SignatureGeneratorListener:onFailure} " + message);
                CommonUtils.dismissProgressDialog();
                // The signature service's message is only logged; the caller sees a generic error.
                callback.onOrderProcessedWithMessage(null, "#Error[2]: While order processing");
            }
        };
        // Not wrapped in a try, so exceptions thrown while starting the request reach the caller.
        SignatureGenerator.generateProcessSignature(context, randomKey, orderData.getPaymentReference(), paymentId, status, error, signatureCallback);
    }
}
