package com.mireto.common.model;

/**
 * Error body of the server, e.g. {"error":"invalid_token","message":"..."}.
 */
public class ErrorModel {
    private String error;
    private String message;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
