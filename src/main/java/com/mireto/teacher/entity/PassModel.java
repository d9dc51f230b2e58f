/*
 * Serializable read-only record of an id, title and content, each a string reachable only through
 * its getter.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * A voice-test group.
 */
public class PassModel implements Serializable {
    private static final long serialVersionUID = -6082337451906813229L;
    private String id;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
