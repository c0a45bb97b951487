/*
 * Read-only holder for the strings code, response, action, message and reason. The fields are
 * private and have no setters, so only reflection, such as a JSON deserialiser, can fill them;
 * otherwise they stay null.
 */
package com.fenrorio.cube.model.responseModel;

public class UMOtpResponseModel {

    private String code;
    private String response;
    private String action;
    private String message;
    private String reason;

    public String getCode() {
        return code;
    }

    public String getResponse() {
        return response;
    }

    public String getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }

    public String getReason() {
        return reason;
    }
}
