/*
 * Pairs a publisher or edition tag's id with its display name; both are read-only here, with no
 * setters or constructor arguments.
 */
package com.mireto.student.entity;

import java.io.Serializable;

/**
 * 出版社，版本书籍对象
 */

public class PublisherTag implements Serializable {
    private static final long serialVersionUID = 3193350885453829331L;
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
