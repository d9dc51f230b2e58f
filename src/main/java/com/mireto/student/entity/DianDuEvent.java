/*
 * Event carrying a page number, fixed at construction and read with getPageNo.
 */
package com.mireto.student.entity;

public class DianDuEvent {
    private int pageNo;

    public DianDuEvent(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageNo() {
        return pageNo;
    }
}
