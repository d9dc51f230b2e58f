/*
 * Serializable meaning entry; only word_mean has a getter, while has_mean and split have none.
 */
package com.mireto.student.entity;

import java.io.Serializable;

public class JinMean implements Serializable {
    private static final long serialVersionUID = -5546191373093916150L;
    private String word_mean;
    private String has_mean;
    private int split;

    public String getWord_mean() {
        return word_mean;
    }
}
