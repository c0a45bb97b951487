/*
 * Declares Retrofit 1 endpoints for a loan and payment service: reading the profile and payment
 * summary, making a prepayment, adding, updating or reading an auto-lend subscription, posting
 * final payment details, and obtaining OAuth tokens by OTP or by refresh token. Each method
 * returns void and hands its parsed result or its error to the supplied Callback asynchronously.
 * Authenticated calls take the whole Authorization header value as a string, so the caller
 * supplies the complete value.
 */
package com.fenrorio.cube.interfaces;

import com.fenrorio.cube.parser.milaap.MilaapAutoLendResponse;
import com.fenrorio.cube.parser.milaap.MilaapMakePaymentSuccess;
import com.fenrorio.cube.parser.milaap.MilaapNotifyPaymentResponse;
import com.fenrorio.cube.parser.milaap.MilaapPaymentTokenDetails;
import com.fenrorio.cube.parser.milaap.MilaapProfileDetails;
import com.fenrorio.cube.parser.milaap.MilaapSummaryDetails;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.mime.TypedString;

public interface MilaapAPI {
    /**
     * scope and email are added as URL query parameters, giving a request such as
     * /api/v1/payments/summary?scope=...&email=..., and the body is parsed into
     * MilaapSummaryDetails.
     */
    @GET("/api/v1/payments/summary")
    @Headers("Content-Type: application/json")
    void getMilaapProfileSummary(@Query("scope") String scope, @Query("email") String email, @Header("Authorization") String userBasicToken, Callback<MilaapSummaryDetails> callback);
    //Loan Api: GET
    @GET("/api/v1/loans/profile")
    @Headers("Content-Type: application/json")
    void getMilaapProfile(@Header("Authorization") String userBasicToken,Callback<MilaapProfileDetails> callback);
    //Loan Api: Make payment
    @FormUrlEncoded
    @POST("/service/v2/prepayment/pay")
    void makeMilaaapPayment(@Header("Authorization") String userBasicToken,@Field("merchantTransactionId") String payBillID, @Field("amount") String paymentAmount,@Field("currency") String currencyCode, @Field("comment") String comment, Callback<MilaapMakePaymentSuccess> callback);
    //Loan Api: Add Auto Lend Subscription
    @FormUrlEncoded
    @POST("/service/v2/lend/add")
    void lendAddMilaapSubscription(@Header("Authorization") String userBasicToken,@Field("merchant") String merchant,@Field("amount") String amount,@Field("frequency") String intervalDays,@Field("active") String activeState,Callback<MilaapAutoLendResponse> callback);
    //Loan Api: Update Auto Lend Subscription
    @FormUrlEncoded
    @POST("/service/v2/lend/update")
    void lendUpdateMilaapSubscription(@Header("Authorization") String userBasicToken,@Field("id") String id ,@Field("amount") String amount,@Field("frequency") String intervalDays,@Field("active") String activeState,Callback<MilaapAutoLendResponse> callback);
    //Loan Api: Get Auto Lend Subscription
    @FormUrlEncoded
    @POST("/service/v2/lend/get")
    void lendGetMilaapSubscription(@Header("Authorization") String userBasicToken,@Field("merchant") String merchantNames ,Callback<MilaapAutoLendResponse> callback);
    //Loan Api: Get Final Milaap Payment Details
    @Headers("Content-Type: application/json;charset=utf-8")
    @POST("/api/v1/payments")
    void getFinalMilaaapPaymentDetails(@Header("Authorization") String userBasicToken,@Body TypedString jsonPayload,Callback<MilaapNotifyPaymentResponse> callback);
    //Access Token Api:  Sign in with OTP
    @FormUrlEncoded
    @POST("/oauth/token")
    void getSignInWithOTPToken(@Field("client_id") String clientId,@Field("client_secret") String clientSecret,@Field("grant_type") String grantType,@Field("username") String userName,@Field("password") String password,Callback<MilaapPaymentTokenDetails> callback);
    //Access Token Api: Request OTP (sent to the user's mobile)
    @Headers("Content-Type: application/json;charset=utf-8")
    @POST("/oauth/otp")
    void requestOtp(@Body TypedString jsonPayload, Callback<Response> callback);
    //Access Token Api: Get Refresh Token
    @FormUrlEncoded
    @POST("/oauth/token")
    void getRefreshToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("grant_type") String grantType, @Field("refresh_token") String refreshToken, Callback<MilaapPaymentTokenDetails> callback);
}
