/*
 * Personal space data: the user, follow counts, follow state and one page of posts.
 */
package com.mireto.parent.entity;

import com.mireto.common.model.PageModel;
import com.mireto.teacher.entity.MeInfo;

import java.io.Serializable;
import java.util.List;

/**
 * space空间
 */
public class SpaceUserModel implements Serializable {

    private static final long serialVersionUID = 447344696782965488L;

    private MeInfo user;

    /**
     * followCount and followedCount are separate counters, returned as stored with no cap.
     */
    private int followCount;
    private int followedCount;

    private int followPublicCount;

    private int followState;

    private PageModel<List<SpaceDynamicModel>> page;

    public MeInfo getUser() {
        return user;
    }

    public List<SpaceDynamicModel> getList() {
        // Returns null, not an empty list, when no page is held; otherwise returns whatever the
        // page returns.
        return page != null ? page.getList() : null;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFollowedCount() {
        return followedCount;
    }

    public int getFollowPublicCount() {
        return followPublicCount;
    }

    public int getFollowState() {
        return followState;
    }
}
