/*
 * Holds a done count against a total count, plus a type code, all returned as stored. Nothing
 * checks that donecount stays within sumcount.
 */
package com.mireto.parent.entity;

import java.io.Serializable;

public class StudentCountModel implements Serializable {

    private static final long serialVersionUID = -1383168338869062757L;
    private int donecount;//已完成
    private int sumcount;//总共
    private int type;

    public int getDonecount() {
        return donecount;
    }

    public int getSumcount() {
        return sumcount;
    }

    public int getType() {
        return type;
    }

}
