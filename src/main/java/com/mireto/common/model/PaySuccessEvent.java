/*
 * Carries one message string, fixed when the event is built.
 */
package com.mireto.common.model;

public class PaySuccessEvent {
    private String message;

    public PaySuccessEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
