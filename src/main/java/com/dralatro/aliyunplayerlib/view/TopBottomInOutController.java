/*
 * Drives slide-in and slide-out animations for a top and a bottom view so that they appear and
 * disappear together. setVisible starts the top_in/bottom_in or top_out/bottom_out animation on
 * each view that has been set. One shared listener makes the views visible when a show starts and
 * sets them to GONE when a hide ends. Two flags record an animation in flight, and while either is
 * set, further requests are ignored.
 */
package com.dralatro.aliyunplayerlib.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dralatro.aliyunplayerlib.R;

public class TopBottomInOutController {

    private View mTopView;

    private View mBottomView;

    /**
     * Stays true from the start of a hide until the first end callback, so the views go GONE only
     * after the out-animation has played.
     */
    private boolean mInHiding = false;

    private boolean mInShowing = false;

    /**
     * Attached to both views' animations, so each callback can run twice per show or hide; the
     * first end callback clears the flag and handles both views.
     */
    private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // Views are made VISIBLE as the in-animation starts, because a GONE view would not
            // draw the animation at all.
            if (mInShowing) {
                if (mTopView != null ) {
                    mTopView.setVisibility(View.VISIBLE);
                }

                if (mBottomView != null) {
                    mBottomView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mInHiding) {
                if (mTopView != null ) {
                    mTopView.setVisibility(View.GONE);
                }

                if (mBottomView != null) {
                    mBottomView.setVisibility(View.GONE);
                }
                mInHiding = false;
            }

            if (mInShowing) {
                mInShowing = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    protected void setTopView(View view) {
        mTopView = view;
    }

    protected void setBottomView(View view) {
        mBottomView = view;
    }

    /**
     * A request made while an animation runs is dropped, not queued. A request that matches the
     * current isVisible state starts nothing. With neither view set, the call does nothing.
     */
    protected void setVisible(boolean isVisible) {
        if (mTopView == null && mBottomView == null) {
            return;
        }
        if (isVisible) {
            if (mInShowing || mInHiding) {
                return;
            }
            if (!isVisible()) {
                mInShowing = true;
                if (mTopView != null) {
                    Animation ani = AnimationUtils.loadAnimation(mTopView.getContext(), R.anim.top_in);
                    ani.setAnimationListener(mAnimListener);
                    mTopView.startAnimation(ani);
                }
                if (mBottomView != null) {
                    Animation ani = AnimationUtils.loadAnimation(mBottomView.getContext(), R.anim.bottom_in);
                    ani.setAnimationListener(mAnimListener);
                    mBottomView.startAnimation(ani);
                }
            }
        } else {
            if (mInShowing || mInHiding) {
                return;
            }
            if (isVisible()) {
                mInHiding = true;
                if (mTopView != null) {
                    Animation ani = AnimationUtils.loadAnimation(mTopView.getContext(), R.anim.top_out);
                    ani.setAnimationListener(mAnimListener);
                    mTopView.startAnimation(ani);
                }

                if (mBottomView != null) {
                    Animation ani = AnimationUtils.loadAnimation(mBottomView.getContext(), R.anim.bottom_out);
                    ani.setAnimationListener(mAnimListener);
                    mBottomView.startAnimation(ani);

                }
            }
        }
    }

    /**
     * Either set view being VISIBLE is enough, so a hide request runs even if only one of the two
     * views is showing.
     */
    protected boolean isVisible() {
        return (mTopView != null && mTopView.getVisibility() == View.VISIBLE)
                || (mBottomView != null && mBottomView.getVisibility() == View.VISIBLE);
    }

}
