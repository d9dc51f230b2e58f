/*
 * One entry in the wrong-answer statistics: a question name, its numeric type and a count, which
 * default to null, 0 and 0.
 */
package com.mireto.student.entity;

import java.io.Serializable;

public class WrongChild implements Serializable{
    private static final long serialVersionUID = 7064685718015346672L;
    private String questionName;//题目名字
    private int questionType;//题目类型
    private int count;

    public String getQuestionName() {
        return questionName;
    }

    public int getQuestionType() {
        return questionType;
    }

    public int getCount() {
        return count;
    }
}
