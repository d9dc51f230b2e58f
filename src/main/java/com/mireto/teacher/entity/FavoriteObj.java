/*
 * Serializable record with a read-only id and name; only the default flag can change after
 * creation, through setIfDefault.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * The favourite textbook of a FavoriteModel; ifDefault marks the default one.
 */
public class FavoriteObj implements Serializable {
    private static final long serialVersionUID = -7412883540923765281L;
    private String id;
    private String name;
    /**
     * False unless set, so a new object is not the default.
     */
    private boolean ifDefault;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isIfDefault() {
        return ifDefault;
    }

    public void setIfDefault(boolean ifDefault) {
        this.ifDefault = ifDefault;
    }
}
