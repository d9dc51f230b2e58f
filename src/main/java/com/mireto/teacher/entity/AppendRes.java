package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * Describes one resource attached to content, either as a url with a thumbnail and a status code,
 * or as a status with a type and an original file name. The two constructors fill different field
 * sets, so any field the chosen constructor skips stays null until its setter is called.
 */
public class AppendRes implements Serializable {
    private static final long serialVersionUID = 5153809219524033228L;
    private String url;
    private String thumbUrl;
    private int statu;

    /*"origName": "扬帆起航_002.ppt",
    "ext": ""*/

    //资源类型
    private String type;
    //资源名
    private String origName;


    public AppendRes() {
    }

    //制作pdf，ppt
    public AppendRes(String url, String thumbUrl, int statu) {
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.statu = statu;
    }

    //存要添加的视频，图片,pdf,word
    public AppendRes(int statu, String type, String origName) {
        this.statu = statu;
        this.type = type;
        this.origName = origName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getStatu() {
        return statu;
    }

    public String getType() {
        return type;
    }

    public String getOrigName() {
        return origName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOrigName(String origName) {
        this.origName = origName;
    }
}
