/*
 * Serializable tag with an id and a name, read through getters; ConfigureBook holds one of these.
 */
package com.mireto.student.entity;

import java.io.Serializable;

public class ClassTag implements Serializable {
    private static final long serialVersionUID = -4486940187390650346L;
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
