/*
 * Represents one question together with a student's answer: type, options, the teacher's solution,
 * the answer and answer items, review status, points and uploaded images, on top of QueModel's
 * content. It is built from a question id alone. The answer, student answer items, resIds and
 * imagePaths can then be set, and getAnswerItemVoList returns the answer items sorted by index.
 */
package com.mireto.teacher.entity;

import com.mireto.common.model.UpLoadRes;
import com.mireto.student.entity.StuAnswerItem;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuestionModel extends QueModel implements Serializable {

    private static final long serialVersionUID = -6312306726660812902L;
    private String typeName;//题目类别
    private String aId;

    private String qId;

    public String getqId() {
        return qId;
    }

    /**
     * The only constructor, so every instance has a qId from creation, while every other field
     * starts as null or 0 until set.
     */
    public QuestionModel(String qId) {
        this.qId = qId;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getType() {
        return type;
    }

    private int type; // 1.单选；2.填空；3.判断；4.多项选择；5.简答题；6.写作文；7完型填空
    private String options; // 题目描述
    private String solution; // 教师的答案
    private String answer;
    private List<AnswerItem> answerItemVoList;
    private String updateDate; //评分时间
    /**
     * Boxed Double with no getter, so it can be null and is not readable through this class.
     */
    private Double points;
    private int answerStatus; //老师批阅对错

    private String homeworkQuestionId;//教师布置的Id

    private List<StuAnswerItem> studentAnswerItems;
    private List<UpLoadRes> resIds; //上传的图片资源
    private List<String> imagePaths;

    public String getOptions() {
        return options;
    }

    public String getSolution() {
        return solution;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getAnswerStatus() {
        return answerStatus;
    }

    public List<AnswerItem> getAnswerItemVoList() {
        // Same in-place ascending sort by item index as the other question models: indexes 1, 0
        // come back as 0, 1, and the stored list stays reordered. A null list throws
        // NullPointerException.
        Collections.sort(answerItemVoList, new Comparator<AnswerItem>() {
            @Override
            public int compare(AnswerItem item1, AnswerItem item2) {
                return item1.getItemIndex() - item2.getItemIndex();
            }
        });
        return answerItemVoList;
    }

    public List<StuAnswerItem> getStudentAnswerItems() {
        return studentAnswerItems;
    }

    public String getaId() {
        return aId;
    }

    public void setStudentAnswerItems(List<StuAnswerItem> studentAnswerItems) {
        this.studentAnswerItems = studentAnswerItems;
    }

    public List<UpLoadRes> getResIds() {
        return resIds;
    }

    public void setResIds(List<UpLoadRes> resIds) {
        this.resIds = resIds;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }
}
