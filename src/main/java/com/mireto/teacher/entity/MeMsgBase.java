/*
 * Groups one page of notice messages with the date string used for paging, both returned as
 * stored.
 */
package com.mireto.teacher.entity;

import com.mireto.teacher.model.MeMsgModel;

import java.io.Serializable;
import java.util.List;

public class MeMsgBase implements Serializable {

    private static final long serialVersionUID = -914921411100528147L;

    private String date; //分页的时间
    private List<MeMsgModel> notices;

    public List<MeMsgModel> getNotices() {
        return notices;
    }

    public String getDate() {
        return date;
    }
}
