package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * A checkable option of the drop-downs, pickers and answer cards: id, name, a second text
 * (nickName), the check state, and for some lists a status (question type, read state) or a score.
 */
public class CheckEntity implements Serializable {
    private static final long serialVersionUID = -2196180406183733307L;
    private String id;
    private String name;
    private String nickName;
    private boolean check;
    private int status;
    private float score;

    public CheckEntity(String name) {
        this.name = name;
    }

    public CheckEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public CheckEntity(String id, String name, String nickName) {
        this.id = id;
        this.name = name;
        this.nickName = nickName;
    }

    public CheckEntity(String name, int status) {
        this.name = name;
        this.status = status;
    }

    public CheckEntity(String name, float score) {
        this.name = name;
        this.score = score;
    }

    public CheckEntity(String name, boolean check) {
        this.name = name;
        this.check = check;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getStatus() {
        return status;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
