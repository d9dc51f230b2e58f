/*
 * Pairs a video id with a thumbnail id; only the video id has a getter, so thumbId cannot be read
 * through this class.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * 图片 或 视频 的缩略图 （分辨率不同）
 */

public class VideoThumb implements Serializable {

    private static final long serialVersionUID = 2444393613522067920L;

    private String videoId;
    private String thumbId;

    public String getVideoId() {
        return videoId;
    }
}
