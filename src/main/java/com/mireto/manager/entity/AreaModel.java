package com.mireto.manager.entity;

import java.io.Serializable;

/**
 * An area or school row. type "1" is a school; the other types are areas with children.
 */
public class AreaModel implements Serializable {
    private static final long serialVersionUID = 3527407212985730419L;
    private String id;
    private String name;
    private String type;
    private int count;//用户数

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
