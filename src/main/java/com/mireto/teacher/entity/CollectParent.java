package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * One favourite category with the number of favourites in it.
 */
public class CollectParent implements Serializable {
    private static final long serialVersionUID = -8326714125042930177L;
    private String type;
    private String typeName;
    private int count;

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getCount() {
        return count;
    }
}
