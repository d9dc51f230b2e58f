/*
 * Carries a whole homework for display: its description, class, creator, subject, publish date,
 * aggregate statistics, the student's own homework record and a page of questions. getQuestionList
 * unwraps that page. bgType and left_date are the only fields with setters.
 */
package com.mireto.teacher.entity;

import com.mireto.common.model.PageModel;

import java.io.Serializable;
import java.util.List;

public class HomeWorkFullModel<T> implements Serializable {

    private static final long serialVersionUID = -7339760166146601761L;
    private String id;
    private String content;//作业描述
    private String myClassName;//创建班级

    private String createByName;//班主任名字
    private String subject;//学科

    private String collectDate;//发布时间

    private HwStats hwStats;

    /**
     * Only the list inside this page is exposed; getQuestionList returns
     * questionListPage.getList() and throws NullPointerException if the page itself is null.
     */
    private PageModel<List<HWQuestionModel>> questionListPage;

    private int bgType;
    private String left_date;

    private StuHomework stuHomework;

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
     * Declared after the accessors but still an ordinary instance field; it has no getter.
     */
    private int type;

    public String getMyClassName() {
        return myClassName;
    }

    public String getSubject() {
        return subject;
    }


    public String getCollectDate() {
        return collectDate;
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
        return questionListPage.getList();
    }

    public String getContent() {
        return content;
    }

    public StuHomework getStuHomework() {
        return stuHomework;
    }


}
