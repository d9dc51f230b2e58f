/*
 * Holds a subject tag's id and name, both set only by the constructor and read through getters.
 */
package com.mireto.student.entity;

import java.io.Serializable;

/**
 * Subject tag with id and name.
 */
public class SubjectTag implements Serializable {
    private static final long serialVersionUID = 2930582247419466218L;
    private String id;
    private String name;

    public SubjectTag(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
