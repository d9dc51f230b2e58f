package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * A praise row: the praise record id, the praised student's id and name, and the score (stars).
 */
public class PraiseEntity implements Serializable {
    private static final long serialVersionUID = 4786201239755630148L;
    private String id;
    private String stuId;
    private float score;
    private String name;

    public PraiseEntity(String id, String stuId, float score, String name) {
        this.id = id;
        this.stuId = stuId;
        this.score = score;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getStuId() {
        return stuId;
    }

    public float getScore() {
        return score;
    }

    public String getName() {
        return name;
    }
}
