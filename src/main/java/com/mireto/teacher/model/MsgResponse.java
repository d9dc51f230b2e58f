/*
 * Generic serializable page of results: paging counters as public ints, and the page's items in
 * list of type T.
 */
package com.mireto.teacher.model;

import java.io.Serializable;

public class MsgResponse<T> implements Serializable {

    private static final long serialVersionUID = -686453405647539973L;

    public int firstResult;
    public int maxResults;
    public int pageNo;
    public int pageSize;
    public int count;

    public T list;

}
