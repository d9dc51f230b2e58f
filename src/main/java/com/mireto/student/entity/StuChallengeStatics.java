/*
 * Carries a student's challenge statistics: the correct-answer percentage as a string, and a count
 * that may be null because it is a boxed Integer.
 */
package com.mireto.student.entity;

import java.io.Serializable;

/**
 * 学生闯关统计
 */

public class StuChallengeStatics implements Serializable {

    private static final long serialVersionUID = 2688324159827248171L;

    private String rightPercent;
    private Integer count;

    public String getRightPercent() {
        return rightPercent;
    }

    public Integer getCount() {
        return count;
    }
}
