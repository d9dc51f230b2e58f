/*
 * Serializable word entry holding a word name and its list of JinSymbol entries, each returned as
 * stored and possibly null.
 */
package com.mireto.student.entity;

import java.io.Serializable;
import java.util.List;

public class JinSanFullModel implements Serializable {
    private static final long serialVersionUID = -6304033415476699791L;
    private String word_name;
    private List<JinSymbol> symbols;

    public String getWord_name() {
        return word_name;
    }

    public List<JinSymbol> getSymbols() {
        return symbols;
    }
}
