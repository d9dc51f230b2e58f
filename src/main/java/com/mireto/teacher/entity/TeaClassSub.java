/*
 * Describes one subject a teacher teaches in a class, with class, school and teacher details and
 * two flags. isCheck is a selection state changed through setCheck, and ifDefault can only be read
 * here. The only constructor takes the subject, so every other field of a new instance is null or
 * false.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * 老师的班级 课 信息
 * 某个班级老师上的课
 */

public class TeaClassSub implements Serializable {

    private static final long serialVersionUID = 8850686181220263209L;

    private String id;
    private String classId;
    private String className;
    private String subject;//001

    private boolean isCheck;//课信息的是否选中
    private boolean ifDefault;//默认选择的课

    private String company;
    private String userName;
    private String userOffice;

    public TeaClassSub(String subject) {
        this.subject = subject;
    }

    public String getUserOffice() {
        return userOffice;
    }

    public String getCompany() {
        return company;
    }

    public String getSubject() {
        return subject;
    }

    public String getClassId() {
        return classId;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Read by TeaClassInfo.isIfDefault, which looks only at the first entry in a class's list.
     */
    public boolean isIfDefault() {
        return ifDefault;
    }
}
