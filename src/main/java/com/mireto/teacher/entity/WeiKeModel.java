/*
 * Holds one subject's name and its list of WeiKeChild items through plain getters and setters.
 * setList stores the given list itself rather than a copy.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 微课列表
 * 科目信息
 */

public class WeiKeModel implements Serializable {
    private static final long serialVersionUID = -8057532377061715677L;

    private String subjectName;
    private List<WeiKeChild> list;

    public String getSubjectName() {
        return subjectName;
    }

    /**
     * Returns null when no list was ever set.
     */
    public List<WeiKeChild> getList() {
        return list;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setList(List<WeiKeChild> list) {
        this.list = list;
    }
}
