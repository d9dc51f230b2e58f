/*
 * Holds a teacher-side summary of one assignment: class size, committed and uncommitted student
 * counts, average score, counts per score band, and several wrong-answer and unanswered totals.
 * Every value is read-only through getters. The average is the one field that can be missing.
 */
package com.mireto.teacher.entity.examModel;

import java.io.Serializable;

/**
 * 老师端-作业统计
 */
public class ExamStats implements Serializable {
    private static final long serialVersionUID = 2257371212877607797L;

    private int classStudentCount;//  班级学生总数
    private int committedStudentCount;// 已提交作业的学生数
    private int uncommittedStudentCount; // 未提交作业的学生数

    /**
     * Boxed so that an absent average can stay null instead of defaulting to zero.
     */
    private Float avgTotalPoints;// 平均得分

    //统计提交作业的学生中获得90分及以上的学生人数
    private int range90;
    //统计提交作业的学生中获得80分到90分的学生人数
    private int range80;
    private int range60;

    private int sumUnAnswerStudent;
    private int sumMaxWrongCountOfQuestion;
    private int committedQaWrongCount;

    public int getClassStudentCount() {
        return classStudentCount;
    }

    public int getCommittedStudentCount() {
        return committedStudentCount;
    }

    public int getUncommittedStudentCount() {
        return uncommittedStudentCount;
    }

    /**
     * Unboxes to a primitive and returns 0 when the average is null, so callers never get a null
     * value. For example, an assignment with no submissions reads 0.0 here.
     */
    public float getAvgTotalPoints() {
        return avgTotalPoints != null ? avgTotalPoints : 0;
    }

    public int getRange90() {
        return range90;
    }

    public int getRange80() {
        return range80;
    }

    public int getRange60() {
        return range60;
    }

    public int getCommittedQaWrongCount() {
        return committedQaWrongCount;
    }

    public int getSumMaxWrongCountOfQuestion() {
        return sumMaxWrongCountOfQuestion;
    }

    public int getSumUnAnswerStudent() {
        return sumUnAnswerStudent;
    }
}
