package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * Generic holder for a named entry with an office of type T, a default flag and a sort key; the
 * type parameter lets the office object take whatever shape the caller declares.
 */
public class ClassInfoEntity <T> implements Serializable {
    /*"name": "高中三清学科",
            "office": {},
            "ifDefault": true,
            "sort": 1*/
    private static final long serialVersionUID = -6958914631050718872L;
    private String id;
    private String name;
    private T office;
    private boolean ifDefault;
    private int sort;

    public String getName() {
        return name;
    }

    public boolean isIfDefault() {
        return ifDefault;
    }

    public void setIfDefault(boolean ifDefault) {
        this.ifDefault = ifDefault;
    }

    public String getId() {
        return id;
    }
}
