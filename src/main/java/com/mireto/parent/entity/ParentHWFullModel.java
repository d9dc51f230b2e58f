/*
 * Serializable full homework record holding class, author, dates, flags, a question list and a
 * nested StuHomework, read through getters with no setters. The class parameter T types
 * homeworkQuestionList, while questionList is fixed to HWQuestionModel.
 */
package com.mireto.parent.entity;

import com.mireto.teacher.entity.HWQuestionModel;
import com.mireto.teacher.entity.HwStats;

import java.io.Serializable;
import java.util.List;

public class ParentHWFullModel<T> implements Serializable {
    private static final long serialVersionUID = -7339760166146601761L;
    private String id;
    private String myClassId;
    private String myClassName;
    private String bookTagId;
    private int type;
    private String subject;
    private String createById;
    private String createByName;
    private String createDate;
    private String updateById;
    private String updateDate;
    private String delFlag;
    private HwStats hwStats;
    private StuHomework stuHomework;

    private boolean ordered;
    private String remarks;
    private String startDate;
    private String endDate;
    private String content;

    private boolean required;
    private boolean sendMessage;
    private String tcClassId;

    private List<HWQuestionModel> questionList;
    /**
     * This is the only field typed by the class parameter T.
     */
    private T homeworkQuestionList;

    public String getMyClassName() {
        return myClassName;
    }

    public String getSubject() {
        return subject;
    }

    public HwStats getHwStats() {
        return hwStats;
    }

    public String getId() {
        return id;
    }

    public String getCreateByName() {
        return createByName;
    }

    public List<HWQuestionModel> getQuestionList() {
        return questionList;
    }

    public String getContent() {
        return content;
    }

    public StuHomework getStuHomework() {
        return stuHomework;
    }

    /**
     * StuHomework is a non-static inner class, so it holds a reference to its enclosing model and
     * Java serialization writes that outer object too. It is a separate type from
     * HWPModel.StuHomework, even though the fields match.
     */
    public class StuHomework implements Serializable {
        private static final long serialVersionUID = -180152878791474232L;
        private int totalCount;
        private int status;

        public int getTotalCount() {
            return totalCount;
        }

        public int getStatus() {
            return status;
        }
    }
}
