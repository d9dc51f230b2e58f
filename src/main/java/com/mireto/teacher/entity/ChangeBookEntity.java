package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * Book name with a selection flag for a choice list; both are given at construction and can be
 * changed through the setters.
 */
public class ChangeBookEntity implements Serializable {
    private static final long serialVersionUID = -6614876270420983342L;
    /**
     * Capitalized field, exposed as bookName through the accessors.
     */
    private String BookName;
    private boolean check;

    public ChangeBookEntity(String bookName,boolean check) {
        BookName = bookName;
        this.check = check;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
