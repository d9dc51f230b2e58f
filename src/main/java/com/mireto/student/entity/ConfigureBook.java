/*
 * Serializable choice of subject, class, publisher and book tags. All four have getters, but only
 * the subject and book tags have setters; a getter returns null until its tag is filled.
 */
package com.mireto.student.entity;

import java.io.Serializable;

public class ConfigureBook implements Serializable {
    private static final long serialVersionUID = -5170955916607738076L;
    private SubjectTag subjectTag;
    private ClassTag classTag;
    private PublisherTag publisherTag;
    private BookTag bookTag;

    public SubjectTag getSubjectTag() {
        return subjectTag;
    }

    public ClassTag getClassTag() {
        return classTag;
    }

    public PublisherTag getPublisherTag() {
        return publisherTag;
    }

    public BookTag getBookTag() {
        return bookTag;
    }

    public void setSubjectTag(SubjectTag subjectTag) {
        this.subjectTag = subjectTag;
    }

    public void setBookTag(BookTag bookTag) {
        this.bookTag = bookTag;
    }
}
