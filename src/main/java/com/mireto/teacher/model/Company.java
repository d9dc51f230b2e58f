/*
 * Serializable organisation record of id, name, numeric oid and type, with getters only and no
 * setters or constructor, so these values are never set through this class.
 */
package com.mireto.teacher.model;

import java.io.Serializable;

public class Company implements Serializable {

    private static final long serialVersionUID = -3088587067082643457L;

    private String id;

    private String name;
    private int oid;
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOid() {
        return oid;
    }

    public String getType() {
        return type;
    }
}
