/*
 * Groups a video URI, a picture URI and an output string into one event object. All three are
 * fixed at construction and are exposed only through getters.
 */
package com.mireto.parent.entity;

public class VideoUrlEvent {

    private String videoUri;
    private String picUri;
    private String outPut;

    public VideoUrlEvent(String videoUri, String picUri, String outPut) {
        this.videoUri = videoUri;
        this.picUri = picUri;
        this.outPut = outPut;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public String getPicUri() {
        return picUri;
    }

    public String getOutPut() {
        return outPut;
    }
}
