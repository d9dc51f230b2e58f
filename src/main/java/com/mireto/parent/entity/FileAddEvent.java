/*
 * Event pairing an SDFile with an int type code, both fixed at construction.
 */
package com.mireto.parent.entity;

public class FileAddEvent {
    private SDFile file;
    private int type;

    public FileAddEvent(SDFile file, int type) {
        this.file = file;
        this.type = type;
    }

    public SDFile getFile() {
        return file;
    }

    public int getType() {
        return type;
    }
}
