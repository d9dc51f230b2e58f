/*
 * Holds references to a player's control widgets and overlay views, and turns player state into
 * widget state. Callers inject every view through the public setters. The protected methods then
 * push data into those widgets: seek bar values, formatted times, play/pause background, and
 * selected speed, loop and scale options. Each of these skips any widget that is still null. The
 * top/bottom bar is animated through a TopBottomInOutController, and the play-list and setting
 * panels each through their own RightInOutController. Opening a panel hides the control bars, and
 * showing the control bars hides both panels.
 */
package com.dralatro.aliyunplayerlib.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.dralatro.aliyunplayerlib.utils.TimeUtil;

public class UIManager {

    private SeekBar mSeekBar;

    private ImageButton mPrevBtn;

    private ImageButton mNextBtn;

    private ImageButton mPlayPauseBtn;

    private TextView mCurrentView;
    private TextView mDurationView;

    private ImageButton mPlayListBtn;
    private ImageButton mSettingBtn;
    private ImageButton mFullBtn;

    /**
     * Background resource used while paused (shows a play icon); the default 0 passed to
     * setBackgroundResource leaves the button without a background until a real id is set.
     */
    private int mPlayBgSelectorId = 0;

    /**
     * Background resource used while playing; same default of 0 as the play selector.
     */
    private int mPauseBgSelectorId = 0;

    private View mTopView;

    private View mBottomView;

    private PlayerLoadViewBase mLoadView;

    private PlayerTipsViewBase mTipsView;

    private View mGestureGuideView;

    private PlayerGestureStateViewBase mGestureStateView;

    private View mPlayListView;

    private View mSettingView;

    private View mPreView;

    private View mEndView;

    private RecyclerView mPlayListRecyclerView;

    private TextView mSpeedView_0_5;
    private TextView mSpeedView_0_7_5;
    private TextView mSpeedView_1_0;
    private TextView mSpeedView_1_2_5;
    private TextView mSpeedView_1_5;

    private TextView mLoopViewSequence;
    private TextView mLoopViewSingle;
    private TextView mLoopViewAll;
    private TextView mLoopViewRandom;

    private TextView mScaleViewFitWithAspectRatio;
    private TextView mScaleViewFitWithCropping;



    /**
     * Owns the show/hide animation of mTopView and mBottomView; it only knows about them after
     * setTopView and setBottomView forward the views.
     */
    private TopBottomInOutController mTopBottomInOutController = new TopBottomInOutController();

    /**
     * The play-list panel and the setting panel each get their own controller, so their visibility
     * is tracked separately.
     */
    private RightInOutController mPlayListVisibleController = new RightInOutController();

    private RightInOutController mSettingVisibleController = new RightInOutController();

    public ImageButton getmFullBtn() {
        return mFullBtn;
    }

    public void setmFullBtn(ImageButton mFullBtn) {
        this.mFullBtn = mFullBtn;
    }

    /**
     * One listener is registered on every clickable control, so the listener must tell them apart
     * by the clicked View. Only widgets already set at call time are wired, so all setters must
     * run before this. The prev and next buttons are not registered here.
     */
    protected void setOnAllClickListener(View.OnClickListener listener) {
        if (getPlayListBtn() != null) {
            getPlayListBtn().setOnClickListener(listener);
        }

        if (getSettingBtn() != null) {
            getSettingBtn().setOnClickListener(listener);
        }


        if (getmFullBtn() != null) {
            getmFullBtn().setOnClickListener(listener);
        }

        if (getPlayPauseBtn() != null) {
            getPlayPauseBtn().setOnClickListener(listener);
        }

        // The tips view may expose no clickable child, so both the view and its click target are
        // checked.
        if (getTipsView() != null) {
            if (getTipsView().getTipsClickView() != null) {
                getTipsView().getTipsClickView().setOnClickListener(listener);
            }
        }

        if (getSpeedView_0_5() != null) {
            getSpeedView_0_5().setOnClickListener(listener);
        }

        if (getSpeedView_0_7_5() != null) {
            getSpeedView_0_7_5().setOnClickListener(listener);
        }

        if (getSpeedView_1_0() != null) {
            getSpeedView_1_0().setOnClickListener(listener);
        }

        if (getSpeedView_1_2_5() != null) {
            getSpeedView_1_2_5().setOnClickListener(listener);
        }

        if (getSpeedView_1_5() != null) {
            getSpeedView_1_5().setOnClickListener(listener);
        }

        if (getLoopViewSequence() != null) {
            getLoopViewSequence().setOnClickListener(listener);
        }

        if (getLoopViewSingle() != null) {
            getLoopViewSingle().setOnClickListener(listener);
        }

        if (getLoopViewAll() != null) {
            getLoopViewAll().setOnClickListener(listener);
        }

        if (getLoopViewRandom() != null) {
            getLoopViewRandom().setOnClickListener(listener);
        }

        if (getScaleViewFitWithAspectRatio() != null) {
            getScaleViewFitWithAspectRatio().setOnClickListener(listener);
        }

        if (getScaleViewFitWithCropping() != null) {
            getScaleViewFitWithCropping().setOnClickListener(listener);
        }

    }

