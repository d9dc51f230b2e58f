/*
 * Holds one help-list entry, a question with its answer and creation date, and exposes only
 * getters.
 */
package com.mireto.manager.entity;

import java.io.Serializable;

/**
 * One entry of the help list (常见问题).
 */
public class MaNomalQueInfo implements Serializable {
    private static final long serialVersionUID = -2466377415923306735L;
    private String createDate;
    private String question;
    private String answer;

    public String getCreateDate() {
        return createDate;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
