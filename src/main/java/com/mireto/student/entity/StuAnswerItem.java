/*
 * Holds one student answer: its content plus ids linking it to a homework item and a resource. One
 * constructor fills only the content, and the other fills the item id and the content.
 */
package com.mireto.student.entity;

import java.io.Serializable;

public class StuAnswerItem implements Serializable{

    private static final long serialVersionUID = -4144689274518077165L;

    private String id;//id
    private String homeworkAnswerId;//homeworkAnswerId(废弃)
    private String answerItemId;//homeworkItemId
    private String answerResourceId;//resourceId
    private String answerContent;//答案文字
    /**
     * Neither constructor nor any method here sets this, so getAnswerIndex returns 0 for objects
     * built by these constructors.
     */
    private int answerIndex;

    // 单选题、判断题作业生成答案
    public StuAnswerItem(String answerContent) {
        // Leaves answerItemId, answerResourceId and id null.
        this.answerContent = answerContent;
    }

    public StuAnswerItem(String answerItemId, String answerContent) {
        this.answerItemId = answerItemId;
        this.answerContent = answerContent;
    }

    public String getAnswerItemId() {
        return answerItemId;
    }

    public int getAnswerIndex() {
        return answerIndex;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public String getAnswerResourceId() {
        return answerResourceId;
    }

    public String getHomeworkAnswerId() {
        return homeworkAnswerId;
    }
}
