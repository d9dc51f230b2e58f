package com.mireto.student.entity;

import com.mireto.teacher.entity.QueModel;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 学生答案
 */

public class StuQueItem extends QueModel implements Serializable {
    /**
     * A question with the student's answer. Homework, exam and challenge data share this model.
     * Each uses its own fields: stu_answer_points and ques_sort for homework, exam_ques_points and
     * stu_answer_answer for exams, update_date for challenges.
     */
    private static final long serialVersionUID = 2617569991397263932L;

    /*{
        "question_id":"8a822c675ce8eb37015ce8eb37770000",
        "application_id":"8a80818f49a89acd0149a89acd0e0000",
        "type":5,"type_name":"选择题","question_options":"","question_answer":"A","points":2,
        "question_content":"1",
        "id":"8a80818f49a89acd0149aaf51a430110"
        "answerItems":[
            {
            "item_content": "Very interesting. ",
            "item_index": 1,
            "question_id": "8a80818f57cb04030157cb0403190000",
            "id": "8a80818f57cb04030157cb0403280005"
            },
       ],

    }*/

    private String question_id;
    private String question_content;//学生提交的解答
    /*
        type: 1基本题型  填空题（二）  2基本题型  填空题（一）- 图片 3题库对应book题  看图说话 4题库对应book题  阅读理解 5基本题型  选择题  6基本题型  判断题  7基本题型  听后记录  更新：暂时题库中易考题和挑战题使用。 8题库对应book题  听后记录（闯关） 9题库对应book题  听后回答（闯关） 0基本题型  其它（兼容）  (其它：保留字段，兼容后续用户自定义添加题目类型，新题型暂时为填空题处理)
    */
    private int type;
    /**
     * This is a float while exam_ques_points is an int, so homework points can be fractional but
     * exam points cannot.
     */
    private float stu_answer_points;//作业中每题得分
    private String type_name;

    /*"answerItems":[
            {
            "item_content": "Very interesting. ",
            "item_index": 1,
            "question_id": "8a80818f57cb04030157cb0403190000",
            "id": "8a80818f57cb04030157cb0403280005"
            },
       ],
     */
    private List<AnswerItem> answerItems;
    private String question_options;
    //id
    private String id;
    private int exam_ques_points;//考试中每题所占得分
    private String stu_answer_answer;//考试学生提交的填写答案
    private int ques_sort;//作业中每题排序
    private int answerStatus;
    private String update_date;//闯关学生解答题目结束的时间
    /**
     * The setter stores the given list directly, with no copy.
     */
    private List<StuAnswerItem> studentAnswerItems;

    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    public int getQues_sort() {
        return ques_sort;
    }

    public float getStu_answer_points() {
        return stu_answer_points;
    }

    public int getExam_ques_points() {
        return exam_ques_points;
    }

    public int getAnswerStatus() {
        return answerStatus;
    }

    public String getStu_answer_answer() {
        return stu_answer_answer;
    }

    public String getType_name() {
        return type_name;
    }

    public int getType() {
        return type;
    }

    public String getQuestion_options() {
        return question_options;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public List<AnswerItem> getAnswerItems() {
        // This sorts the stored list in place on every call, ascending by item_index, and returns
        // that same list. A null list gives an empty list. Collections.sort is stable, so
        // items with equal indices keep their order.
        if (answerItems == null) {
            return Collections.emptyList();
        }
        Collections.sort(answerItems, new Comparator<AnswerItem>() {
            @Override
            public int compare(AnswerItem o1, AnswerItem o2) {
                return o1.getItem_index() - o2.getItem_index();
            }
        });
        return answerItems;
    }

    public List<StuAnswerItem> getStudentAnswerItems() {
        return studentAnswerItems;
    }

    public void setStudentAnswerItems(List<StuAnswerItem> studentAnswerItems) {
        this.studentAnswerItems = studentAnswerItems;
    }

    public void setStu_answer_answer(String stu_answer_answer) {
        this.stu_answer_answer = stu_answer_answer;
    }

    /**
     * Inner class, so an instance needs an enclosing StuQueItem.
     */
    public class AnswerItem implements Serializable {
        private static final long serialVersionUID = -7591704996474142938L;
        private String item_content;
        private int item_index;
        private String id;
        private Boolean ifRight;

        public String getId() {
            return id;
        }

        public String getItem_content() {
            return item_content;
        }

        public int getItem_index() {
            return item_index;
        }

        public boolean isIfRight() {
            // A missing ifRight reads as false, so unknown and wrong look the same.
            return ifRight!=null?ifRight:false;
        }
    }
}
