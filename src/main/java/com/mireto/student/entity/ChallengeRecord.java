/*
 * Serializable record of one challenge: id, subject, question count, score and status, the
 * student's ChallengeStats, and a page of HWQuestionModel questions. getQuestionList unwraps that
 * page into its list.
 */
package com.mireto.student.entity;

import com.mireto.common.model.PageModel;
import com.mireto.teacher.entity.HWQuestionModel;

import java.io.Serializable;
import java.util.List;

/**
 * 空中挑战：本次挑战记录
 */
public class ChallengeRecord implements Serializable {
    private static final long serialVersionUID = 7959742310581921915L;

    private String id;
    private String subject;
    private Integer qaCount;
    private Integer score;
    private String status;

    private ChallengeStats studentChallenge;
    private PageModel<List<HWQuestionModel>> questionListPage;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public Integer getQaCount() {
        return qaCount;
    }

    public Integer getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Throws NullPointerException when questionListPage is null, so callers need a record whose
     * page is filled.
     */
    public List<HWQuestionModel> getQuestionList() {
        return questionListPage.getList();
    }

    public ChallengeStats getStudentChallenge() {
        return studentChallenge;
    }
}
