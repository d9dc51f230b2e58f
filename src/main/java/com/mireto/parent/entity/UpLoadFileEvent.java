/*
 * Wraps a list of EduFileModel items in a single event object; the constructor stores the given
 * list reference itself.
 */
package com.mireto.parent.entity;

import java.util.List;

public class UpLoadFileEvent {

    private List<EduFileModel> list;

    public UpLoadFileEvent(List<EduFileModel> list) {
        this.list = list;
    }

    public List<EduFileModel> getList() {
        return list;
    }
}
