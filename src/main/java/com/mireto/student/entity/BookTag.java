/*
 * Holds a textbook tag's id and name, both set only by the constructor and read through getters.
 */
package com.mireto.student.entity;

import java.io.Serializable;

/**
 * Textbook tag with id and name.
 */
public class BookTag implements Serializable {
    private static final long serialVersionUID = -6617853524471931052L;
    private String id;
    private String name;

    public BookTag(String id, String name) {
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
