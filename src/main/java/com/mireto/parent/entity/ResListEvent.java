/*
 * Event carrying a list of UpLoadRes, stored as the same reference the sender passed rather than a
 * copy.
 */
package com.mireto.parent.entity;

import com.mireto.common.model.UpLoadRes;

import java.util.List;

public class ResListEvent {
    private List<UpLoadRes> resList;

    public ResListEvent(List<UpLoadRes> resList) {
        this.resList = resList;
    }

    public List<UpLoadRes> getResList() {
        return resList;
    }
}
