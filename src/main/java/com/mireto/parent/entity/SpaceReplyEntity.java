/*
 * Holds a reply's author name, styled content and optional time. Values are set only through the
 * constructors and read through getters.
 */
package com.mireto.parent.entity;

import android.text.SpannableString;

import java.io.Serializable;

public class SpaceReplyEntity implements Serializable{
    private static final long serialVersionUID = 2370283545089685020L;
    private String id;
    private String name;//名字
    private SpannableString content;//评论
    /**
     * Kept as the text given; nothing here parses it.
     */
    private String time;//评论时间

    /**
     * Leaves time null; the three-argument form sets it.
     */
    public SpaceReplyEntity(String name, SpannableString content) {
        this.name = name;
        this.content = content;
    }

    public SpaceReplyEntity(String name, SpannableString content, String time) {
        this.name = name;
        this.content = content;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public SpannableString getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
