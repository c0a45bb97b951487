/*
 * Retrofit 1 endpoints for operator lookup and plan browsing, each sending an access-key header:
 * resolving operator and circle from a range value, listing plans for a category and provider with
 * or without a circle, and requesting an order signature for a merchant. All four calls are
 * asynchronous and report through their Callback.
 */
package com.fenrorio.cube.interfaces;

import com.fenrorio.cube.parser.GetPlansResponseParser;
import com.fenrorio.cube.parser.SignatureRequestParser;
import com.fenrorio.cube.parser.SignatureResponseParser;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

public interface OperatorWebServiceInterface {
    /**
     * The body is parsed into nested lists of strings rather than a typed model.
     */
    @GET("/operator-circle-by-range/{range}")
    void getOperatorAndCircleByRange(@Header("access-key") String clientId, @Path("range") String range, Callback<ArrayList<ArrayList<String>>> callback);

    /**
     * Same path as getPlansWithOutCircle plus a trailing circle segment; use this one when a
     * circle id is available.
     */
    @GET("/v2/categories/{category}/providers/{provider}/circle/{circle}")
    @Headers("X-TIME-OFFSET : 19800")
    void getPlansWithCircle(@Header("access-key") String clientId, @Path("category") String categoryId,
                            @Path("provider") String providerId, @Path("circle") String circleId,
                            Callback<GetPlansResponseParser> callback);

    @GET("/v2/categories/{category}/providers/{provider}")
    @Headers("X-TIME-OFFSET : 19800")
    void getPlansWithOutCircle(@Header("access-key") String clientId, @Path("category") String categoryId,
                               @Path("provider") String providerId, Callback<GetPlansResponseParser> callback);

    /**
     * The access-key header receives the vanityUrl argument while the path takes
     * merchantVanityUrl; requestBody is serialized by the adapter's converter.
     */
    @POST("/v3/order/signature/{merchantVanityUrl}")
    void generateSignature(@Header("access-key") String vanityUrl, @Path("merchantVanityUrl") String merchantVanityUrl, @Body SignatureRequestParser requestBody, Callback<SignatureResponseParser> callback);
}
