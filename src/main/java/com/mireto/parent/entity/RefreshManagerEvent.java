/*
 * Event carrying one int refresh code, fixed at construction.
 */
package com.mireto.parent.entity;

public class RefreshManagerEvent {
    private int refresh;

    public RefreshManagerEvent(int refresh) {
        this.refresh = refresh;
    }

    public int getRefresh() {
        return refresh;
    }
}
