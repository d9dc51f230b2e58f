/*
 * Holds seven word-form strings, word_pl through word_est, all set once by the constructor and
 * read through matching getters. There are no setters, so the values cannot change after
 * construction. Any of them is null if null was passed in.
 */
package com.mireto.student.entity;

import java.io.Serializable;

public class JinExchange implements Serializable{

    private static final long serialVersionUID = 4175869768138721740L;

    private String word_pl;
    private String word_past;
    private String word_done;
    private String word_ing;
    private String word_third;
    private String word_er;
    private String word_est;

    /**
     * All seven parameters are strings, so swapping two arguments still compiles but stores the
     * values under the wrong getters.
     */
    public JinExchange(String word_pl, String word_past, String word_done, String word_ing, String word_third, String word_er, String word_est){
        this.word_pl = word_pl;
        this.word_past = word_past;
        this.word_done = word_done;
        this.word_ing = word_ing;
        this.word_third = word_third;
        this.word_er = word_er;
        this.word_est = word_est;
    }

    public String getWord_pl() {
        return word_pl;
    }

    public String getWord_past() {
        return word_past;
    }

    public String getWord_done() {
        return word_done;
    }

    public String getWord_ing() {
        return word_ing;
    }

    public String getWord_third() {
        return word_third;
    }

    public String getWord_er() {
        return word_er;
    }

    public String getWord_est() {
        return word_est;
    }
}
