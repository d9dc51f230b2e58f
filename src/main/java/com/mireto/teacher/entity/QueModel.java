/*
 * Base for the question models, holding the question content, its resource list and two cached
 * pieces of styled display text. The styled text fields are transient, so Java serialization skips
 * them and they come back null after deserialization. They must be rebuilt and set again through
 * the setters if needed.
 */
package com.mireto.teacher.entity;

import android.text.SpannableString;

import com.mireto.student.entity.StuQueResource;

import java.io.Serializable;
import java.util.List;

public class QueModel implements Serializable {

    private static final long serialVersionUID = 7009669176620493109L;

    private String content; // 试题描述

    /**
     * Excluded from Serializable output along with optionString, so a copy made through
     * serialization carries only content and questionResources.
     */
    private transient SpannableString spanString;

    private transient SpannableString optionString;

    private List<StuQueResource> questionResources; //资源图片

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public SpannableString getSpanString() {
        return spanString;
    }

    public void setSpanString(SpannableString spanString) {
        this.spanString = spanString;
    }

    public SpannableString getOptionString() {
        return optionString;
    }

    public void setOptionString(SpannableString optionString) {
        this.optionString = optionString;
    }

    public List<StuQueResource> getQuestionResources() {
        return questionResources;
    }

    public void setQuestionResources(List<StuQueResource> questionResources) {
        this.questionResources = questionResources;
    }
}
