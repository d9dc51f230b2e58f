/*
 * Carries an array of ids named attIds; getAttIds returns the same array reference the constructor
 * received.
 */
package com.mireto.parent.entity;

public class StudyConfigEvent {

    private String[] attIds;

    public StudyConfigEvent(String[] attIds) {
        this.attIds = attIds;
    }

    public String[] getAttIds() {
        return attIds;
    }
}
