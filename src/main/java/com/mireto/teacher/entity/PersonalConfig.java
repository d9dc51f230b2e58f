/*
 * Holds one configuration entry with chName, enName and a value string, each exposed by a getter;
 * its id has no accessor.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

public class PersonalConfig implements Serializable {

    private static final long serialVersionUID = -3952988536210786848L;
    private String id;
    private String chName;
    private String enName;
    private String value;

    public String getChName() {
        return chName;
    }

    public String getEnName() {
        return enName;
    }

    public String getValue() {
        return value;
    }
}
