package com.mireto.teacher.entity;

/**
 * Carries the name of a file as a fixed event payload.
 */
public class BDownLoadEvent {
    private String fileName;

    public BDownLoadEvent(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

}
