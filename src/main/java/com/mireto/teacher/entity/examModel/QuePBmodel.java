/*
 * Adds exam-paper fields to QueModel for one chosen question: its question id, type code and name,
 * points, its position and section title on the paper, and its answer items. Every field is a
 * plain get/set pair with no checks. Until a setter runs, the ints stay 0 and the references stay
 * null.
 */
package com.mireto.teacher.entity.examModel;

import com.mireto.teacher.entity.AnswerItem;
import com.mireto.teacher.entity.QueModel;

import java.io.Serializable;
import java.util.List;

/**
 * A question chosen for an exam, with its points. titleName and position are set when the paper
 * is laid out; content, spans and resources come from QueModel.
 */
public class QuePBmodel extends QueModel implements Serializable {
    /**
     * The serialVersionUID is fixed, so serialized copies stay readable after edits only while the
     * stored fields remain compatible.
     */
    private static final long serialVersionUID = -3719428576043361958L;
    private String question_id;
    private int type;
    private String typeName;
    private int points;
    private int position;
    private String titleName;
    /**
     * The list is stored and returned as given, without copying.
     */
    private List<AnswerItem> answerItemVoList;

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public List<AnswerItem> getAnswerItemVoList() {
        return answerItemVoList;
    }

    public void setAnswerItemVoList(List<AnswerItem> answerItemVoList) {
        this.answerItemVoList = answerItemVoList;
    }
}
