/*
 * Groups wrong-answer statistics under a subject string, with a total count and its list of
 * WrongChild entries.
 */
package com.mireto.student.entity;

import java.io.Serializable;
import java.util.List;

public class WrongGroupModel implements Serializable {
    private static final long serialVersionUID = 271489725564912716L;
    private String subject;//分类（题目类型）
    private int count;
    private List<WrongChild> statistics;

    public String getSubject() {
        return subject;
    }

    public int getCount() {
        return count;
    }

    public List<WrongChild> getStatistics() {
        return statistics;
    }
}
