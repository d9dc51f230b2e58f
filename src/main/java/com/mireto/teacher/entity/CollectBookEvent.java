package com.mireto.teacher.entity;

/**
 * Event flag telling receivers whether a refresh is wanted, fixed at construction.
 */
public class CollectBookEvent {
    private boolean refresh;

    public CollectBookEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
