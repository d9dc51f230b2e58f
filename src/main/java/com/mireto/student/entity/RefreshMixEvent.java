/*
 * Immutable event pairing a refresh flag with a type code; both are fixed at construction and only
 * read afterwards.
 */
package com.mireto.student.entity;

public class RefreshMixEvent {
    private boolean refresh;
    private int type;//type = 1（已刷新即成功）  type = 2（未刷新即失败）


    public RefreshMixEvent(boolean refresh,int type) {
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
