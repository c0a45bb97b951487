package com.fenrorio.cube.model.responseModel;

/**
 * OAuth token issued by the user service after the OTP check; access_token is the bearer token of
 * the app's own calls.
 */
public class UMTokenResponseModel {

    private String access_token;
    private String token_type;
    private long expires_in;
    private String refresh_token;

    public String getAccessToken() {
        return access_token;
    }
}
