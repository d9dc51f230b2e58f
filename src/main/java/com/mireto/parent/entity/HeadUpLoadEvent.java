/*
 * Event carrying one message string, fixed at construction.
 */
package com.mireto.parent.entity;

public class HeadUpLoadEvent {
    private String message;

    public HeadUpLoadEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
