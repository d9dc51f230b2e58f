package com.mireto.parent.fragment;

/**
 * 粉丝: the fans of the signed-in user, or of the host's visitorId, 20 a page. Each fan can be
 * followed back or unfollowed; the avatar opens the fan's space.
 */
public class SpaceFansFragment extends SpaceUserListFragment {
    @Override
    String title() {
        return "粉丝";
    }

    @Override
    String listPath() {
        return "fans";
    }

    @Override
    boolean dropsUnfollowed() {
        return false;
    }
}
