/*
 * Carries a serializable status code and message, readable only through getters; the class itself
 * never assigns either field.
 */
package com.mireto.common.model;

import java.io.Serializable;

public class RegisterResult implements Serializable {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

}
