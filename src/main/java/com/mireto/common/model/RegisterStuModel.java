/*
 * Holds an id, a name, a numeric uid and a role name. Only uid and roleName have getters, and uid
 * reads 0 when never written.
 */
package com.mireto.common.model;

import java.io.Serializable;

public class RegisterStuModel implements Serializable {
    private static final long serialVersionUID = -1382016043613285359L;
    private String id;
    private String name;
    private int uid;
    private String roleName;

    public int getUid() {
        return uid;
    }

    public String getRoleName() {
        return roleName;
    }
}
