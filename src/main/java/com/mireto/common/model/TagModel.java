package com.mireto.common.model;

/**
 * Tag from /api/question/getFixedTags: level 0 is a group, level 1 a tag of the group named by
 * type. check is the local selection state.
 */
public class TagModel {
    private String name;
    private String type;
    private int level;
    private boolean check;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
