/*
 * Serializable value holding a name, a Float score that may be null and a count, all set once by
 * the constructor and read through getters.
 */
package com.mireto.student.entity;

import java.io.Serializable;

public class AverageModel implements Serializable {
    private static final long serialVersionUID = 7655873539851327668L;
    private String name;
    private Float score;
    private int num;
    private String id;

    public AverageModel(String name, Float score, int num) {
        this.name = name;
        this.score = score;
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public Float getScore() {
        return score;
    }

    public int getNum() {
        return num;
    }
}