    protected void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        if (getSeekBar() != null) {
            getSeekBar().setOnSeekBarChangeListener(listener);
        }
    }

    /**
     * The second argument becomes the primary progress and the third the buffered (secondary)
     * progress, all on the scale given by maxProgress. For example, setSeekBarInfo(1000, 250, 600)
     * fills a quarter of the bar and buffers 60%.
     */
    protected void setSeekBarInfo(int maxProgress, int duration, int bufferPosition) {
        if (getSeekBar() != null) {
            getSeekBar().setMax(maxProgress);
            getSeekBar().setProgress(duration);
            getSeekBar().setSecondaryProgress(bufferPosition);
        }
    }

    /**
     * Formatting of the raw time value is left to TimeUtil.formatTime; this method only writes the
     * result into the current-time label.
     */
    protected void setCurrentTime(long time) {
        if (getCurrentView() != null) {
            getCurrentView().setText(TimeUtil.formatTime(time));
        }
    }

    protected void setDurationTime(long time) {
        if (getDurationView() != null) {
            getDurationView().setText(TimeUtil.formatTime(time));
        }
    }

    /**
     * Shows the pause background while playing and the play background otherwise, so the button
     * always offers the opposite action.
     */
    protected void setPlayPauseStatus(boolean isPlaying) {
        if (getPlayPauseBtn() != null) {
            if (isPlaying) {
                getPlayPauseBtn().setBackgroundResource(getPauseBgSelectorId());
            } else {
                getPlayPauseBtn().setBackgroundResource(getPlayBgSelectorId());
            }
        }
    }

    protected boolean isControlViewVisible() {
        return mTopBottomInOutController.isVisible();
    }

    /**
     * Both side panels are asked to hide before the bars slide in, so the bars and a panel are
     * never requested visible together.
     */
    protected void showControlView() {
        hidePlayListView();
        hideSettingView();
        mTopBottomInOutController.setVisible(true);
    }

    protected void hideControlView() {
        mTopBottomInOutController.setVisible(false);
    }

    /**
     * Used to find out whether a side panel is open, for example to close it rather than toggle
     * the control bars.
     */
    protected boolean isPlayListOrSettingViewVisible() {
        return mPlayListVisibleController.isVisible() || mSettingVisibleController.isVisible();
    }

    /**
     * The panel is shown first and the bars hidden afterwards; the two controllers animate
     * independently, so both animations can run at once.
     */
    protected void showPLayListView() {
        mPlayListVisibleController.setVisible(true);
        hideControlView();
    }

    protected void hidePlayListView() {
        mPlayListVisibleController.setVisible(false);
    }

    protected void showSettingView() {
        mSettingVisibleController.setVisible(true);
        hideControlView();
    }

    protected void hideSettingView() {
        mSettingVisibleController.setVisible(false);
    }

    /**
     * Works only when the RecyclerView has a PlayListAdapter; any other adapter, or none, is
     * ignored without error.
     */
    public void notifyPlayListCurIndex(int curIndex) {
        if (getPlayListRecyclerView() != null) {
            RecyclerView.Adapter adapter = getPlayListRecyclerView().getAdapter();
            if (adapter instanceof PlayListAdapter) {
                PlayListAdapter playListAdapter = (PlayListAdapter) adapter;
                playListAdapter.setCurIndex(curIndex);
            }
        }
    }

    /**
     * Each option is compared to the speed with exact float equality, so only the listed literals
     * match. For speed 1.25f, the 1.25 view becomes selected and disabled (the current choice
     * cannot be clicked again), and the other four become unselected and enabled. A speed such as
     * 2.0f leaves all five enabled and none selected.
     */
    protected void notifySpeedView(float speed) {
        if (getSpeedView_0_5() != null) {
            getSpeedView_0_5().setSelected(speed == 0.5f);
            getSpeedView_0_5().setEnabled(speed != 0.5f);
        }

        if (getSpeedView_0_7_5() != null) {
            getSpeedView_0_7_5().setSelected(speed == 0.75f);
            getSpeedView_0_7_5().setEnabled(speed != 0.75f);
        }

        if (getSpeedView_1_0() != null) {
            getSpeedView_1_0().setSelected(speed == 1.0f);
            getSpeedView_1_0().setEnabled(speed != 1.0f);
        }

        if (getSpeedView_1_2_5() != null) {
            getSpeedView_1_2_5().setSelected(speed == 1.25f);
            getSpeedView_1_2_5().setEnabled(speed != 1.25f);
        }

        if (getSpeedView_1_5() != null) {
            getSpeedView_1_5().setSelected(speed == 1.5f);
            getSpeedView_1_5().setEnabled(speed != 1.5f);
        }
    }

    /**
     * Loop modes map to 0 sequence, 1 single, 2 all and 3 random. For loopMode 1, only the single
     * view is selected and disabled. A value outside 0–3 leaves every view enabled and unselected.
     */
    protected void notifyLoopMode(int loopMode) {
        if (getLoopViewSequence() != null) {
            getLoopViewSequence().setSelected(loopMode == 0);
            getLoopViewSequence().setEnabled(loopMode != 0);
        }

        if (getLoopViewSingle() != null) {
            getLoopViewSingle().setSelected(loopMode == 1);
            getLoopViewSingle().setEnabled(loopMode != 1);
        }

        if (getLoopViewAll() != null) {
            getLoopViewAll().setSelected(loopMode == 2);
            getLoopViewAll().setEnabled(loopMode != 2);
        }

        if (getLoopViewRandom() != null) {
            getLoopViewRandom().setSelected(loopMode == 3);
            getLoopViewRandom().setEnabled(loopMode != 3);
        }
    }

    /**
     * Only the two scale modes below have an option view; any other VideoScalingMode leaves both
     * views enabled and unselected.
     */
    protected void notifyScaleMode(IAliyunVodPlayer.VideoScalingMode scaleMode) {
        if (getScaleViewFitWithAspectRatio() != null) {
            getScaleViewFitWithAspectRatio().setSelected(scaleMode == IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            getScaleViewFitWithAspectRatio().setEnabled(scaleMode != IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        }

        if (getScaleViewFitWithCropping() != null) {
            getScaleViewFitWithCropping().setSelected(scaleMode == IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            getScaleViewFitWithCropping().setEnabled(scaleMode != IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }
    }

    public void setSeekBar(SeekBar seekBar) {
        mSeekBar = seekBar;
    }

    public void setPrevBtn(ImageButton prevBtn) {
        mPrevBtn = prevBtn;
    }

    public void setNextBtn(ImageButton nextBtn) {
        mNextBtn = nextBtn;
    }

    public void setPlayPauseBtn(ImageButton playPauseBtn) {
        mPlayPauseBtn = playPauseBtn;
    }

    public void setCurrentView(TextView currentView) {
        mCurrentView = currentView;
    }

    public void setDurationView(TextView durationView) {
        mDurationView = durationView;
    }

    public void setPlayListBtn(ImageButton playListBtn) {
        this.mPlayListBtn = playListBtn;
    }

    public void setSettingBtn(ImageButton settingBtn) {
        this.mSettingBtn = settingBtn;
    }

    public void setPlayBgSelectorId(int playBgSelectorId) {
        mPlayBgSelectorId = playBgSelectorId;
    }

    public void setPauseBgSelectorId(int pauseBgSelectorId) {
        mPauseBgSelectorId = pauseBgSelectorId;
    }

    /**
     * Also forwarded to the animation controller; without this call, showControlView and
     * hideControlView cannot move the top bar.
     */
    public void setTopView(View topView) {
        mTopView = topView;
        mTopBottomInOutController.setTopView(mTopView);
    }

    /**
     * Forwarded to the same controller as the top view, so the two bars animate as a pair.
     */
    public void setBottomView(View bottomView) {
        mBottomView = bottomView;
        mTopBottomInOutController.setBottomView(mBottomView);
    }

    public void setLoadView(PlayerLoadViewBase loadView) {
        mLoadView = loadView;
    }

    public void setTipsView(PlayerTipsViewBase tipsView) {
        mTipsView = tipsView;
    }

    public void setGestureGuideView(View gestureGuideView) {
        mGestureGuideView = gestureGuideView;
    }

    public void setGestureStateView(PlayerGestureStateViewBase gestureStateView) {
        mGestureStateView = gestureStateView;
    }

    /**
     * Handing the view to its controller is what lets showPLayListView and hidePlayListView
     * animate it.
     */
    public void setPlayListView(View playListView) {
        mPlayListView = playListView;
        mPlayListVisibleController.setView(mPlayListView);
    }

    /**
     * Registered with the setting panel's controller, which isSettingView-independent of the
     * play-list controller.
     */
    public void setSettingView(View settingView) {
        mSettingView = settingView;
        mSettingVisibleController.setView(mSettingView);
    }

    public void setPreView(View preView) {
        mPreView = preView;
    }

    public void setEndView(View endView) {
        mEndView = endView;
    }

    /**
     * notifyPlayListCurIndex reads the adapter from this RecyclerView at call time, so an adapter
     * can be attached after this setter.
     */
    public void setPlayListRecyclerView(RecyclerView mPlayListRecyclerView) {
        this.mPlayListRecyclerView = mPlayListRecyclerView;
    }

    public void setSpeedView_0_5(TextView mSpeedView_0_5) {
        this.mSpeedView_0_5 = mSpeedView_0_5;
    }

    public void setSpeedView_0_7_5(TextView mSpeedView_0_7_5) {
        this.mSpeedView_0_7_5 = mSpeedView_0_7_5;
    }

    public void setSpeedView_1_0(TextView mSpeedView_1_0) {
        this.mSpeedView_1_0 = mSpeedView_1_0;
    }

    public void setSpeedView_1_2_5(TextView mSpeedView_1_2_5) {
        this.mSpeedView_1_2_5 = mSpeedView_1_2_5;
    }

    public void setSpeedView_1_5(TextView mSpeedView_1_5) {
        this.mSpeedView_1_5 = mSpeedView_1_5;
    }

    public void setLoopViewSequence(TextView mLoopViewSequence) {
        this.mLoopViewSequence = mLoopViewSequence;
    }

    public void setLoopViewSingle(TextView mLoopViewSingle) {
        this.mLoopViewSingle = mLoopViewSingle;
    }

    public void setLoopViewAll(TextView mLoopViewAll) {
        this.mLoopViewAll = mLoopViewAll;
    }

    public void setLoopViewRandom(TextView mLoopViewRandom) {
        this.mLoopViewRandom = mLoopViewRandom;
    }

    public void setScaleViewFitWithCropping(TextView mScaleViewFitWithCropping) {
        this.mScaleViewFitWithCropping = mScaleViewFitWithCropping;
    }

    public void setScaleViewFitWithAspectRatio(TextView mScaleViewFitWithAspectRatio) {
        this.mScaleViewFitWithAspectRatio = mScaleViewFitWithAspectRatio;
    }

    /**
     * Like every getter here, this can return null until the matching setter has been called; the
     * protected methods check for that.
     */
    public SeekBar getSeekBar() {
        return mSeekBar;
    }

    public ImageButton getPrevBtn() {
        return mPrevBtn;
    }

    public ImageButton getNextBtn() {
        return mNextBtn;
    }

    public ImageButton getPlayPauseBtn() {
        return mPlayPauseBtn;
    }

    public TextView getCurrentView() {
        return mCurrentView;
    }

    public TextView getDurationView() {
        return mDurationView;
    }

    public ImageButton getPlayListBtn() {
        return mPlayListBtn;
    }

    public ImageButton getSettingBtn() {
        return mSettingBtn;
    }

    public int getPlayBgSelectorId() {
        return mPlayBgSelectorId;
    }

    public int getPauseBgSelectorId() {
        return mPauseBgSelectorId;
    }

    public View getTopView() {
        return mTopView;
    }

    public View getBottomView() {
        return mBottomView;
    }

    public PlayerLoadViewBase getLoadView() {
        return mLoadView;
    }

    public PlayerTipsViewBase getTipsView() {
        return mTipsView;
    }

    public View getGestureGuideView() {
        return mGestureGuideView;
    }

    public PlayerGestureStateViewBase getGestureStateView() {
        return mGestureStateView;
    }

    public View getPlayListView() {
        return mPlayListView;
    }

    public View getSettingView() {
        return mSettingView;
    }

    public View getPreView() {
        return mPreView;
    }

    public View getEndView() {
        return mEndView;
    }

    /**
     * Null until set; in that case notifyPlayListCurIndex does nothing.
     */
    public RecyclerView getPlayListRecyclerView() {
        return mPlayListRecyclerView;
    }

    public TextView getSpeedView_0_5() {
        return mSpeedView_0_5;
    }

    public TextView getSpeedView_0_7_5() {
        return mSpeedView_0_7_5;
    }

    public TextView getSpeedView_1_0() {
        return mSpeedView_1_0;
    }

    public TextView getSpeedView_1_2_5() {
        return mSpeedView_1_2_5;
    }

    public TextView getSpeedView_1_5() {
        return mSpeedView_1_5;
    }

    public TextView getLoopViewSequence() {
        return mLoopViewSequence;
    }

    public TextView getLoopViewSingle() {
        return mLoopViewSingle;
    }

    public TextView getLoopViewAll() {
        return mLoopViewAll;
    }

    public TextView getLoopViewRandom() {
        return mLoopViewRandom;
    }

    /**
     * Read by setOnAllClickListener and notifyScaleMode for the scale-to-fit option.
     */
    public TextView getScaleViewFitWithAspectRatio() {
        return mScaleViewFitWithAspectRatio;
    }

    public TextView getScaleViewFitWithCropping() {
        return mScaleViewFitWithCropping;
    }
}
