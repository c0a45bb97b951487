package com.fenrorio.cube.model.responseModel;

/**
 * OAuth-style error body of the user service, e.g. {"error":"invalid_grant",
 * "error_description":"Invalid OTP"}.
 */
public class AuthErrorParser {

    private String error;
    private String error_description;

    public String getError_description() {
        return error_description;
    }
}
