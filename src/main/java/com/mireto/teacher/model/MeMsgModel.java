/*
 * Serializable notification message with title, content, files, status, read flag, dates,
 * recipient id and name strings, read and unread counts, type and a self flag. The recipient
 * list's type is chosen by the caller through T. Only title, content, createDate and self have
 * getters.
 */
package com.mireto.teacher.model;

import java.io.Serializable;

public class MeMsgModel<T> implements Serializable{

    private static final long serialVersionUID = -7469901411839201154L;

    private String id;
    private String title;
    private String content;
    private String files;
    private String status;
    private String readFlag;

    private String updateDate;
    private String createDate;
    private String oaNotifyRecordIds;
    private String oaNotifyRecordNames;
    private String remarks;

    /**
     * Typed by T, so the shape of the recipient list is fixed where MeMsgModel is declared, not
     * here.
     */
    private T oaNotifyRecordList;

    private String readNum;
    private String unReadNum;

    private String type;

    private boolean self;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public boolean isSelf() {
        return self;
    }
}
