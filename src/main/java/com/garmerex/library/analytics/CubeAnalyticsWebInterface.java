package com.garmerex.library.analytics;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

/**
 * The RetroFit compliant interface use to call the
 * APIs with async behaviour
 */
interface CubeAnalyticsWebInterface {
    /**
     * Sends the queued events as one JSON array; the result reaches the callback asynchronously.
     */
    @POST("/capture/events")
    void postEventsData(@Header("access-key") String apikey, @Body TypedInput typedInput, Callback<Response> cb);

    /**
     * Sends the profile as one JSON object, with the same access-key header.
     */
    @POST("/capture/profiles")
    void postPeoplesData(@Header("access-key") String apikey, @Body TypedInput typedInput, Callback<Response> cb);
}
