/*
 * Classifies each touch sequence into one gesture mode and routes the scroll deltas for that mode
 * to an OnPlayerGestureListener. onDown resets the mode to NONE. The first scroll event whose own
 * X or Y movement exceeds the touch slop fixes the mode until the next down. GestureView drives
 * this class through a GestureDetector, sets the player size after construction, and reads
 * getGestureMode when the finger lifts.
 */
package com.dralatro.aliyunplayerlib.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PlayerGestureHelper extends GestureDetector.SimpleOnGestureListener {

    private int mTouchSlop;
    /**
     * Stays 0 until setPlayerSize is called. Until then, a vertical drag that starts at x ≥ 0
     * always picks VOLUME.
     */
    private float mPlayerWidth;
    private float mPlayerHeight;

    private GestureMode mGestureMode = GestureMode.NONE;

    private OnPlayerGestureListener mListener;

    public PlayerGestureHelper(Context context, OnPlayerGestureListener listener) {
        mListener = listener;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPlayerSize(float playerWidth, float playerHeight) {
        mPlayerWidth = playerWidth;
        mPlayerHeight = playerHeight;
    }

    public GestureMode getGestureMode() {
        return mGestureMode;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mGestureMode = GestureMode.NONE;
        if (mListener != null) {
            mListener.onDown(e);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        super.onShowPress(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX and distanceY measure the movement since the previous scroll event, so one
        // step decides the mode, and the deciding event itself dispatches nothing. Horizontal is
        // checked first: with a slop of 16, a step of dx 20 and dy 30 picks PROGRESS.
        if (mGestureMode == GestureMode.NONE) {
            if (Math.abs(distanceX) > mTouchSlop) {
                mGestureMode = GestureMode.PROGRESS;
            } else if (Math.abs(distanceY) > mTouchSlop) {
                // The start point e1 decides the side: the left half picks brightness and the
                // right half picks volume.
                if (e1.getX() < mPlayerWidth / 2.0f) {
                    mGestureMode = GestureMode.BRIGHTNESS;
                } else {
                    mGestureMode = GestureMode.VOLUME;
                }
            }
        } else {
            if (mGestureMode == GestureMode.PROGRESS) {
                if (mListener != null) {
                    mListener.onGestureProgress(e1, e2, distanceX, distanceY);
                }
            } else if (mGestureMode == GestureMode.BRIGHTNESS) {
                if (mListener != null) {
                    mListener.onGestureBrightness(e1, e2, distanceX, distanceY);
                }
            } else if (mGestureMode == GestureMode.VOLUME) {
                if (mListener != null) {
                    mListener.onGestureVolume(e1, e2, distanceX, distanceY);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mListener != null) {
            mListener.onGestureDoubleTap(e);
        }
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return super.onDoubleTapEvent(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The detector confirms a single tap only after the double-tap window passes, so a double
        // tap does not also fire this.
        if (mListener != null) {
            mListener.onGestureSingleTap(e);
        }
        return super.onSingleTapConfirmed(e);
    }

    public enum GestureMode {
        NONE,
        BRIGHTNESS,
        VOLUME,
        PROGRESS
    }

    public interface OnPlayerGestureListener {
        void onGestureBrightness(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
        void onGestureVolume(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
        void onGestureProgress(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
        void onGestureDoubleTap(MotionEvent e);
        void onGestureSingleTap(MotionEvent e);
        void onDown(MotionEvent e);
    }

}
