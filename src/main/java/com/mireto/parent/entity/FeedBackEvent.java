/*
 * Event carrying one refresh string, fixed at construction.
 */
package com.mireto.parent.entity;

public class FeedBackEvent {
    private String refresh;

    public FeedBackEvent(String refresh) {
        this.refresh = refresh;
    }

    public String getRefresh() {
        return refresh;
    }
}
