/*
 * Groups a question id with its list of SkAnswerChild parts; the list reference is stored as
 * passed, and neither field has a getter.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class SkAnswerModel implements Serializable {


    private static final long serialVersionUID = -3065360959644997933L;

    private String questionId;
    private List<SkAnswerChild> answer;

    public SkAnswerModel(String questionId, List<SkAnswerChild> answer) {
        this.questionId = questionId;
        this.answer = answer;
    }
}
