package com.mireto.student.entity;

import com.mireto.teacher.entity.QueModel;

import java.io.Serializable;

/**
 * One choice option of a question: its letter ("A、"), the answer item id, and from QueModel the raw
 * content and the option string shown.
 */
public class SelectTestEntity extends QueModel implements Serializable {
    private static final long serialVersionUID = 1939584740722395186L;
    private String queIndex;
    private String id;

    public void setQueIndex(String queIndex) {
        this.queIndex = queIndex;
    }

    public void setId(String id) {
        this.id = id;
    }
}
