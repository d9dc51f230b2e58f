/*
 * Combines a public space's details in spPublic with a fan count and one page of its posts. The
 * top-level getters read through spPublic and fall back to "" or 0 when it is absent. getList
 * reads through the page and returns null when there is none.
 */
package com.mireto.parent.entity;

import com.mireto.common.model.PageModel;

import java.io.Serializable;
import java.util.List;

/**
 * 公众空间信息
 */
public class SpacePublicModel implements Serializable {


    private static final long serialVersionUID = -5341308279329272708L;


    private PublicInfo spPublic;


    private int fansCount;
    private PageModel<List<SpaceDynamicModel>> page;

    public PublicInfo getSpPublic() {
        return spPublic;
    }

    /**
     * Returns "" only when spPublic is missing; if spPublic is present but has a null name, the
     * result is still null.
     */
    public String getName() {
        return spPublic != null ? spPublic.getName() : "";
    }

    public String getDescription() {
        return spPublic != null ? spPublic.getDescription() : "";
    }

    public String getPhoto() {
        return spPublic != null ? spPublic.getPhoto() : "";
    }

    public String getOwnerId() {
        return spPublic != null ? spPublic.getOwnerId() : "";
    }

    public int getFollowState() {
        // Returns 0 when spPublic is missing.
        return spPublic != null ? spPublic.getFollowState() : 0;
    }


    public List<SpaceDynamicModel> getList() {
        // Returns null rather than an empty list when no page is held.
        return page != null ? page.getList() : null;
    }

    public int getFansCount() {
        return fansCount;
    }

    public class PublicInfo implements Serializable {

        private static final long serialVersionUID = -5956319364948158459L;

        private String id;
        private String name;
        private String photo;
        private String description;
        private String ownerId;
        private int followState;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public String getPhoto() {
            // A null photo stays null, and a URL containing "/static/images/" becomes "". Other
            // URLs are unchanged.
            return photo != null ? photo.contains("/static/images/") ? "" : photo : photo;
        }

        public String getDescription() {
            return description;
        }

        public int getFollowState() {
            return followState;
        }
    }
}
