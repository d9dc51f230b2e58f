/*
 * Represents a question with type, type name, options, the teacher's solution, point value and
 * answer items, on top of QueModel's content. getAnswerItemVoList returns the items sorted by item
 * index. Callers can change point and the check flag.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuestionInfo extends QueModel implements Serializable {

    private static final long serialVersionUID = 3706823388495662222L;

    private String id;//qId
    private String typeName;//题目类别

    private List<AnswerItem> answerItemVoList;

    private int type; // 1.单选；2.填空；3.判断；4.多项选择；5.简答题；6.写作文；7完型填空
    private String options; // 题目描述
    private String solution; // 教师的答案
    private String createDate;
    private String updateDate;

    private int point; // 分值

    private boolean check; //移动某些试题

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getOptions() {
        return options;
    }

    public String getId() {
        return id;
    }

    public List<AnswerItem> getAnswerItemVoList() {
        // Sorts the stored list in place, ascending by item index, on each call, so indexes 3, 1,
        // 2 are returned as 1, 2, 3 and the field keeps that order. Equal indexes keep their
        // order, and a null list throws NullPointerException.
        Collections.sort(answerItemVoList, new Comparator<AnswerItem>() {
            @Override
            public int compare(AnswerItem item1, AnswerItem item2) {
                return item1.getItemIndex() - item2.getItemIndex();
            }
        });
        return answerItemVoList;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

}
