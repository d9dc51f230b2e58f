/*
 * Extends the base assignment record with a list of per-question entries. Each entry holds an id,
 * a question id and a teacher-given score.
 */
package com.mireto.teacher.entity.examModel;

import java.io.Serializable;
import java.util.List;

public class ExaminePBModel extends ExaminationModel implements Serializable {
    private static final long serialVersionUID = -1398406347339496503L;

    private List<ExamQue> examQuestionList;

    public List<ExamQue> getExamQuestionList() {
        return examQuestionList;
    }

    /**
     * A non-static inner class with no accessors, so its id, question_id and points cannot be read
     * through methods here.
     */
    public class ExamQue implements Serializable {
        private String id;
        private String question_id;
        private int points; // 老师打分
    }
}
