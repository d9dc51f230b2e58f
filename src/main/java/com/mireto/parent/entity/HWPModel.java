/*
 * Serializable homework list item whose type field is generic. The constructor fills five display
 * fields, and only bgType and left_date have setters. All other fields are read through getters
 * and stay null or 0 unless filled from outside these methods. A nested StuHomework pairs a
 * totalCount with a status.
 */
package com.mireto.parent.entity;

import com.mireto.teacher.entity.HwStats;

import java.io.Serializable;

public class HWPModel<T> implements Serializable {
    private static final long serialVersionUID = -7339760166146601761L;
    private String id;
    private String myClassId;
    private String myClassName;
    private String bookTagId;
    /**
     * Because this field is typed by T, getType on a raw HWPModel, as held in PaResponse, returns
     * Object and needs a cast.
     */
    private T type;
    private String subject;
    private String createById;
    private String createByName;
    private String type_name;
    private String status;
    private String content;
    private HwStats hwStats;
    private StuHomework stuHomework;
    private int qa_count;
    private String stuExamIds;

    /**
     * BgType and left_date have setters, so unlike the fields above they can be filled in after
     * construction.
     */
    private int bgType;
    private String left_date;
    private int donecount;
    private int sumcount;

    public String getLeft_date() {
        return left_date;
    }

    public void setLeft_date(String left_date) {
        this.left_date = left_date;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    /**
     * Stores typeName and qaCount into type_name and qa_count, which getTypeName and getQaCount
     * read. Id, status, stuHomework and the counts stay unset.
     */
    public HWPModel(String createByName, String subject, String typeName, String content, int qaCount) {
        this.createByName = createByName;
        this.subject = subject;
        this.type_name = typeName;
        this.content = content;
        this.qa_count = qaCount;
    }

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

    public String getContent() {
        return content;
    }

    public int getQaCount() {
        return qa_count;
    }

    public String getTypeName() {
        return type_name;
    }

    public StuHomework getStuHomework() {
        return stuHomework;
    }

    public T getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public int getDonecount() {
        return donecount;
    }

    public int getSumcount() {
        return sumcount;
    }

    public String getStuExamIds() {
        return stuExamIds;
    }

    /**
     * StuHomework is a non-static inner class, so each instance keeps a reference to its enclosing
     * HWPModel. Serializing it also writes that outer object.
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
