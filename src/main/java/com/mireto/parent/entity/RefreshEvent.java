/*
 * Event carrying a refresh flag and an int type, both fixed at construction with no setters.
 */
package com.mireto.parent.entity;

public class RefreshEvent {
    private boolean refresh;
    private int type;

    public RefreshEvent(boolean refresh, int type) {
        this.refresh = refresh;
        this.type = type;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public int getType() {
        return type;
    }
}
