/*
 * Builds the request body sent to get a payment signature: access key, API type, amount, a JSON
 * service request, request time, email and mtx. The constructor chooses the payment gateway from
 * the API type and adds payment details only when a payment id or an error is given.
 */
package com.fenrorio.cube.parser;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignatureRequestParser {

    @Expose
    @SerializedName("merchantAccessKey")
    private String merchantAccessKey;

    @Expose
    @SerializedName("apiType")
    private String apiType;

    @Expose
    @SerializedName("amount")
    private String amount;

    @Expose
    @SerializedName("serviceRequest")
    private JsonObject serviceRequest;

    @Expose
    @SerializedName("reqtime")
    private String reqTime;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("mtx")
    private String mtx;

    @Expose
    @SerializedName("paymentGateway")
    private String paymentGateway;

    PaymentDetails paymentDetails;

    public SignatureRequestParser(String merchantAccessKey, String apiType, String amount,
                                  JsonObject serviceRequest, String reqTime, String email,
                                  String mtx, String paymentId,boolean status, String error) {
        this.merchantAccessKey = merchantAccessKey;
        this.apiType = apiType;
        this.amount = amount;
        this.serviceRequest = serviceRequest;
        this.reqTime = reqTime;
        this.email = email;
        this.mtx = mtx;
        // Calling equals on the literal avoids a NullPointerException when apiType is null.
        // Because Gson drops null fields by default, a VALIDATE request then carries no
        // paymentGateway key.
        if ("VALIDATE".equals(this.apiType))
            this.paymentGateway = null;
        else
            this.paymentGateway = "RAZOR_PAY";

        // For example, paymentId p1 with a null error and status true gives PaymentDetails with
        // p1, an empty error and true; when both are null, paymentDetails stays null.
        if(paymentId!=null||error!=null){
                paymentDetails=new PaymentDetails(paymentId,error,status);
        }
    }

    @Override
    public String toString() {
        return "SignatureRequestParser{" +
                "merchantAccessKey='" + merchantAccessKey + '\'' +
                ", apiType='" + apiType + '\'' +
                ", amount='" + amount + '\'' +
                ", serviceRequest=" + serviceRequest +
                ", reqTime='" + reqTime + '\'' +
                ", email='" + email + '\'' +
                ", mtx='" + mtx + '\'' +
                ", paymentGateway='" + paymentGateway + '\'' +
                '}';
    }

    class PaymentDetails{
        String paymentId;
        String error;
        boolean status;
        public PaymentDetails(String paymentId, String error, boolean status) {
            // Nulls are turned into empty strings, so a serialized PaymentDetails always has both
            // text fields.
            this.paymentId = paymentId==null?"":paymentId;
            this.error = error==null?"":error;
            this.status=status;
        }
    }
}
