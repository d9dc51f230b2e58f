/*
 * Holds an exam's question detail: exam info with full score and date range, the student's score
 * records, total points, start date, status and a paged list of StuExaminationItem groups.
 * ExaminationInfo is a non-static inner class, so each instance keeps a reference to its enclosing
 * model.
 */
package com.mireto.student.entity;

import com.mireto.common.model.PageModel;

import java.io.Serializable;
import java.util.List;

/*
    考试-题目详情
 */
public class StuExaminationModel implements Serializable{
    private static final long serialVersionUID = 7867895261441929476L;
    /*"examinationInfo":
    {
        "score":100,//考试满分分数
    }*/
    private ExaminationInfo examinationInfo;
    private List<ExamRecord> stu_exam_record;//考试得分分数
    /**
     * Kept boxed so a missing value stays null; getTotal_points turns null into 0.0.
     */
    private Double total_points;//获取考试得分分数
    private String start_date;

    public PageModel<List<StuExaminationItem>> getQuestionList() {
        return questionList;
    }

    public ExaminationInfo getExaminationInfo() {
        return examinationInfo;
    }

    public List<ExamRecord> getStu_exam_record() {
        return stu_exam_record;
    }

    private PageModel<List<StuExaminationItem>> questionList;
    //状态（status）：0-未参加考试，1-正在进行考试
    private int status;

    /**
     * Defaults to 0, the not-attended state, when never assigned.
     */
    public int getStatus() {
        return status;
    }

    public String getStart_date() {
        return start_date;
    }

    public double getTotal_points() {
        return total_points!=null?total_points:0.0d;
    }

    public class ExaminationInfo implements Serializable{
        private static final long serialVersionUID = -2758817426493839795L;
        private int score;
        private String start_date;
        private String end_date;

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public int getScore() {
            return score;
        }
    }
}
