/*
 * Feedback entry that extends SpaceResModel with its own id, classroom id, creation date and
 * poster info.
 */
package com.mireto.teacher.fragment.shouke;

import com.mireto.parent.entity.SimpleUserInfo;
import com.mireto.parent.entity.SpaceResModel;

import java.io.Serializable;

public class FeedBackModel extends SpaceResModel implements Serializable {

    private String id;
    private String classroomId;
    private String createDate;
    private SimpleUserInfo simpleUserInfo;

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Returns an empty string when simpleUserInfo is null, instead of dereferencing it.
     */
    public String getHeadId() {
        return simpleUserInfo != null ? simpleUserInfo.getPhoto() : "";
    }

}
