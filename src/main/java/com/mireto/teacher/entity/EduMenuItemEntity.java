package com.mireto.teacher.entity;

/**
 * One button of the time filter (今天, 昨天, ...) with its check state.
 */
public class EduMenuItemEntity {

    public String content;
    public boolean isChecked;

    public EduMenuItemEntity(String content, boolean isChecked) {
        this.content = content;
        this.isChecked = isChecked;
    }
}
