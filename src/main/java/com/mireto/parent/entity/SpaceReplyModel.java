/*
 * Represents one reply to a comment, with the replying user, text, styled content and like state.
 * The constructor sets every field except msgId. Author getters read through simpleUserInfo with
 * "" as the fallback, and getLikeCount caps the returned value at 999.
 */
package com.mireto.parent.entity;

import android.text.SpannableString;

import java.io.Serializable;

/**
 * 动态消息回复模板
 */
public class SpaceReplyModel extends HeadModel implements Serializable {

    private static final long serialVersionUID = 6030937013008536329L;

    private String id;

    private String msgId;

    private SpannableString content;

    private String createDate;

    private String text;
    //谁回复的
    private SimpleUserInfo simpleUserInfo;

    private boolean ifLike;

    private int likeCount;

    /**
     * content and text are stored independently; the styled content is not built from text here.
     */
    public SpaceReplyModel(String id, String createDate, String text, SimpleUserInfo simpleUserInfo, SpannableString content, int likeCount, boolean ifLike) {
        this.id = id;
        this.createDate = createDate;
        this.text = text;
        this.simpleUserInfo = simpleUserInfo;
        this.content = content;
        this.likeCount = likeCount;
        this.ifLike = ifLike;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return simpleUserInfo != null ? simpleUserInfo.getName() : "";
    }

    public String getVisitorId() {
        return simpleUserInfo != null ? simpleUserInfo.getId() : "";
    }

    public String getHeadId() {
        // Returns the replier's photo URL, not an id, after SimpleUserInfo.getPhoto filtering, so
        // the result can be null or "".
        return simpleUserInfo != null ? simpleUserInfo.getPhoto() : "";
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getText() {
        return text;
    }

    public boolean isIfLike() {
        return ifLike;
    }

    public void setIfLike(boolean ifLike) {
        this.ifLike = ifLike;
    }

    public SimpleUserInfo getSimpleUserInfo() {
        return simpleUserInfo;
    }

    public SpannableString getContent() {
        return content;
    }

    public int getLikeCount() {
        // A stored 2000 reads as 999, while setLikeCount stores the raw value.
        return likeCount <= 999 ? likeCount : 999;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
