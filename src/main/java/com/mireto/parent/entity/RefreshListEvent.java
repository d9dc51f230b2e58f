/*
 * Event carrying a single boolean refresh flag, fixed at construction.
 */
package com.mireto.parent.entity;

public class RefreshListEvent {
    private boolean refresh;

    public RefreshListEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
