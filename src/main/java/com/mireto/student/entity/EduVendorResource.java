/*
 * Serializable pair of a vendor video id and video name, read through getters; EduResource and
 * EduChildResource each hold one.
 */
package com.mireto.student.entity;

import java.io.Serializable;

public class EduVendorResource implements Serializable {
    private static final long serialVersionUID = -5121443924529829322L;

    private String videoId;
    private String videoName;

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }
}
