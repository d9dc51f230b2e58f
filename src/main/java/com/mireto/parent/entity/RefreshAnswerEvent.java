/*
 * Event carrying one int refresh code, fixed at construction.
 */
package com.mireto.parent.entity;

public class RefreshAnswerEvent {
    private int refresh;

    public RefreshAnswerEvent(int refresh) {
        this.refresh = refresh;
    }

    public int getRefresh() {
        return refresh;
    }
}
