/*
 * Status code and message of a response, readable only through getters.
 */
package com.mireto.common.model;

import java.io.Serializable;

public class CommonResult implements Serializable {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
