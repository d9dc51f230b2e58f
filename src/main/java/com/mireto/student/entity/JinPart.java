/*
 * Serializable pairing of a part label with its list of meaning strings, both read-only and null
 * when not filled.
 */
package com.mireto.student.entity;

import java.io.Serializable;
import java.util.List;

public class JinPart implements Serializable{
    private static final long serialVersionUID = 120220984470464627L;
    private List<String> means;
    private String part;

    public List<String> getMeans() {
        return means;
    }

    public String getPart() {
        return part;
    }
}
