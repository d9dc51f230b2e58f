/*
 * Holds one question of an exam paper as read-only data: its type code, name, id, points, sort
 * position, stem text, option text, answer entries and attached student resources. The fields are
 * private and have no setters, so they are filled from outside by deserialization or reflection.
 * Answer entries are stored as the inner AnswerItemSet type and turned into AnswerItem objects
 * only when getAnswerItemVoList is called.
 */
package com.mireto.teacher.entity.examModel;

import com.mireto.student.entity.StuQueResource;
import com.mireto.teacher.entity.AnswerItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 试卷的每道题目
 */
public class ExamQueChild implements Serializable {
    private static final long serialVersionUID = 2778494242325354293L;
    //    1.判断题  2.单选题 3.多选题 4.填空题 5.简答题
    private int questionType;//题型编号=1
    private String questionName;//题名称=判断
    private String question_id;         // 题项id
    private int ques_points;//分数=2分
    private int ques_sort;
    private String questionContent;//题干=亚里士多德是古希腊哲学家吗？
    private String questionOptions;//选项描述
    private List<AnswerItemSet> answerItems;// 答案

    private List<StuQueResource> questionResources;

    public String getQuestionContent() {
        return questionContent;
    }

    public int getQues_points() {
        return ques_points;
    }

    public int getQues_sort() {
        return ques_sort;
    }

    public String getQuestionOptions() {
        return questionOptions;
    }

    public String getQuestionName() {
        return questionName;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public int getQuestionType() {
        return questionType;
    }

    /**
     * Builds a new list on each call, one AnswerItem per stored entry and in the same order,
     * copying ifRight, answer_content and answer_index. An empty answerItems gives an empty list.
     * answerItems must not be null, because the loop reads it directly.
     */
    public List<AnswerItem> getAnswerItemVoList() {
        List<AnswerItem> newList = new ArrayList<>();

        for (AnswerItemSet set : answerItems) {
            AnswerItem item = new AnswerItem();

            item.setIfRight(set.isIfRight());
            item.setItemContent(set.getAnswer_content());
            item.setItemIndex(set.getAnswer_index());
            newList.add(item);
        }

        return newList;
    }

    public List<StuQueResource> getQuestionResources() {
        return questionResources;
    }

    /**
     * A non-static inner class, so each entry is tied to an enclosing ExamQueChild instance.
     */
    public class AnswerItemSet implements Serializable {
        private boolean ifRight;// 是否正  判断题-1or0   选择题-是否选中
        private int answer_index;// 索引       选择题专用，判断题由ifRight判断 -1:写错,1:写对
        private String answer_content;// 答案内容     选择题专用，判断题内容可选-对，错

        public String getAnswer_content() {
            return answer_content;
        }

        public int getAnswer_index() {
            return answer_index;
        }

        public boolean isIfRight() {
            return ifRight;
        }
    }
}
