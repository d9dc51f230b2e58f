/*
 * Event carrying a list of chosen SDFile objects, stored as the same reference rather than a copy.
 */
package com.mireto.parent.entity;

import java.util.List;

public class FileChoseEvent {
    private List<SDFile> fileList;

    public FileChoseEvent(List<SDFile> fileList) {
        this.fileList = fileList;
    }

    public List<SDFile> getFileList() {
        return fileList;
    }
}
