package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * One image of a classroom image group: its URL and resource id.
 */
public class PhotoModel implements Serializable {
    private static final long serialVersionUID = -4392278310557184014L;
    private String url;
    private String resId;

    public String getUrl() {
        return url;
    }

    public String getResId() {
        return resId;
    }
}
