/*
 * Read-only record whose type, question text and three option texts are exposed as strings through
 * getters only; no field is assigned inside the class.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * A collected question with three options.
 */
public class MeCollectEntity implements Serializable {
    private static final long serialVersionUID = 3305462119824719067L;
    private String type;
    private String content;
    private String answerA;
    private String answerB;
    private String answerC;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getAnswerA() {
        return answerA;
    }

    public String getAnswerB() {
        return answerB;
    }

    public String getAnswerC() {
        return answerC;
    }
}
