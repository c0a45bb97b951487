/*
 * Creates a payment order on the server in two asynchronous steps. First SignatureGenerator is
 * asked for a "CREATE" signature over a random key, the formatted amount, the email and a Gson
 * form of the service request. Then the signature callback builds the JSON order body with the
 * same random key and posts it through orderCreationCall. A response with respCode "0" goes to
 * onOrderCreated; the other outcomes dismiss the progress dialog and report onOrderError.
 * createOrder stores the order and listener in fields, so calling it again on the same instance
 * before the callbacks arrive overwrites them.
 */
package com.fenrorio.cube.orders;

import android.content.Context;
import android.util.Log;

import com.fenrorio.cube.config.CubeConfig;
import com.fenrorio.cube.interfaces.DataApiWebServiceInterface;
import com.fenrorio.cube.interfaces.OrderCreationCallback;
import com.fenrorio.cube.parser.OrderCreationParser;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.CommonUtils;
import com.google.gson.JsonObject;

import java.util.Map;

import logging.core.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class OrderCreator {
    /**
     * Set to the same object as the callback parameter of createOrder; both names are used below.
     */
    private OrderCreationCallback listener;
    private DataApiWebServiceInterface apiService;
    private OrderDataHolder orderData;
    /**
     * These keys are dropped from the parsed key-pair string before the remaining pairs are copied
     * into the service request.
     */
    private final String circleCodeKey = "circleCode";
    private final String circleKey = "circle";
    private final String optionTwoCodeKey = "optionTwoCode";
    private final String optionOneCodeKey = "optionOneCode";
    private final String codeKey = "code";
    private final String valueKey = "value";
    private final String operatorKey = "operator";
    private SignatureCallback signatureCallback;

    public void createOrder(final Context context, final String token, OrderDataHolder data, final OrderCreationCallback callback) {
        this.listener = callback;
        this.orderData = data;

        // A millisecond timestamp string used as the random key; the same value goes into the
        // signature request and into the order body.
        final String randomKey = "" + System.currentTimeMillis();
        // Runs when the signature request finishes, and performs the actual order creation.
        signatureCallback = new SignatureCallback() {
            @Override
            public void onSignatureGenerated(String signature) {
                AppLogger.info("Order Creation Signature: " + signature);
                try {
                    JSONObject jorder = new JSONObject();
                    jorder.put("user", buildUserJson());
                    jorder.put("orderAmount", buildAmountJson());
                    jorder.put("serviceRequest", buildServiceJson());
                    jorder.put("signature", signature);
                    jorder.put("accessKey", CubeConfig.apiKey);
                    jorder.put("randomKey", randomKey);
                    jorder.put("paymentGateway", "RAZOR_PAY");

                    // The body is sent as raw UTF-8 JSON bytes rather than a converted object.
                    TypedByteArray byteArray = new TypedByteArray("application/json", jorder.toString().getBytes("UTF-8"));

                    apiService = ServiceFactory.getDataApiService(context);
                    apiService.orderCreationCall(token, byteArray,
                            new Callback<OrderCreationParser>() {
                                @Override
                                public void success(OrderCreationParser parser, Response response) {
                                    handleCreationResponse(parser, response);
                                }

                                public void handleCreationResponse(OrderCreationParser result, Response response) {
                                    // Only "0" counts as success; on this path the progress dialog
                                    // stays open, so the listener must dismiss it.
                                    if (result.getRespCode().equals("0")) {
                                        listener.onOrderCreated(orderData.getFormattedAmount(), result, orderData);
                                    } else {
                                        CommonUtils.dismissProgressDialog();
                                        callback.onOrderError(result.getRespMsg());
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // Covers network and HTTP errors from the order call.
                                    CommonUtils.dismissProgressDialog();
                                    callback.onOrderError("#Error[1]: While order creation");
                                }
                            });

                } catch (Exception ex) {
                    // Catches failures while building the JSON, encoding the body or starting the
                    // call.
                    AppLogger.log(Log.getStackTraceString(ex));
                    CommonUtils.dismissProgressDialog();
                    callback.onOrderError("#Error[2]: While order creation");
                }
            }

            @Override
            public void onSignatureFailed(String message) {
                AppLogger.log("OrderCreation:SignatureGeneratorListener:onFailure: " + message);
                CommonUtils.dismissProgressDialog();
                listener.onOrderError(message);
            }
        };

        try {
            // Checked here before the signature request; requestSignature checks connectivity
            // again.
            if (ConnectivityChecker.isOnline(context)) {
                // Errors from the signature service come back through onSignatureFailed, not
                // through the catch below.
                SignatureGenerator.generateCreateSignature(context, randomKey, orderData.getFormattedAmount(), orderData.getEmail(), buildServiceJsonObject(), signatureCallback);
            } else {
                CommonUtils.dismissProgressDialog();
                listener.onOrderError("Please check your internet connection.");
            }

        } catch (Exception ex) {
            // Catches exceptions thrown while building the service object or starting the
            // signature request.
            AppLogger.log(Log.getStackTraceString(ex));
            CommonUtils.dismissProgressDialog();
            listener.onOrderError("#Error[4]: While order creation signature generation");
        }
    }

    /**
     * User part of the order body; fields left unset are passed as whatever the getters return.
     */
    private JSONObject buildUserJson() throws JSONException {
        JSONObject juser = new JSONObject();
        juser.put("name", orderData.getName());
        juser.put("email", orderData.getEmail());
        juser.put("mobile", orderData.getMobile());
        juser.put("uuid", orderData.getUuid());
        return juser;
    }

    private JSONObject buildServiceJson() throws JSONException {
        JSONObject jservice = new JSONObject();

        jservice.put("serviceType", orderData.getAccount().getServiceType());
        // The account code is sent under the key "operator".
        jservice.put("operator", orderData.getAccount().getCode());

        // The circle is omitted when it is null or empty.
        if (orderData.getAccount().getCircleCode() != null && !orderData.getAccount().getCircleCode().equals("")) {
            jservice.put("circle", orderData.getAccount().getCircleCode());
        }

        AppLogger.log("" + orderData.getAccount().getKeyPairValues());
        // Copies the remaining pairs as extra fields; for a parsed map {operator: "A", accountNo:
        // "123"}, only accountNo is added.
        for (Map.Entry<String, String> entry : CommonUtils.parseQueryString(orderData.getAccount().getKeyPairValues()).entrySet()) {
            AppLogger.log(entry.getKey() + "::" + entry.getValue());

            if (entry.getKey().equals(operatorKey) || entry.getKey().equals(codeKey) || entry.getKey().equals(optionOneCodeKey) || entry.getKey().equals(optionTwoCodeKey)
                    || entry.getKey().equals(circleKey) || entry.getKey().equals(circleCodeKey)
                    || entry.getKey().equals(valueKey)) {
                //skipping unnecessary fields passed in keypair
            } else {
                // put overwrites, so a parsed key such as serviceType would replace the value set
                // above.
                jservice.put(entry.getKey(), entry.getValue());
            }
        }

        return jservice;
    }

    /**
     * Gson twin of buildServiceJson, used only for the signature request; it must produce the same
     * keys and values, or the signed data and the sent data differ.
     */
    private JsonObject buildServiceJsonObject() {
        JsonObject jservice = new JsonObject();

        jservice.addProperty("serviceType", orderData.getAccount().getServiceType());
        jservice.addProperty("operator", orderData.getAccount().getCode());

        if (orderData.getAccount().getCircleCode() != null && !orderData.getAccount().getCircleCode().equals("")) {
            jservice.addProperty("circle", orderData.getAccount().getCircleCode());
        }

        AppLogger.log("" + orderData.getAccount().getKeyPairValues());
        for (Map.Entry<String, String> entry : CommonUtils.parseQueryString(orderData.getAccount().getKeyPairValues()).entrySet()) {
            AppLogger.log(entry.getKey() + "::" + entry.getValue());

            if (entry.getKey().equals(operatorKey) || entry.getKey().equals(codeKey) || entry.getKey().equals(optionOneCodeKey) || entry.getKey().equals(optionTwoCodeKey)
                    || entry.getKey().equals(circleKey) || entry.getKey().equals(circleCodeKey)
                    || entry.getKey().equals(valueKey)) {
                //skipping unnecessary fields passed in keypair
            } else {
                jservice.addProperty(entry.getKey(), entry.getValue());
            }
        }

        return jservice;
    }

    private JSONObject buildAmountJson() throws JSONException {
        JSONObject jamount = new JSONObject();
        // The amount is sent as the two-decimal string, and the currency is fixed to INR.
        jamount.put("amount", orderData.getFormattedAmount());
        jamount.put("currency", "INR");
        return jamount;
    }
}
