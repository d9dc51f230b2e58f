package com.mireto.teacher.entity;

/**
 * A student row of the hand-in statistics (name with a score or status), also used for the
 * drop-down periods (name only).
 */
public class HandInDetailEntity extends CheckEntity {
    private static final long serialVersionUID = 6135042839418861157L;

    public HandInDetailEntity(String name) {
        super(name);
    }

    public HandInDetailEntity(String name, float score) {
        super(name, score);
    }

    public HandInDetailEntity(String name, int status) {
        super(name, status);
    }
}
