package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * Id and name pair; only name is readable, id has no accessor here.
 */
public class AttrModel implements Serializable {
    private static final long serialVersionUID = -8857123289979819845L;
    private String id;
    private String name;

    public String getName() {
        return name;
    }
}
