package com.mireto.parent.entity;

import java.io.Serializable;

/**
 * Base of the models shown with an avatar. headUrl is the resolved image URL, set once the photo id
 * has been looked up; it stays null until then.
 */
public class HeadModel implements Serializable {
    private static final long serialVersionUID = -6385236174090218873L;
    private String headUrl;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
