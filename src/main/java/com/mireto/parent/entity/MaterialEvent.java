package com.mireto.parent.entity;

/**
 * Posted when a textbook is chosen as the default one.
 */
public class MaterialEvent {
    private String id;
    private String name;

    public MaterialEvent(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
