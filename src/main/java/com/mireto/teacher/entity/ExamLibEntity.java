/*
 * Read-only row of the exam-paper library: all five fields are plain strings exposed only through
 * getters, and nothing in this class assigns them.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * A row of the exam-paper library.
 */
public class ExamLibEntity implements Serializable {
    private static final long serialVersionUID = 1572904583120467735L;
    private String label;
    private String grade;
    private String examType;
    private String name;
    private String date;

    public String getLabel() {
        return label;
    }

    public String getGrade() {
        return grade;
    }

    public String getExamType() {
        return examType;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }
}
