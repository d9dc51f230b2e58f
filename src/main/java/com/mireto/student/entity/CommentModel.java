/*
 * Serializable comment record with snake_case field names. Only content, update date and creator
 * name have getters, each returned as stored and possibly null.
 */
package com.mireto.student.entity;

import java.io.Serializable;

public class CommentModel implements Serializable {
    private static final long serialVersionUID = -6699535076920042166L;
    private String id;
    private String content;
    private String update_date;
    private String create_by_name;
    private String homework_id;
    private String user_id;
    private int type;


    public String getContent() {
        return content;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public String getCreate_by_name() {
        return create_by_name;
    }
}
