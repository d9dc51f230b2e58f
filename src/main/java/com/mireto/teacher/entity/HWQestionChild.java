package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * One option of a question with an index and content text; id is stored but has no getter.
 */
public class HWQestionChild implements Serializable {
    private static final long serialVersionUID = -6001925393136127673L;
    private String id;
    private int itemIndex;
    private String itemContent;

    public String getItemContent() {
        return itemContent;
    }

    public int getItemIndex() {
        return itemIndex;
    }
}
