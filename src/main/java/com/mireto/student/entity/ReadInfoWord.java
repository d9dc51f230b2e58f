/*
 * Represents one word inside a parsed text line, with its text, description, type and its own
 * ReadInfoP sound list. index and wordIndex are settable, so callers can number the words after
 * loading.
 */
package com.mireto.student.entity;

import java.io.Serializable;
import java.util.List;

public class ReadInfoWord implements Serializable{
    private static final long serialVersionUID = -1056155756444393605L;
    /**
     * Separate from wordIndex; both are plain ints that stay 0 until set.
     */
    private int index;//TextView的id
    private String id;
    private int wordIndex;
    private String text;
    private String textDesc;
    private String type;
    private List<ReadInfoP> sounds;

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getTextDesc() {
        return textDesc;
    }

    public List<ReadInfoP> getSounds() {
        return sounds;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getWordIndex() {
        return wordIndex;
    }

    public void setWordIndex(int wordIndex) {
        this.wordIndex = wordIndex;
    }
}
