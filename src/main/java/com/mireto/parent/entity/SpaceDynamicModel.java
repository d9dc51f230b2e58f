/*
 * Represents one post in a space feed. It adds author, scopes, text, likes, comments and a page of
 * comments to the attachment fields inherited from SpaceResModel. Several getters derive their
 * values: getPersonPublicId searches the scope list, getCreateDate formats the stored date through
 * CalendarUtil, and the count getters cap at 999. getName returns directeName, which only
 * setDirecteName supplies, rather than the author's name.
 */
package com.mireto.parent.entity;

import android.text.SpannableString;
import android.text.TextUtils;

import com.mireto.common.model.PageModel;
import com.mireto.common.utils.CalendarUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 动态消息模板
 */
public class SpaceDynamicModel  extends SpaceResModel implements Serializable {


    private static final long serialVersionUID = -6640498066662848821L;
    private String id;
    private String publicId;
    private int scopeType;
    private List<Scope> scopes;
    private String msgText;
    private String createDate;
    private SimpleUserInfo simpleUserInfo;

    private SpannableString content;

    private int likeCount;
    private boolean ifLike;
    private int commentCount;
    private boolean ifShared;

    private String msgExt;

    private String directeName;

    private PageModel<List<SpaceCommentModel>> commentPage;

    public String getId() {
        return id;
    }

    public String getName() {
        return directeName;
    }

    public void setDirecteName(String directeName) {
        this.directeName = directeName;
    }

    public String getVisitorId() {
        return simpleUserInfo != null ? simpleUserInfo.getId() : "";
    }

    public String getPersonPublicId() {
        // Walks every scope without stopping and keeps the id of the last one whose type is 5.
        // With scopes of type 5 (id "a"), 2 and 5 (id "b"), it returns "b". With no match or a
        // null list, it returns "".
        String publicId = "";
        if (scopes != null) {
            for (Scope scope : scopes) {
                if (scope.getScopeType() == 5) {
                    publicId = scope.getScopeId();
                }
            }
        }
        return publicId;
    }


    public int getScopeType() {
        return scopeType;
    }

    public void setScopeType(int scopeType) {
        this.scopeType = scopeType;
    }

    public String getHeadId() {
        return simpleUserInfo != null ? simpleUserInfo.getPhoto() : "";
    }

    public String getCreateDate() {
        String date = "";
        // A null or empty date returns "" without calling CalendarUtil. Otherwise the text is
        // converted to a long and passed on as a decimal string.
        if (!TextUtils.isEmpty(createDate)) {
            long time = CalendarUtil.StringToLong(createDate);
            date = CalendarUtil.getTimeStateNew(time + "");
        }
        return date;
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    public String getMsgText() {
        // Never returns null; a missing text reads as "".
        return msgText != null ? msgText : "";
    }

    public String getMsgExt() {
        return msgExt;
    }

    public SpannableString getContent() {
        return content;
    }

    public void setContent(SpannableString content) {
        this.content = content;
    }

    public int getLikeCount() {
        // Caps the returned value at 999; the stored count is unchanged.
        return likeCount <= 999 ? likeCount : 999;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isIfLike() {
        return ifLike;
    }

    public void setIfLike(boolean ifLike) {
        this.ifLike = ifLike;
    }

    public int getCommentCount() {
        return commentCount <= 999 ? commentCount : 999;
    }

    public boolean isIfShared() {
        return ifShared;
    }

    public String getPublicId() {
        return publicId;
    }

    public PageModel<List<SpaceCommentModel>> getCommentPage() {
        return commentPage;
    }

    public SimpleUserInfo getSimpleUserInfo() {
        return simpleUserInfo;
    }
}
