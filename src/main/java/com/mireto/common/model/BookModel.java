/*
 * An id and name pair, set once by the constructor, with no getters.
 */
package com.mireto.common.model;

import java.io.Serializable;

public class BookModel implements Serializable {
    private String bookId;
    private String bookName;

    public BookModel(String bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
    }
}
