/*
 * Coordinates three overlay views for the player: a loading indicator, a tips panel and a gesture
 * state display. The constructor hides all three. The loading methods keep the indicator hidden
 * whenever the tips view reports a nonzero status, and every other method forwards to one of the
 * views.
 */
package com.dralatro.aliyunplayerlib.helper;

import android.util.Log;
import android.view.View;

import com.dralatro.aliyunplayerlib.utils.LogUtil;
import com.dralatro.aliyunplayerlib.view.PlayerGestureStateViewBase;
import com.dralatro.aliyunplayerlib.view.PlayerLoadViewBase;
import com.dralatro.aliyunplayerlib.view.PlayerTipsViewBase;

public class PlayerTipsViewHelper {

    private final String TAG = "PlayerTipsViewHelper";

    private PlayerLoadViewBase mLoadView;
    private PlayerTipsViewBase mTipsView;
    private PlayerGestureStateViewBase mGestureStateView;

    public PlayerTipsViewHelper(PlayerLoadViewBase loadViewBase,
                                PlayerTipsViewBase tipsViewBase,
                                PlayerGestureStateViewBase gestureStateViewBase) {
        mLoadView = loadViewBase;
        mTipsView = tipsViewBase;
        mGestureStateView = gestureStateViewBase;

        // Each view starts GONE, whatever visibility its layout gave it.
        mLoadView.setVisibility(View.GONE);
        mTipsView.setVisibility(View.GONE);
        mGestureStateView.setVisibility(View.GONE);
    }

    public void loadStart() {
        LogUtil.v("---loadStart---");
        // Any nonzero tips status hides the loading indicator instead of starting it, so the
        // indicator is not shown while a tip status is set.
        if (mTipsView.getStatus() != 0) {
            mLoadView.setVisibility(View.GONE);
        } else {
            mLoadView.loadStart();
        }
    }

    public void loadProgress(int progress) {
        LogUtil.v("---loadProgress---" + progress);
        // A repeated progress value is not sent again. It only restores visibility, which again
        // stays hidden while the tips status is nonzero.
        if (mLoadView.getProgress() == progress) {
            if (mTipsView.getStatus() != 0) {
                mLoadView.setVisibility(View.GONE);
            } else {
                mLoadView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTipsView.getStatus() != 0) {
                mLoadView.setVisibility(View.GONE);
            } else {
                mLoadView.loadProgress(progress);
            }
        }
    }

    public void loadEnd() {
        Log.v(TAG, "---loadEnd---");
        // Unlike the loading calls above, loadEnd and the tips methods ignore the tips status and
        // forward directly.
        mLoadView.loadEnd();
    }

    public void tipsHide() {
        Log.v(TAG, "---tipsHide---");
        mTipsView.tipsHide();
    }

    public void tipsPreProcess() {
        mTipsView.tipsPreProcess();
    }

    public void tipsPreProcessError() {
        mTipsView.tipsPreProcessError();
    }

    public void tipsLoading() {
        Log.v(TAG, "---tipsLoading---");
        mTipsView.tipsLoading();
    }

    public void tipsErrorNoVidsts(String info) {
        mTipsView.tipsErrorNoVidsts(info);
    }

    public void tipsErrorOther(String info) {
        mTipsView.tipsErrorOther(info);
    }

    public void tipsMobileNet() {
        mTipsView.tipsMobileNet();
    }

    public void tipsSeekProgress(int duration, int percent) {
        mTipsView.tipsSeekProgress(duration, percent);
    }

    public void tipsContinue() {
        mTipsView.tipsContinue();
    }

    /**
     * The gesture state methods also skip the tips status check and pass their arguments through
     * unchanged.
     */
    public void gestureStateHide() {
        mGestureStateView.hide();
    }

    public void gestureStateProgress(int duration, int percent) {
        mGestureStateView.showProgress(duration, percent);
    }

    public void gestureStateVolume(int current, int maxVolume) {
        mGestureStateView.showVolume(current, maxVolume);
    }

    public void gestureStateBrightness(float percentVolume) {
        mGestureStateView.showBrightness(percentVolume);
    }

}
