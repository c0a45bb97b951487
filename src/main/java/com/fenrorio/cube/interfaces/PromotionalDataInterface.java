/*
 * Two asynchronous Retrofit GETs for promotional content, one for image data and one for banners,
 * both identifying the caller through app_instance and app_version headers.
 */
package com.fenrorio.cube.interfaces;

import com.fenrorio.cube.parser.PromoBannerResParser;
import com.fenrorio.cube.parser.PromoResponseParser;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;

public interface PromotionalDataInterface {
    @GET("/imagedata")
    void getPromoData(@Header("app_instance") String appInstanceId,@Header("app_version") String appVersion, Callback<PromoResponseParser> callback);

    /**
     * Sends the same headers as getPromoData but parses the reply into a banner-specific model.
     */
    @GET("/v1/banner")
    void getPromoBannerData(@Header("app_instance") String appInstanceId,@Header("app_version") String appVersion, Callback<PromoBannerResParser> callback);

}
