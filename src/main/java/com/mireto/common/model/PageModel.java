/*
 * One page of results with counters. T is the type of the whole list payload, not of one element.
 * Only list, count and length have getters; pageNo and pageSize do not.
 */
package com.mireto.common.model;

import java.io.Serializable;

public class PageModel<T> implements Serializable {
    private static final long serialVersionUID = -4318608102057411573L;
    private int pageNo;
    private int pageSize;
    private int count;
    private int length;
    private T list;

    public T getList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    public int getLength() {
        return length;
    }
}
