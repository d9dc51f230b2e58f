/*
 * Event carrying a refresh flag and an int type, both fixed at construction with no setters.
 */
package com.mireto.parent.entity;

public class RefreshVoiceEvent {
    private boolean refresh;
    private int type;

    public RefreshVoiceEvent(boolean refresh, int type) {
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
