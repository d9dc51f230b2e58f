/*
 * Serializable result of submitting a challenge, with status, right, wrong and missed counts,
 * total points and percentages. getTotalPoints and getRightPercent turn a null into 0 and return a
 * primitive double. The other getters, getWrongPercent included, return the boxed value and may
 * give null.
 */
package com.mireto.student.entity;

import java.io.Serializable;

public class CommitChallengeModel implements Serializable {
    private static final long serialVersionUID = -8000229506290430211L;
    private String id;

    private Integer status;
    private Integer totalCount;
    private Integer rightCount;
    private Integer wrongCount;
    private Integer missCount;
    private Double totalPoints;

    private Double rightPercent;
    private Double wrongPercent;

    public double getTotalPoints() {
        return totalPoints != null ? totalPoints : 0;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public Integer getRightCount() {
        return rightCount;
    }

    public Integer getWrongCount() {
        return wrongCount;
    }

    public Integer getMissCount() {
        return missCount;
    }

    public double getRightPercent() {
        return rightPercent != null ? rightPercent : 0;
    }

    public Double getWrongPercent() {
        return wrongPercent;
    }
}
