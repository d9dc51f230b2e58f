/*
 * Event carrying one int refresh code, fixed at construction.
 */
package com.mireto.parent.entity;

public class RefreshFileEvent {
    private int refresh;

    public RefreshFileEvent(int refresh) {
        this.refresh = refresh;
    }

    public int getRefresh() {
        return refresh;
    }
}
