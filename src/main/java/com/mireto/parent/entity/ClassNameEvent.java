/*
 * Event carrying one class name string, fixed at construction.
 */
package com.mireto.parent.entity;

public class ClassNameEvent {
    private String className;

    public ClassNameEvent(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
