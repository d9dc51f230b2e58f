package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * Request from a student to join a class, carrying class and student ids, display names, a note
 * and a status. status is the only field with a setter, so it is the only value that can change
 * after the object is filled.
 */
public class ClassApproveModel implements Serializable {
    private static final long serialVersionUID = -331541898229602177L;
    private String id;
    //班级
    private int classOid;
    //班级名
    private String className;
    //学生
    private int studentUid;
    //状态?
    private int status;
    //学生姓名
    private String name;
    private String note;

    public String getId() {
        return id;
    }

    public int getClassOid() {
        return classOid;
    }

    public String getClassName() {
        return className;
    }

    public int getStudentUid() {
        return studentUid;
    }

    public String getNote() {
        return note;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }
}
