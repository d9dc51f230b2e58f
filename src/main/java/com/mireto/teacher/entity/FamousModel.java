package com.mireto.teacher.entity;

import com.mireto.common.model.GradeModel;

import java.io.Serializable;
import java.util.List;

/**
 * Named entry with an id, a list of grade models and a list of recommended book content nodes;
 * read-only, and either list is null when the data leaves it out.
 */
public class FamousModel implements Serializable {
    private static final long serialVersionUID = -3223933210180705945L;
    private String id;
    private List<GradeModel> classes;
    private String name;
    private List<BookContent> recommend;

    public String getId() {
        return id;
    }

    public List<GradeModel> getClasses() {
        return classes;
    }

    public String getName() {
        return name;
    }

    public List<BookContent> getRecommend() {
        return recommend;
    }
}
