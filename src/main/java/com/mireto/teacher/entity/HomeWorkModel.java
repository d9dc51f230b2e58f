/*
 * Minimal homework reference with only an id and a description text, both exposed only through
 * getters.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

public class HomeWorkModel implements Serializable {

    private static final long serialVersionUID = -7339760166146601761L;
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
