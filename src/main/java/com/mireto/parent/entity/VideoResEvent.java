/*
 * Pairs a video resource string with a picture URL in one event object; both values are set only
 * by the constructor.
 */
package com.mireto.parent.entity;

public class VideoResEvent {

    private String res;
    private String picUrl;

    public VideoResEvent(String res, String picUrl) {
        this.res = res;
        this.picUrl = picUrl;
    }

    public String getRes() {
        return res;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
