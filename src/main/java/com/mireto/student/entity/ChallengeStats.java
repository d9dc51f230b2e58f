/*
 * Serializable score and count summary for a challenge. Most getters return fields as stored,
 * while getTotalPoints and getStartDate turn missing or long values into display-ready ones.
 */
package com.mireto.student.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 空中挑战：统计得分信息
 */
public class ChallengeStats implements Serializable {
    private static final long serialVersionUID = 8047282961214440944L;

    private String id;
    private Double totalPoints;
    private Integer status;
    private String startDate;
    private String endDate;

    private Integer totalCount;
    private Integer rightCount;
    private Integer wrongCount;
    private Integer missCount;

    private Double rightPercent;//正确率
    private Double wrongPercent;

    /**
     * A null total becomes 0, so callers always get a primitive double.
     */
    public double getTotalPoints() {
        return totalPoints != null ? totalPoints : 0;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Keeps the part before the first space and turns dashes into dots: "yyyy-MM-dd HH:mm" becomes
     * "yyyy.MM.dd". A value without a space is returned unchanged, and null or empty gives "".
     */
    public String getStartDate() {
        return !TextUtils.isEmpty(startDate) ? (startDate.contains(" ")) ? startDate.split(" ")[0].replace("-", ".") :
                startDate : "";
    }

    public String getEndDate() {
        return endDate;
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
}
