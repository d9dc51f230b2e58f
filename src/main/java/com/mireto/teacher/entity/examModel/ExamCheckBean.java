/*
 * Holds one exam-type choice. The constructor sets id, name, type and the checked flag, but only
 * name and the flag have getters here, and nothing in this class changes the flag after
 * construction.
 */
package com.mireto.teacher.entity.examModel;

import java.io.Serializable;

/**
 * A selectable exam-type option.
 */
public class ExamCheckBean implements Serializable {
    private static final long serialVersionUID = -1470672389205415873L;
    private String id;
    private String name;
    private String type;
    private boolean check;

    public ExamCheckBean(String id, String name, String type, boolean check) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public boolean getCheck() {
        return check;
    }
}
