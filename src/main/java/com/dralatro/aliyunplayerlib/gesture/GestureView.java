/*
 * Turns touches on this view into player gestures: horizontal drags seek, vertical drags on the
 * left half set window brightness, vertical drags on the right half set music volume, and taps
 * become single or double tap callbacks. onTouch feeds each event to a GestureDetector whose
 * listener, PlayerGestureHelper, picks one mode per touch and calls back into
 * MyPlayerGestureListener. That inner class computes new values from baselines captured by its
 * onDown at the start of each touch, then reports them to the host's GestureListener. onDown must
 * run before any scroll callback, because it also fills mAudioManager.
 */
package com.dralatro.aliyunplayerlib.gesture;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class GestureView extends View implements View.OnTouchListener {

    /**
     * When false, onTouch returns false without feeding the detector, and every inner callback
     * checks this flag as well.
     */
    private boolean mGestureEnable = true;

    private PlayerGestureHelper mGestureHelper;
    private GestureDetector mGestureDetector;

    private AudioManager mAudioManager;
    /**
     * Baselines read in onDown. Each drag adds its total offset from the down point to these, so
     * values never build up across events.
     */
    private int mMaxVolume = 0;
    private int mOldVolume = 0;
    private float mOldBrightness = 0;

    /**
     * Progress state in the units returned by getDuration. mNewProgress holds the last seek target
     * and is reported when the finger lifts.
     */
    private int mDuration = 0;
    private int mOldProgress = 0;
    private int mNewProgress = 0;

    /**
     * Fetched from the listener on each down. When it is null, brightness is still computed and
     * reported but not applied.
     */
    private Window mWindow;

    private GestureListener mGestureListener;

    public GestureView(Context context) {
        super(context);
        init();
    }

    public GestureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mGestureHelper = new PlayerGestureHelper(getContext(), new MyPlayerGestureListener());
        mGestureDetector = new GestureDetector(getContext(), mGestureHelper);
        // Posted so the size is read later on the UI thread rather than in the constructor, where
        // width and height are still 0. The size is pushed only this once.
        post(new Runnable() {
            @Override
            public void run() {
                mGestureHelper.setPlayerSize(getWidth(), getHeight());
            }
        });
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean enable = false;
        if (mGestureEnable) {
            // Handled before the detector sees the event: the helper resets its mode only on the
            // next down, so the mode here still belongs to the gesture that is ending. A tap
            // leaves the mode at NONE and sends neither end callback.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                PlayerGestureHelper.GestureMode gestureMode = mGestureHelper.getGestureMode();
                if (gestureMode == PlayerGestureHelper.GestureMode.PROGRESS && mGestureListener != null) {
                    mGestureListener.onGestureProgressUp(mNewProgress, mDuration);
                }
                if ((gestureMode == PlayerGestureHelper.GestureMode.PROGRESS
                        || gestureMode == PlayerGestureHelper.GestureMode.BRIGHTNESS
                        || gestureMode == PlayerGestureHelper.GestureMode.VOLUME)
                        && mGestureListener != null) {
                    mGestureListener.onScrollGestureEnd();
                }
            }
            // The helper's onDown returns true, so the down counts as consumed and this view keeps
            // receiving the rest of the sequence.
            enable = mGestureDetector.onTouchEvent(event);
        }
        return enable;
    }

    public void setGestureEnable(boolean gestureEnable) {
        mGestureEnable = gestureEnable;
    }

    public void setGestureListener(GestureListener gestureListener) {
        mGestureListener = gestureListener;
    }

    public interface GestureListener {
        Window getActivityWindow();
        void onGestureBrightness(float brightness);
        void onGestureVolume(int current, int maxVolume);
        void onGestureProgress(int current, int total);
        void onGestureProgressUp(int current, int total);
        void onGestureSingleTap();
        void onGestureDoubleTap();
        void onDown();
        void onScrollGestureEnd();
        int getCurrent();
        int getDuration();
    }

    class MyPlayerGestureListener implements PlayerGestureHelper.OnPlayerGestureListener {

        @Override
        public void onGestureBrightness(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mGestureEnable && mGestureListener != null) {
                float firstY = e1.getY();
                float lastY = e2.getY();
                float mVolume = mOldBrightness;
                // Half the view height spans the whole 0..1 range, and dragging up raises the
                // value. Example: height 1000, baseline 0.5, finger moved up 100 px gives 0.5 +
                // 200/1000 = 0.7.
                float mVolumePercent = mVolume + ((firstY - lastY) * 2) / getHeight();
                if (mVolumePercent < 0) {
                    mVolumePercent = 0;
                } else if (mVolumePercent > 1) {
                    mVolumePercent = 1;
                }
                if (mWindow != null) {
                    WindowManager.LayoutParams lp = mWindow.getAttributes();
                    lp.screenBrightness = mVolumePercent;
                    mWindow.setAttributes(lp);
                }
                mGestureListener.onGestureBrightness(mVolumePercent);
            }
        }

        @Override
        public void onGestureVolume(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mGestureEnable && mGestureListener != null) {
                float firstY = e1.getY();
                float lastY = e2.getY();
                int mVolume = mOldVolume;
                // Uses the same scale as brightness, with half the height spanning 0..mMaxVolume,
                // then truncates to an int. Example: max 15, baseline 7, height 1000, drag up 100
                // px gives 7 + 100*30/1000 = 10.
                int mVolumePercent = (int) (((int) (mVolume + ((firstY - lastY) * (mMaxVolume * 2)) / getHeight())));
                if (mVolumePercent < 0) {
                    mVolumePercent = 0;
                } else if (mVolumePercent > mMaxVolume) {
                    mVolumePercent = mMaxVolume;
                }
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumePercent, AudioManager.FLAG_PLAY_SOUND);
                mGestureListener.onGestureVolume(mVolumePercent, mMaxVolume);
            }
        }

        @Override
        public void onGestureProgress(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mGestureEnable && mGestureListener != null) {
                // Fetched again here in case the duration was still 0 when the touch began.
                if (mDuration == 0) {
                    mDuration = mGestureListener.getDuration();
                }
                float v = e2.getX() - e1.getX();
                // Longer media divides the swipe, so a full-width drag covers a tenth, fifth,
                // third, half or all of the duration. Example: duration 7,200,000, width 1000,
                // drag 500 px right from 1,000,000 gives 1,000,000 + 0.5 * 7,200,000 / 10 =
                // 1,360,000.
                if (mDuration >= 60 * 60 * 1000) { // 1 hour
                    mNewProgress = (int) ((float) mOldProgress + (v / getWidth()) * mDuration / 10.0f);
                } else if (mDuration >= 30 * 60 * 1000) { // 30 min
                    mNewProgress = (int) ((float) mOldProgress + (v / getWidth()) * mDuration / 5.0f);
                } else if (mDuration >= 10 * 60 * 1000) { // 10 min
                    mNewProgress = (int) ((float) mOldProgress + (v / getWidth()) * mDuration / 3.0f);
                } else if (mDuration >= 3 * 60 * 1000) { // 3 min
                    mNewProgress = (int) ((float) mOldProgress + (v / getWidth()) * mDuration / 2.0f);
                } else {
                    mNewProgress = (int) ((float) mOldProgress + (v / getWidth()) * mDuration);
                }
                // Clamped to 0..mDuration. If the duration is still 0, the target is always 0.
                if (mNewProgress > mDuration) {
                    mNewProgress = mDuration;
                } else if (mNewProgress < 0) {
                    mNewProgress = 0;
                }
                mGestureListener.onGestureProgress(mNewProgress, mDuration);
            }
        }

        @Override
        public void onGestureSingleTap(MotionEvent e) {
            if (mGestureEnable && mGestureListener != null) {
                mGestureListener.onGestureSingleTap();
            }
        }

        @Override
        public void onGestureDoubleTap(MotionEvent e) {
            if (mGestureEnable && mGestureListener != null) {
                mGestureListener.onGestureDoubleTap();
            }
        }

        @Override
        public void onDown(MotionEvent e) {
            if (mGestureEnable && mGestureListener != null) {
                // Captures every baseline for the coming drag. mNewProgress starts at the current
                // position so it never carries over from an earlier touch.
                mDuration = mGestureListener.getDuration();
                mOldProgress = mGestureListener.getCurrent();
                mNewProgress = mOldProgress;

                mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                mOldVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                mWindow = mGestureListener.getActivityWindow();
                if (mWindow != null) {
                    WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
                    mOldBrightness = layoutParams.screenBrightness;
                    // A screenBrightness of -1 means the window follows the system setting and has
                    // no 0..1 value to start from, so the drag starts from the midpoint 0.5.
                    if (mOldBrightness == -1) {
                        mOldBrightness = 0.5f;
                    }
                }
                mGestureListener.onDown();
            }
        }
    }


}
