package com.mireto.teacher.entity.examModel;

import java.io.Serializable;

/**
 * Points for one question type of an exam (rule JSON: type, type_name, point).
 */
public class ExamRule implements Serializable {
    private static final long serialVersionUID = 8830156041327740692L;
    private int type;
    private String typeName;
    private int point;

    public ExamRule(int type, String typeName, int point) {
        this.type = type;
        this.typeName = typeName;
        this.point = point;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getPoint() {
        return point;
    }
}
