/*
 * Retrofit 1 endpoints for user management: requesting an OTP, posting form fields to obtain a
 * token, and reading or updating a user record by mobile number. All four are asynchronous and
 * take the Authorization header as a string built by the caller.
 */
package com.fenrorio.cube.interfaces;

import com.fenrorio.cube.model.requestModel.UMUpdateRequestModel;
import com.fenrorio.cube.model.responseModel.UMOtpResponseModel;
import com.fenrorio.cube.model.responseModel.UMTokenResponseModel;
import com.fenrorio.cube.model.responseModel.UMUserDataResponseModel;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface UMWebServiceInterface {

    /**
     * Sends both an access-token header and an Authorization header, and the request fields come
     * from the map as form-encoded pairs.
     */
    @FormUrlEncoded
    @POST("/v1/user/otp")
    void generateOTP(@Header("access-token") String access_token, @Header("Authorization") String auth, @FieldMap HashMap<String, String> fields, Callback<UMOtpResponseModel> generateOTPResponseCallback);

    @FormUrlEncoded
    @POST("/v1/api/oauth/token")
    void tokenGenerationCall(@Header("Authorization") String auth, @FieldMap HashMap<String, String> fields,
                             Callback<UMTokenResponseModel> umTokenCallback);

    /**
     * The mobile number is placed in the query string, as in /v1/user?mobile=...
     */
    @GET("/v1/user")
    void getUserDataByMobile(@Header("Authorization") String auth, @Query("mobile") String mobile, Callback<UMUserDataResponseModel> umUserDataCallback);

    @PUT("/v1/user")
    void updateUserDataByMobile(@Header("Authorization") String auth, @Body UMUpdateRequestModel requestModel,  Callback<UMUserDataResponseModel> umTokenCallback );
}
