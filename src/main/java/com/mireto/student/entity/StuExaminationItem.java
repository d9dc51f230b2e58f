/*
 * Groups the question items under one major exam question; only the item list has a getter, and
 * questionName is never exposed.
 */
package com.mireto.student.entity;

import java.io.Serializable;
import java.util.List;

public class StuExaminationItem implements Serializable{
    private static final long serialVersionUID = -5188907824597475407L;
    private String questionName;//大题名
    private List<StuQueItem> questionItems;//题目条目

    public List<StuQueItem> getQuestionItems() {
        return questionItems;
    }
}
