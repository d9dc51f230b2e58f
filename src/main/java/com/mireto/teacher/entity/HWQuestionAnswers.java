/*
 * Holds one student's answer to a homework question together with that student's profile, score
 * and review state. Most fields have no setter or constructor parameter, so they can only be
 * filled reflectively when the object is built. Callers can change showAnswer and the check flag
 * afterwards.
 */
package com.mireto.teacher.entity;

import com.mireto.student.entity.StuAnswerItem;

import java.io.Serializable;
import java.util.List;

/**
 * 试题信息
 */
public class HWQuestionAnswers implements Serializable {

    private static final long serialVersionUID = 6906175395938763410L;

    private String id;

    private String userId;

    // 试题个人答案
    private String answer;

    //展示的学生答案
    private String showAnswer;

    /**
     * 1: 主观题判对
     * 2: 主观题判错
     */
    private int answerStatus;
    /**
     * newRank and rank are boxed Float and may be null; getNewRank and getRank return them
     * unchanged, so callers must check before unboxing.
     */
    private Float newRank;

    // 学生信息
    private String name;  //姓名
    private String no;
    private String photo;
    private String sex;
    private String qq;
    private String email;
    private String mobile;


    private int points;
    private String updateDate;
    private Float rank;

    private List<StuAnswerItem> studentAnswerItems;

    private String homeworkQuestionId;

    /**
     * Starts as false; isCheck reads it and setCheck replaces it, with no link to answerStatus in
     * this class.
     */
    private boolean isCheck;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Float getRank() {
        return rank;
    }

    public Float getNewRank() {
        return newRank;
    }

    public String getAnswer() {
        return answer;
    }

    public List<StuAnswerItem> getStudentAnswerItems() {
        return studentAnswerItems;
    }


    public String getShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(String showAnswer) {
        this.showAnswer = showAnswer;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
