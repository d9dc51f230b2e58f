/*
 * Serializable answer record extending SpaceResModel, with ids, title, description, status,
 * rating, dates and a creator MeInfo. Its getters derive the creator's name and a display time
 * computed from createDate.
 */
package com.mireto.parent.entity;

import android.text.TextUtils;

import com.mireto.common.utils.CalendarUtil;
import com.mireto.teacher.entity.MeInfo;

import java.io.Serializable;

public class PublicAnswerEntity extends SpaceResModel implements Serializable {
    private static final long serialVersionUID = -5637269198291628063L;


    private String id;
    private String publicId;
    private String createById;
    private String title;
    private String description;
    private int status;
    private int rating;
    private String createDate;
    private String closeDate;

    private MeInfo creator;

    public String getId() {
        return id;
    }

    public String getPublicId() {
        return publicId;
    }

    public String getCreateById() {
        return createById;
    }

    /**
     * Returns "" when no creator is attached, instead of throwing.
     */
    public String getCreateName() {
        return creator != null ? creator.getName() : "";
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads the description field.
     */
    public String getDesc() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public int getRating() {
        return rating;
    }

    /**
     * A non-empty createDate is parsed to a long by CalendarUtil.StringToLong. It is turned back
     * into a decimal string by concatenation with "" and passed to getTimeStateNew for display.
     * Null or empty input gives "".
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
