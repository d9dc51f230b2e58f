/*
 * Holds one study tag: a subject and a book, shown either through a local image resource id or
 * through an image URL with an alias, plus a checked flag that callers can flip. It implements
 * Serializable with a fixed serialVersionUID, so serialized instances stay compatible while the
 * fields keep their shape.
 */
package com.mireto.parent.entity;

import java.io.Serializable;

public class StudyTagEntity implements Serializable {

    private static final long serialVersionUID = -5209093644247885598L;

    private String subjectName;

    private String bookId;

    private String bookName;

    /**
     * Set only by the first constructor; it stays 0 when either URL-based constructor is used.
     */
    private int imageRes;

    /**
     * alias and imageUrl are set only by the URL-based constructors, and the first constructor
     * leaves them null.
     */
    private String alias;
    private String imageUrl;

    /**
     * Defaults to false unless the five-argument constructor or setCheck sets it.
     */
    private boolean check;

    public StudyTagEntity(String subjectName, String bookId, String bookName, int imageRes) {
        this.subjectName = subjectName;
        this.bookId = bookId;
        this.bookName = bookName;
        this.imageRes = imageRes;
    }

    /**
     * The parameter order differs from the first constructor: the second argument is the alias and
     * bookId comes third; bookName stays null.
     */
    public StudyTagEntity(String subjectName, String alias, String bookId, String imageUrl) {
        this.subjectName = subjectName;
        this.alias = alias;
        this.bookId = bookId;
        this.imageUrl = imageUrl;
    }

    public StudyTagEntity(String subjectName, String alias, String bookId, String imageUrl, boolean check) {
        this.subjectName = subjectName;
        this.bookId = bookId;
        this.imageUrl = imageUrl;
        this.alias = alias;
        this.check = check;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAlias() {
        // Never returns null: an alias that was never set, or was set to null, reads as an empty
        // string.
        return alias != null ? alias : "";
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
