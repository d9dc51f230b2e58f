/*
 * One section of an exam paper, holding a section name and its list of ExamQueChild questions.
 * Only the question list is exposed.
 */
package com.mireto.teacher.entity.examModel;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷 (每一大项)
 */
public class ExaminationItem implements Serializable {
    private static final long serialVersionUID = 3422648830068473570L;

    private String questionName;
    private List<ExamQueChild> questionItems;

    /**
     * 获取题目
     */
    public List<ExamQueChild> getQuestionItems() {
        return questionItems;
    }
}
