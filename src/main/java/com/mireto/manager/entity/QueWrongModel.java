/*
 * Per-question-type tally of total and wrong answers, with a numeric type code and a display name,
 * read through getters only.
 */
package com.mireto.manager.entity;

import java.io.Serializable;

public class QueWrongModel implements Serializable {
    private static final long serialVersionUID = -3433347688049970539L;

    private int totalCount;
    private int type;
    private int wrongCount;
    private String typeName;

    public int getWrongCount() {
        return wrongCount;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getType() {
        return type;
    }

    public int getTotalCount() {
        return totalCount;
    }

}
