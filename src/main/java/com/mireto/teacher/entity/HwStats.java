/*
 * Aggregate statistics for one homework: review count, class size, submitted and right/wrong
 * question counts, and per-letter counts. The two average-percent getters turn a missing value
 * into 0. The other exposed counters are primitives that already default to 0, and several fields
 * have no getter.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

public class HwStats<T> implements Serializable {

    private static final long serialVersionUID = -6663994122359647364L;
    private int reviewedCount;//批阅次数
    /**
     * Boxed so a missing value can stay null; getAvgRightPercent and getAvgWrongPercent map null
     * to 0.0 and otherwise unbox, so 62.5 is returned as 62.5.
     */
    private Double avgRightPercent;
    private Double avgWrongPercent;
    private int classStudentCount;
    private int committedQaTotalCount;
    private int committedQaRightCount;
    private int committedQaWrongCount;
    private int scount;
    private int acount;
    private int bcount;
    private int ccount;
    private int dcount;
    private Float maxRightPercent;
    private Float maxTotalPoints;
    private Float avgTotalPoints;
    private int avgTimeSeconds;
    private int avgTotalCount;
    private String earliestEndDate;
    private int committedStudentCount;// 已提交人数

    public int getCommittedStudentCount() {
        return committedStudentCount;
    }

    public int getReviewedCount() {
        return reviewedCount;
    }

    /**
     * Returns a primitive double, so callers never see null here even when the field was never
     * filled.
     */
    public double getAvgRightPercent() {
        return avgRightPercent != null ? avgRightPercent : 0;
    }

    public double getAvgWrongPercent() {
        return avgWrongPercent != null ? avgWrongPercent : 0;
    }

    public int getClassStudentCount() {
        return classStudentCount;
    }

    public int getCommittedQaTotalCount() {
        return committedQaTotalCount;
    }

    public int getCommittedQaRightCount() {
        return committedQaRightCount;
    }

    public int getCommittedQaWrongCount() {
        return committedQaWrongCount;
    }

    public int getScount() {
        return scount;
    }

    public int getAcount() {
        return acount;
    }

    public int getBcount() {
        return bcount;
    }

    public int getCcount() {
        return ccount;
    }

    public int getDcount() {
        return dcount;
    }

}
