package com.mireto.teacher.model;

/**
 * Answer of the OAuth token request.
 */
public class TokenModel {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
