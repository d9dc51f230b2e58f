/*
 * Holds one answer part, pairing an answer item id and index with its content and an optional
 * resource id. No field has a getter or setter, so after construction the values are reachable
 * only through reflection.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

public class SkAnswerChild implements Serializable {

    private static final long serialVersionUID = -829653178179683921L;

    private String answerItemId;
    private int answerIndex; //答案内容（A、B、C、D等）
    private String answerContent;

    private String answerResourceId;

    /**
     * Leaves answerResourceId null; the four-argument constructor below sets it as well.
     */
    public SkAnswerChild(String answerItemId, int answerIndex, String answerContent) {
        this.answerItemId = answerItemId;
        this.answerIndex = answerIndex;
        this.answerContent = answerContent;
    }

    public SkAnswerChild(String answerItemId, int answerIndex, String answerContent, String answerResourceId) {
        this.answerItemId = answerItemId;
        this.answerIndex = answerIndex;
        this.answerContent = answerContent;
        this.answerResourceId = answerResourceId;
    }
}
