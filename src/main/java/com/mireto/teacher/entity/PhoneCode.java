/*
 * Pairs a code string with an int resId and an optional start value. The two-argument constructor
 * leaves start at 0, and none of the three values can be changed afterwards.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

public class PhoneCode implements Serializable {

    private String code;
    private int start;

    private int resId;

    public PhoneCode(String code, int resId) {
        this.code = code;
        this.resId = resId;
    }

    public PhoneCode(String code, int resId, int start) {
        this.code = code;
        this.resId = resId;
        this.start = start;
    }

    public String getCode() {
        return code;
    }

    public int getResId() {
        return resId;
    }

    public int getStart() {
        return start;
    }
}
