/*
 * Carries one homework's answers across all students: the homework model, a paged list of question
 * lists and grade counts S to D summed over every question. getContent reads the text from the
 * nested homework. It returns an empty string when the homework is null or its content is empty,
 * so views never get null from it.
 */
package com.mireto.teacher.entity;

import android.text.TextUtils;

import com.mireto.common.model.PageModel;

import java.io.Serializable;
import java.util.List;

/**
 * 学生答案信息
 */

public class StudentAnswerInfo implements Serializable {

    private static final long serialVersionUID = -7717623555767521996L;

    private String id;//作业id
    private HomeWorkModel homework;//当前作业下“所有学生”的作业内容（答案）
    /**
     * Each page holds a list of QuestionModel; the getter returns the field as is, so it may be
     * null.
     */
    private PageModel<List<QuestionModel>> qaListPage;//分页
    private int status;

    private int scount;//作业S数量（此数量为作业中每个问题的S数量统计）
    private int acount;//A数量
    private int bcount;//B数量
    private int ccount;//C数量
    private int dcount;//D数量

    public PageModel<List<QuestionModel>> getQaListPage() {
        return qaListPage;
    }

    public String getContent() {//作业内容
        return homework != null && !TextUtils.isEmpty(homework.getContent()) ? homework.getContent() : "";
    }

    public int getStatus() {//评价状态
        return status;
    }

    public int getScount() {
        return scount;
    }

    public int getAcount() {
        return acount;
    }

    public int getBcount() {
        return bcount;
    }

    public int getCcount() {
        return ccount;
    }

    public int getDcount() {
        return dcount;
    }


}
