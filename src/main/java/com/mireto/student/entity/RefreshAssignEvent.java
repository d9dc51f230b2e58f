/*
 * Immutable event object carrying a single flag that tells receivers whether the student's
 * assignments should refresh.
 */
package com.mireto.student.entity;

/**
 * 通知学生作业刷新事件
 */

public class RefreshAssignEvent {
    private boolean refresh;

    public RefreshAssignEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
