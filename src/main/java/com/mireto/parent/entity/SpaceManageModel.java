/*
 * Describes one manager of a space and exposes the user name, owner flag and linked user.
 */
package com.mireto.parent.entity;

import java.io.Serializable;

/**
 * 空间管理者
 */
public class SpaceManageModel implements Serializable {

    private static final long serialVersionUID = -7485352041219254979L;

    /**
     * id
     */
    private String id;

    private String publicId;

    private String userId;

    private Boolean isOwner;

    private EduUser user;

    private String userName;

    public String getUserName() {
        return userName;
    }

    public Boolean getOwner() {
        // Boxed Boolean, so this is null when the value was never set, and unboxing it into a
        // boolean would throw.
        return isOwner;
    }

    public EduUser getUser() {
        return user;
    }
}
