package com.mireto.parent.fragment;

/**
 * 关注: the users that the signed-in user, or the host's visitorId, follows, 20 a page. On one's
 * own list an unfollowed user leaves the list; on a visited list the row only changes its button.
 * The avatar opens the user's space.
 */
public class SpaceAttentionFragment extends SpaceUserListFragment {
    @Override
    String title() {
        return "关注";
    }

    @Override
    String listPath() {
        return "my";
    }

    @Override
    boolean dropsUnfollowed() {
        return !isVisitor;
    }
}
