/*
 * Summarizes one homework session with its statistics, dates, question count, submission count,
 * type and the student's own homework record. The class name, classroom id and class id are kept
 * but have no getters.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

public class SKHwModel implements Serializable {


    private static final long serialVersionUID = 2103931452746234276L;

    private String id;
    private HwStats hwStats;

    private String createDate;

    private String startDate;

    private int qaCount;
    /**
     * Separate from hwStats; getCommittedHomeworkCount returns this field directly, not
     * committedStudentCount from HwStats.
     */
    private int committedHomeworkCount;
    private int type;

    private String className;
    private String classroomId;
    private String classId;

    private StuHomework stuHomework;

    public String getId() {
        return id;
    }

    public HwStats getHwStats() {
        return hwStats;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getQaCount() {
        return qaCount;
    }

    public int getCommittedHomeworkCount() {
        return committedHomeworkCount;
    }


    public int getType() {
        return type;
    }

    public StuHomework getStuHomework() {
        return stuHomework;
    }
}
