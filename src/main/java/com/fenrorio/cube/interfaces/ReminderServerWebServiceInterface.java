/*
 * Retrofit 1 contract for the reminder backend: reminder accounts are created, listed, updated and
 * deleted; payments are triggered for a reminder or as a quick pay; history and FAQs are read;
 * provider lists are fetched per category; and device tokens are registered or removed. Account
 * and payment calls and the asynchronous history call carry the same identity headers (app code,
 * user id, user UUID, cube UUID and Authorization), while provider and FAQ calls send only the app
 * code. Methods that take a Callback run asynchronously, and the three that return a value block
 * the calling thread.
 */
package com.fenrorio.cube.interfaces;

import com.fenrorio.cube.model.MakePayServerModel;
import com.fenrorio.cube.parser.Account;
import com.fenrorio.cube.parser.DeviceTokenParser;
import com.fenrorio.cube.parser.FAQResponseParser;
import com.fenrorio.cube.parser.HistoryResponseItemParser;
import com.fenrorio.cube.parser.operators.PrePostProviderParser;
import com.fenrorio.cube.parser.operators.ProvidersParser;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface ReminderServerWebServiceInterface {

    /**
     * Deletes the reminder whose id fills the path segment, and the reply is parsed as an Account.
     */
    @DELETE("/reminders/{accountId}")
    @Headers("X-TIME-OFFSET : 19800")
    void deleteAccount(@Header("X-APPCODE") String appCode, @Header("X-USER-ID") String userId,
                       @Header("X-USER-UUID") String userUUID, @Header("X-CUBE-UUID") String cubeUUID,
                       @Header("Authorization") String auth_token, @Path("accountId") String id,
                       Callback<Account> callback);

    /**
     * Returns the reminders as a list of Account objects, and the user is identified only through
     * the headers.
     */
    @GET("/reminders")
    @Headers("X-TIME-OFFSET : 19800")
    void getReminders(@Header("X-APPCODE") String appCode, @Header("X-USER-ID") String userId,
                      @Header("X-USER-UUID") String userUUID, @Header("X-CUBE-UUID") String cubeUUID,
                      @Header("Authorization") String auth_token, Callback<ArrayList<Account>> callback);

    /**
     * Asynchronous history fetch; getHistorySynchronous is the blocking form of the same path.
     */
    @GET("/history")
    @Headers("X-TIME-OFFSET : 19800")
    void getHistory(@Header("X-APPCODE") String appCode, @Header("X-USER-ID") String userId,
                    @Header("X-USER-UUID") String userUUID, @Header("X-CUBE-UUID") String cubeUUID,
                    @Header("Authorization") String auth_token, Callback<ArrayList<HistoryResponseItemParser>> callback);

    /**
     * Blocks until the response arrives and throws RetrofitError on a network or HTTP failure, so
     * it must run off the Android main thread. Unlike getHistory, it sends no X-APPCODE header.
     */
    @GET("/history")
    @Headers("X-TIME-OFFSET : 19800")
    ArrayList<HistoryResponseItemParser> getHistorySynchronous(@Header("X-USER-ID") String userId,
                                                               @Header("X-USER-UUID") String userUUID,
                                                               @Header("X-CUBE-UUID") String cubeUUID,
                                                               @Header("Authorization") String auth_token);


    /**
     * Shares its endpoint with getSingleProviders and getSingleProvidersSynchrounous, but parses
     * the body as PrePostProviderParser, so the caller chooses the model by choosing the method.
     * The Cache-Control request header lets an HTTP cache in the client stack serve a stored copy
     * up to 86400 seconds, or one day, old.
     */
    @GET("/categories/{category}/providers")
    @Headers({"X-TIME-OFFSET : 19800", "Cache-Control: max-age=86400"})
    void getMergedProviders(@Header("X-APPCODE") String appCode,
                            @Path("category") String categoryId,
                            Callback<PrePostProviderParser> callback);

    /**
     * Asynchronous form that parses the same providers endpoint into ProvidersParser.
     */
    @GET("/categories/{category}/providers")
    @Headers({"X-TIME-OFFSET : 19800", "Cache-Control: max-age=86400"})
    void getSingleProviders(@Header("X-APPCODE") String appCode,
                            @Path("category") String categoryId,
                            Callback<ProvidersParser> callback);

    /**
     * Blocking variant of getSingleProviders that throws RetrofitError on failure and needs a
     * background thread.
     */
    @GET("/categories/{category}/providers")
    @Headers({"X-TIME-OFFSET : 19800", "Cache-Control: max-age=86400"})
    ProvidersParser getSingleProvidersSynchrounous(@Header("X-APPCODE") String appCode,
                                        @Path("category") String categoryId);

    /**
     * Creates a reminder, and each entry in fields becomes one form-encoded pair, so the map keys
     * must be the field names the server expects.
     */
    @FormUrlEncoded
    @POST("/reminders")
    @Headers("X-TIME-OFFSET : 19800")
    void addAccount(@Header("X-APPCODE") String appCode, @Header("X-USER-ID") String userId,
                    @Header("X-USER-UUID") String userUUID, @Header("X-CUBE-UUID") String cubeUUID,
                    @Header("Authorization") String auth_token, @FieldMap HashMap<String, String> fields,
                    Callback<Account> callback);

    /**
     * Uses the same form encoding as addAccount but sends a PUT to the path of that account, with
     * the reply parsed as an Account.
     */
    @FormUrlEncoded
    @PUT("/reminders/{accountId}")
    @Headers("X-TIME-OFFSET : 19800")
    void updateAccount(@Header("X-APPCODE") String appCode, @Header("X-USER-ID") String userId,
                       @Header("X-USER-UUID") String userUUID, @Header("X-CUBE-UUID") String cubeUUID,
                       @Header("Authorization") String auth_token, @Path("accountId") String id,
                       @FieldMap HashMap<String, String> fields, Callback<Account> callback);

    /**
     * Callback<Object> leaves the reply untyped, so the handler receives whatever generic
     * structure the converter produces.
     */
    @FormUrlEncoded
    @POST("/quickpay")
    @Headers("X-TIME-OFFSET : 19800")
    void quickPay(@Header("X-APPCODE") String appCode, @Header("X-USER-ID") String userId,
                  @Header("X-USER-UUID") String userUUID, @Header("X-CUBE-UUID") String cubeUUID,
                  @Header("Authorization") String auth_token, @FieldMap HashMap<String, String> fields,
                  Callback<Object> callback);

    /**
     * The new token, the old token and the token type go as separate form fields, so a single
     * request carries both tokens.
     */
    @FormUrlEncoded
    @PUT("/devices")
    @Headers("X-TIME-OFFSET : 19800")
    void addDeviceToken(@Header("X-USER-ID") String userId,
                        @Header("X-USER-UUID") String userUUID, @Header("X-CUBE-UUID") String cubeUUID,
                        @Header("Authorization") String auth_token, @Field("new") String newToken,
                        @Field("old") String oldToken, @Field("type") String tokenType,
                        Callback<DeviceTokenParser> callback);

    /**
     * The token is carried in the URL path rather than in a body.
     */
    @DELETE("/devices/{token}")
    @Headers({"X-TIME-OFFSET : 19800","Content-Type:  application/x-www-form-urlencoded; charset=UTF-8"})
    void deleteDeviceToken(@Header("X-USER-ID") String userId,
                           @Header("X-USER-UUID") String userUUID, @Header("X-CUBE-UUID") String cubeUUID,
                           @Header("Authorization") String auth_token,@Path("token") String deviceToken,
                           Callback<DeviceTokenParser> callback);

    /**
     * The reminder id goes in the path, and the MakePayServerModel body is serialized by the
     * adapter's converter.
     */
    @POST("/reminders/{id}/pay")
    @Headers("X-TIME-OFFSET : 19800")
    void payCall(@Header("X-APPCODE") String appCode, @Header("X-USER-ID") String userId,
                 @Header("X-USER-UUID") String userUUID, @Header("X-CUBE-UUID") String cubeUUID,
                 @Header("Authorization") String auth_token, @Path("id") String id,@Body MakePayServerModel autoPayment,
                 Callback<Object> callback);

    /**
     * Although named as synchronous, this takes a Callback, so Retrofit runs it asynchronously
     * just like payCall. Its header parameters put the cube UUID before the user UUID, the reverse
     * of payCall, so callers must pass arguments in this order.
     */
    @POST("/reminders/{id}/pay")
    @Headers("X-TIME-OFFSET : 19800")
    void payCallSync(@Header("X-APPCODE") String appCode, @Header("X-USER-ID") String userId,
                                                                  @Header("X-CUBE-UUID") String cubeUUID,
                                                                  @Header("X-USER-UUID") String userUUID,
                                                                  @Header("Authorization") String auth_token, @Path("id") String id,@Body MakePayServerModel autoPayment,
                                                                  Callback<Object> callback);

    /**
     * Only the app code identifies the caller, and the reply is parsed into a list of FAQ entries.
     */
    @GET("/faqs")
    @Headers("X-TIME-OFFSET : 19800")
    void getFaqs(@Header("X-APPCODE") String appCode, Callback<ArrayList<FAQResponseParser>> callback);

    /**
     * Blocking twin of getFaqs that throws RetrofitError on failure.
     */
    @GET("/faqs")
    @Headers("X-TIME-OFFSET : 19800")
    ArrayList<FAQResponseParser> getFaqsSynchronous(@Header("X-APPCODE") String appCode);
}
