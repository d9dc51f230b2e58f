/*
 * Holds a post's attachments: a URL list, id strings for pictures, sounds, videos and files, and
 * lists of file and video resources. The list getters return a fresh copy each time, so callers
 * can change what they get without touching the stored lists. The setters store the list reference
 * they are given. SpaceDynamicModel inherits these fields.
 */
package com.mireto.parent.entity;

import com.mireto.teacher.entity.AppendRes;

import java.util.ArrayList;
import java.util.List;

public class SpaceResModel extends HeadModel {
    private static final long serialVersionUID = 6850268138611629998L;

    private List<String> urls;

    private String pictureIds;//图片

    private String soundIds;//语音

    private String videoIds;//视频

    private String resourceIds;//文件

    private List<AppendRes> file;

    private List<AppendRes> videoList;

    public ArrayList<String> getUrls() {
        // Returns an empty list, never null, when no URLs are held. The ArrayList return type lets
        // callers pass the result where an ArrayList is required.
        ArrayList<String> copy = new ArrayList<>();
        if (urls != null) {
            copy.addAll(urls);
        }
        return copy;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public String getPictureIds() {
        return pictureIds;
    }

    public String getSoundIds() {
        return soundIds;
    }

    public String getVideoIds() {
        return videoIds;
    }

    public String getResourceIds() {
        return resourceIds;
    }

    public List<AppendRes> getFile() {
        // The copy is shallow: its AppendRes items are the same objects as in the stored list.
        ArrayList<AppendRes> copy = new ArrayList<>();
        if (file != null) {
            copy.addAll(file);
        }
        return copy;
    }

    public void setFile(List<AppendRes> file) {
        this.file = file;
    }

    public List<AppendRes> getVideoList() {
        ArrayList<AppendRes> copy = new ArrayList<>();
        if (videoList != null) {
            copy.addAll(videoList);
        }
        return copy;
    }

    public void setVideoList(List<AppendRes> videoList) {
        this.videoList = videoList;
    }

    public void setPictureIds(String pictureIds) {
        this.pictureIds = pictureIds;
    }

    public void setSoundIds(String soundIds) {
        this.soundIds = soundIds;
    }

    public void setVideoIds(String videoIds) {
        this.videoIds = videoIds;
    }

    public void setResourceIds(String resourceIds) {
        this.resourceIds = resourceIds;
    }
}
