/*
 * Generic serializable envelope holding a public results payload of type T and an error flag.
 */
package com.mireto.teacher.model;

import java.io.Serializable;

public class GankResponse<T> implements Serializable {

    private static final long serialVersionUID = -686453405647539973L;

    public T results;

    public boolean error;


}
