/*
 * Serializable reply record extending SpaceResModel, holding ids, type strings, message text, user
 * ids and a creation date. Every field is read through a plain getter except createDate, which is
 * turned into display text.
 */
package com.mireto.parent.entity;

import android.text.TextUtils;

import com.mireto.common.utils.CalendarUtil;

import java.io.Serializable;

public class PublicReplyEntity extends SpaceResModel implements Serializable {

    private static final long serialVersionUID = 5436080420186575779L;

    private String id;
    private String publicId;
    private String qaId;
    private String type;
    private String createType;
    private String msgText;
    /**
     * UserIds is kept as a single string, and nothing here splits it.
     */
    private String userIds;
    private String createDate;

    public String getId() {
        return id;
    }

    public String getPublicId() {
        return publicId;
    }

    public String getQaId() {
        return qaId;
    }

    public String getType() {
        return type;
    }

    public String getCreateType() {
        return createType;
    }

    public String getMsgText() {
        return msgText;
    }

    public String getUserIds() {
        return userIds;
    }

    /**
     * A non-empty createDate is parsed with StringToLong, and the resulting number is passed as a
     * string to getTimeStateNew. Null or empty input returns "".
     */
    public String getCreateDate() {
        String timeStateNew;
        if (!TextUtils.isEmpty(createDate)) {
            long time = CalendarUtil.StringToLong(createDate);
            timeStateNew = CalendarUtil.getTimeStateNew("" + time);
        } else {
            timeStateNew = "";
        }
        return timeStateNew;
    }
}
