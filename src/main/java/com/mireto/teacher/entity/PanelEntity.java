package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * A homework or exam row of the parent's panel list. label names the kind of the row.
 */
public class PanelEntity implements Serializable {
    private static final long serialVersionUID = 2275071836436149950L;
    private String time;
    private String label;
    private String classes;
    private String questionNums;
    private String status;
    private String examType;
    private String examStatu;

    public String getTime() {
        return time;
    }

    public String getLabel() {
        return label;
    }

    public String getClasses() {
        return classes;
    }

    public String getQuestionNums() {
        return questionNums;
    }

    public String getStatus() {
        return status;
    }

    public String getExamType() {
        return examType;
    }

    public String getExamStatu() {
        return examStatu;
    }
}
