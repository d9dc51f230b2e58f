/*
 * Holds one resource's name and visit count, which the statistics page turns into one bar of its
 * top-five chart.
 */
package com.mireto.manager.entity;

import java.io.Serializable;

/**
 * Visit count of one resource.
 */
public class ResourceVisitModel implements Serializable {
    private static final long serialVersionUID = 8104458911357624622L;
    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
