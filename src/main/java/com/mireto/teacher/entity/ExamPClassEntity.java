package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * Class name with a selection flag, both set in the constructor and changeable through the
 * setters.
 */
public class ExamPClassEntity implements Serializable {
    private static final long serialVersionUID = 142242852751529653L;
    /**
     * Capitalized field, exposed as className through the accessors.
     */
    private String ClassName;
    private boolean check;

    public ExamPClassEntity(String className,boolean check) {
        ClassName = className;
        this.check = check;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
