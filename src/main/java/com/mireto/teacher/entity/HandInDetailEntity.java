package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * A student row of the hand-in statistics (name with a score or status), also used for the
 * drop-down periods (name only). handIn is the check state.
 */
public class HandInDetailEntity implements Serializable {
    private static final long serialVersionUID = 6135042839418861157L;
    private String name;
    private float score;
    private int status;
    private boolean handIn;

    public HandInDetailEntity(String name) {
        this.name = name;
    }

    public HandInDetailEntity(String name, float score) {
        this.name = name;
        this.score = score;
    }

    public HandInDetailEntity(String name, int status) {
        this.name = name;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setHandIn(boolean handIn) {
        this.handIn = handIn;
    }
}
