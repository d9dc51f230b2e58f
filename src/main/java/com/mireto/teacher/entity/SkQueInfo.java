/*
 * Describes a question with type, type name, content, answer options, solution, remarks and
 * question id. Only the options, type and type name can be read back through getters.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class SkQueInfo implements Serializable {


    private static final long serialVersionUID = 16854087218143384L;
    private int type; // 1.单选；2.填空；3.判断；4.多项选择；5.简答题；6.写作文；7完型填空

    private String content;

    private List<SkAnswerItem> answerItems;
    private String solution; //主观题答案
    private String remarks;
    private String questionId;
    private String typeName;

    /**
     * Leaves every field at its default, so answerItems is null and getSkAnswerItems returns null.
     */
    public SkQueInfo() {
    }

    /**
     * Delegates to the full constructor, filling content, solution, remarks and questionId with
     * empty strings rather than null.
     */
    public SkQueInfo(int type, String typeName, List<SkAnswerItem> list) {
        this(type, typeName, "", list, "", "", "");
    }

    public SkQueInfo(int type, String typeName, String content, List<SkAnswerItem> list,
                     String solution, String remarks, String questionId) {
        this.type = type;
        this.typeName = typeName;
        this.content = content;
        this.answerItems = list;
        this.solution = solution;
        this.remarks = remarks;
        this.questionId = questionId;
    }

    public List<SkAnswerItem> getSkAnswerItems() {
        return answerItems;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }
}
