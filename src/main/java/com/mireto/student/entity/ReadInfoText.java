/*
 * Holds one parsed line of a paragraph: its id, the full text and the ReadInfoWord entries that
 * split it into words.
 */
package com.mireto.student.entity;

import java.io.Serializable;
import java.util.List;

public class ReadInfoText implements Serializable{
    private static final long serialVersionUID = 1063302365286879342L;
    private String id;
    private String text;
    private List<ReadInfoWord> words;

    public String getText() {
        return text;
    }

    public List<ReadInfoWord> getWords() {
        return words;
    }
}
