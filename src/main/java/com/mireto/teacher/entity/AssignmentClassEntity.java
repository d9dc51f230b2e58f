package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * Pairs a class name with a free-text member string and a checked flag for list selection; checked
 * starts false and changes only through setChecked.
 */
public class AssignmentClassEntity implements Serializable{
    private static final long serialVersionUID = 858548358264181459L;
    /**
     * Capitalized field, exposed as className through the constructor parameter and the accessors.
     */
    private String ClassName;
    private boolean checked;
    //可能是程度，可能是状态
    private String member;

    public AssignmentClassEntity(String className,String member) {
        ClassName = className;
        this.member = member;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }
}
