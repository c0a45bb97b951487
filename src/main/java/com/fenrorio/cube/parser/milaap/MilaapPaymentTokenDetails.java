package com.fenrorio.cube.parser.milaap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import logging.core.AppLogger;

/**
 * OAuth token of the lending partner. getJSON gives it back as token JSON, the form
 * OAuthTokenValidator reads (expires_in in seconds).
 */
public class MilaapPaymentTokenDetails {

    @Expose
    @SerializedName("access_token")
    private String accessToken;
    @Expose
    @SerializedName("refresh_token")
    private String refreshToken;
    @Expose
    @SerializedName("expires_in")
    private Long expiresIn;
    @Expose
    @SerializedName("token_type")
    private String tokenType;

    /**
     * @return The accessToken
     */
    public String getAccessToken ( ) {
        return accessToken;
    }

    /**
     * The token under its JSON names; absent values are left out.
     */
    public JSONObject getJSON ( ) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", accessToken);
            json.put("refresh_token", refreshToken);
            json.put("expires_in", expiresIn);
            json.put("token_type", tokenType);
        } catch (JSONException e) {
            AppLogger.error("token json", e);
        }
        return json;
    }

}
