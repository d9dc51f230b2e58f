package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * One favorite, with its id, an integer type that has no getter, and the related FavoriteObj.
 */
public class FavoriteModel implements Serializable {
    private static final long serialVersionUID = 4258250235729799117L;
    private String id;
    private int type;
    private FavoriteObj relationObj;

    public String getId() {
        return id;
    }

    public FavoriteObj getRelationObj() {
        return relationObj;
    }
}
