/*
 * Mutable Serializable holder of a message, a default size and a back mode, set by the constructor
 * and changeable through setters. The default size is kept in a capitalized field, DefaultSize, so
 * the constructor and setter assign it without this.
 */
package com.mireto.student.entity;

import java.io.Serializable;

public class DianduPageEntity implements Serializable {
    private static final long serialVersionUID = -370856875870774982L;
    private String message;
    private int DefaultSize;
    private int backMode;

    public DianduPageEntity(String message, int defaultSize, int backMode) {
        this.message = message;
        DefaultSize = defaultSize;
        this.backMode = backMode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getDefaultSize() {
        return DefaultSize;
    }

    public void setDefaultSize(int defaultSize) {
        DefaultSize = defaultSize;
    }

    public int getBackMode() {
        return backMode;
    }

    public void setBackMode(int backMode) {
        this.backMode = backMode;
    }
}
