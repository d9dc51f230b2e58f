/*
 * Serializable submission result whose commitStatus type is the class parameter; it exposes the id
 * and a list of QueAnswerResult entries. QueAnswerResult is an inner, non-static class, so each
 * instance belongs to an enclosing CommitQueModel, and only its aId and updateDate can be read.
 */
package com.mireto.student.entity;

import java.io.Serializable;
import java.util.List;

public class CommitQueModel<T> implements Serializable {
    private static final long serialVersionUID = 3053302398034404269L;
    private String id;
    private List<QueAnswerResult> qaList;
    private T commitStatus;
    private String hwId;

    public List<QueAnswerResult> getQaList() {
        return qaList;
    }

    public String getId() {
        return id;
    }

    public class QueAnswerResult implements Serializable {
        private static final long serialVersionUID = -470141828291262045L;
        private String id;
        private String aId;
        private int answerStatus;
        private String updateDate;
        private int sort;

        public String getaId() {
            return aId;
        }

        public String getUpdateDate() {
            return updateDate;
        }
    }
}
