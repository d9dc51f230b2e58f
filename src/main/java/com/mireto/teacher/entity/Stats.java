/*
 * Holds aggregate statistics for a class's homework answers: the student count, committed answers
 * split into right and wrong, the uncommitted count, right and wrong percentages, the average time
 * in seconds, average points and head counts for grades S to D. Only the right and wrong counts
 * can be set through methods of this class; every other value is read-only here. The three Double
 * fields are read through getters that turn null into 0, so callers get a primitive double and
 * never need a null check.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * 统计信息
 */

public class Stats implements Serializable {
    /**
     * Changing this value stops previously serialized Stats instances from deserializing.
     */
    private static final long serialVersionUID = 3039487181853278674L;

    private int classStudentCount;//所有班级学生人数
    private int committedQaTotalCount;// 已提交答案总数
    private int committedQaRightCount;// 已提交且正确的答案数量
    private int committedQaWrongCount;// 已提交且错误的答案数量
    private int uncommittedCount;//所有未提交答案数量


    /**
     * Kept as a boxed Double so an absent value stays null; getRightPercent and getWrongPercent
     * map null to 0.
     */
    private Double rightPercent;//答对率
    private Double wrongPercent;//答错率

    private int avgTimeSeconds;//平均时长,秒

    private Double avgPoints;//平均查对率（10分中的平均查对率）

    private int scount;//S级人数
    private int acount;//A级人数
    private int bcount;//B级人数
    private int ccount;//C级人数
    private int dcount;//D级人数

    public int getCommittedQaWrongCount() {
        return committedQaWrongCount;
    }

    public int getUncommittedCount() {//未提交作业的学生数量
        return uncommittedCount;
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

    /**
     * Setting this does not update committedQaTotalCount or the percentages, so the caller must
     * keep them consistent.
     */
    public void setCommittedQaRightCount(int committedQaRightCount) {
        this.committedQaRightCount = committedQaRightCount;
    }

    public void setCommittedQaWrongCount(int committedQaWrongCount) {
        this.committedQaWrongCount = committedQaWrongCount;
    }

    public double getRightPercent() {
        return rightPercent != null ? rightPercent : 0;
    }

    public double getWrongPercent() {
        return wrongPercent != null ? wrongPercent : 0;
    }

    public int getAvgTimeSeconds() {
        return avgTimeSeconds;
    }

    /**
     * The float literal 0f widens to the double 0.0, so a null average reads as 0.0, the same as
     * the percentages.
     */
    public double getAvgPoints() {
        return avgPoints != null ? avgPoints : 0f;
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
