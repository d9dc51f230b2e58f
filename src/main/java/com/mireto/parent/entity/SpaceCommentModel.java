/*
 * Represents one comment on a post, with its author in simpleUserInfo, plain text, styled content,
 * like and reply counts, a reply list and a page of replies. Author getters read through
 * simpleUserInfo and fall back to "" when it is missing. The count getters cap the value they
 * return. isShowAll and absoluteX change only through their setters, with no other logic here.
 */
package com.mireto.parent.entity;

import android.text.SpannableString;

import com.mireto.common.model.PageModel;

import java.io.Serializable;
import java.util.List;

public class SpaceCommentModel extends HeadModel implements Serializable {

    private static final long serialVersionUID = 8817633174236627243L;

    private String id;
    private String msgId;
    /**
     * Styled content, filled only through setContent; text is a separate plain String that nothing
     * here derives from it.
     */
    private SpannableString content;
    private String text;
    /**
     * 是否点过赞
     */
    private boolean ifLike;
    private int likeCount;
    private int replyCount;

    private int absoluteX;

    /**
     * 是否展开
     */
    private boolean isShowAll;

    private SimpleUserInfo simpleUserInfo;
    private String createDate;


    private List<SpaceReplyModel> replyComments;
    private PageModel<List<SpaceReplyModel>> replyCommentsPage;

    public String getId() {
        return id;
    }

    public String getName() {
        return simpleUserInfo != null ? simpleUserInfo.getName() : "";
    }

    public String getVisitorId() {
        return simpleUserInfo != null ? simpleUserInfo.getId() : "";
    }

    /**
     * Returns the author's photo URL, not an id, after SimpleUserInfo.getPhoto filtering, so the
     * result can be null or "".
     */
    public String getHeadId() {
        return simpleUserInfo != null ? simpleUserInfo.getPhoto() : "";
    }

    public SpannableString getContent() {
        return content;
    }

    public void setContent(SpannableString content) {
        this.content = content;
    }

    public SimpleUserInfo getSimpleUserInfo() {
        return simpleUserInfo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getText() {
        return text;
    }

    public int getLikeCount() {
        // The cap applies only when reading: a stored 1500 reads as 999 while the field keeps
        // 1500. Values at or below 999, including negatives, pass through.
        return likeCount <= 999 ? likeCount : 999;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyCount() {
        // Same 999 cap as getLikeCount; replyCount has no setter here.
        return replyCount <= 999 ? replyCount : 999;
    }

    public List<SpaceReplyModel> getReplyComments() {
        return replyComments;
    }

    public PageModel<List<SpaceReplyModel>> getReplyCommentsPage() {
        return replyCommentsPage;
    }

    public void setReplyComments(List<SpaceReplyModel> replyComments) {
        this.replyComments = replyComments;
    }

    public boolean isIfLike() {
        return ifLike;
    }

    public void setIfLike(boolean ifLike) {
        this.ifLike = ifLike;
    }

    public boolean isShowAll() {
        return isShowAll;
    }

    public void setShowAll(boolean showAll) {
        isShowAll = showAll;
    }

    public int getAbsoluteX() {
        return absoluteX;
    }

    public void setAbsoluteX(int absoluteX) {
        this.absoluteX = absoluteX;
    }
}
