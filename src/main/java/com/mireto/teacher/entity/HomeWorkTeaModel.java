/*
 * Summarizes one homework from the teacher's side: identifiers, creator and class names, subject,
 * aggregate HwStats and the total question count. Only bgType and left_date can be changed through
 * setters. bookTagId, createById and myClassId have no accessor at all.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

public class HomeWorkTeaModel<T> implements Serializable {
    private static final long serialVersionUID = -7339760166146601761L;
    private String id;
    private String content;
    private String bookTagId;
    private String createById;

    private String createByName;//班主任名字
    private String myClassName;//创建班级
    private String subject;//学科
    private String myClassId;
    private HwStats hwStats;
    private int qaCount;//总题数
    private int bgType;

    public String getLeft_date() {
        return left_date;
    }

    public void setLeft_date(String left_date) {
        this.left_date = left_date;
    }

    /**
     * Placed below its getter and setter, which Java allows; it holds the text returned by
     * getLeft_date and stays null until set.
     */
    private String left_date;

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public String getMyClassName() {
        return myClassName;
    }

    public String getSubject() {
        return subject;
    }

    public HwStats getHwStats() {
        return hwStats;
    }

    public String getId() {
        return id;
    }


    public String getCreateByName() {
        return createByName;
    }

    public String getContent() {
        return content;
    }

    public int getQaCount() {
        return qaCount;
    }
}
