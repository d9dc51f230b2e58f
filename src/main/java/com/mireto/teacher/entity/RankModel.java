/*
 * One ranking entry with status, time taken, right count and user info. getTimeSeconds returns a
 * primitive long and turns a missing time into 0, so null never reaches callers.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

public class RankModel implements Serializable {

    private static final long serialVersionUID = 7810130919329041254L;

    private String id;
    private int status;//1在线完成，2在线未完成，3离线（无法获取）
    private Long timeSeconds;
    private int rightCount;

    private MeInfo user;

    public MeInfo getUser() {
        return user;
    }

    public long getTimeSeconds() {
        return timeSeconds != null ? timeSeconds : 0;
    }

    public int getRightCount() {
        return rightCount;
    }

    public int getStatus() {
        return status;
    }
}
