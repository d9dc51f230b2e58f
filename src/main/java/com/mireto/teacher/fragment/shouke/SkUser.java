/*
 * Serializable holder of a user's id and name; only the name has a getter here.
 */
package com.mireto.teacher.fragment.shouke;

import java.io.Serializable;

/**
 * A student who gave one answer option.
 */
public class SkUser implements Serializable {
    private static final long serialVersionUID = 7398125508621047733L;
    private String id;
    private String name;

    public SkUser(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
