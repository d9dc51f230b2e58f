/*
 * Describes one assigned homework question as the teacher sees it: its type, the teacher's answer,
 * the answer options, a sample of student answers and the right/wrong statistics. It adds these to
 * the content and cached display text inherited from QueModel. getTcAnswerItemSet returns the
 * options sorted by item index, and the answer text and student answer items can be replaced
 * through setters.
 */
package com.mireto.teacher.entity;

import com.mireto.student.entity.StuAnswerItem;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HWQuestionModel extends QueModel implements Serializable {

    private static final long serialVersionUID = 2506083008904463247L;

    private String id;
    private int type; // 1.单选；2.填空；3.判断；4.多项选择；5.简答题；6.写作文；7完型填空
    private String typeName;

    private String options; // 题目描述
    private String answer; // 教师的答案

    private List<AnswerItem> tcAnswerItemSet; // 试题所含有的答案Option
    private List<HWQuestionAnswers> studentAnswers; // 部分学生答案


    private Stats stats; // 统计对错百分比


    private int sort; // 试题顺序
    private int points; // 试题满分
    /**
     * Boxed, unlike the int status in HWQuestionAnswers, so it stays null when no status was
     * supplied; getAnswerStatus returns it as is.
     */
    private Integer answerStatus; // 主观题 1:正确，2：错误

    private String aId;
    private String createDate; //创建时间

    private String hqId;
    private String updateDate; //更新时间

    private List<StuAnswerItem> studentAnswerItems;

    private String solution;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }


    public String getOptions() {
        return options;
    }

    public List<AnswerItem> getTcAnswerItemSet() {
        // Sorts the stored list in place on every call, ascending by item index: indexes 2, 0, 1
        // come back as 0, 1, 2, and later readers of the same list see that order. The sort is
        // stable, and a null list makes this call throw NullPointerException.
        Collections.sort(tcAnswerItemSet, new Comparator<AnswerItem>() {
            @Override
            public int compare(AnswerItem item1, AnswerItem item2) {
                return item1.getItemIndex() - item2.getItemIndex();
            }
        });
        return tcAnswerItemSet;
    }

    public List<HWQuestionAnswers> getStudentAnswers() {
        return studentAnswers;
    }

    public Stats getStats() {
        return stats;
    }

    public String getaId() {
        return aId;
    }

    public String getHqId() {
        return hqId;
    }

    public List<StuAnswerItem> getStudentAnswerItems() {
        return studentAnswerItems;
    }

    public void setStudentAnswerItems(List<StuAnswerItem> studentAnswerItems) {
        this.studentAnswerItems = studentAnswerItems;
    }

    public int getSort() {
        return sort;
    }

    public int getPoints() {
        return points;
    }

    public Integer getAnswerStatus() {
        return answerStatus;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
