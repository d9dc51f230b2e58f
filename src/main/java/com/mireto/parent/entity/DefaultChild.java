/*
 * Serializable child entry identified by id and name.
 */
package com.mireto.parent.entity;

import java.io.Serializable;

public class DefaultChild implements Serializable {

    private static final long serialVersionUID = 7872335414237420548L;

    private String id;

    private String name;

    private boolean ifDefault;

    private String uid;

    /**
     * Leaves ifDefault false and uid null, so isIfDefault returns false for objects built only
     * through this constructor.
     */
    public DefaultChild(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public boolean isIfDefault() {
        return ifDefault;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
