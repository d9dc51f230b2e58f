/*
 * Holds a student's homework summary: how many assignments the teacher set and a status code for
 * their progress.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * 学生作业信息
 */

public class StuHomework implements Serializable {

    private static final long serialVersionUID = -180152878791474232L;

    private int totalCount;//老师布置的作业数量
    private int status;//0:未做(未提交) 1:已做(已提交，但未批改) 2:已评改(批改完成)


    public int getTotalCount() {
        return totalCount;
    }

    public int getStatus() {
        return status;
    }
}
