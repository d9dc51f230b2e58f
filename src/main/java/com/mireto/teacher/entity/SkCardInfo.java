/*
 * Mutable holder for one answer-card block: an int question type code, its display name and the
 * CheckEntity options listed under it. The constructor sets all three fields, and each field has a
 * plain getter and setter with no checks.
 */
package com.mireto.teacher.entity;

import java.util.List;

/**
 * One block of the classroom answer card: question type, its name and the options.
 */
public class SkCardInfo {
    private int type;
    private String typeName;
    private List<CheckEntity> options;

    public SkCardInfo(int type, String typeName, List<CheckEntity> options) {
        this.type = type;
        this.typeName = typeName;
        this.options = options;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<CheckEntity> getOptions() {
        return options;
    }

    public void setOptions(List<CheckEntity> options) {
        this.options = options;
    }
}
