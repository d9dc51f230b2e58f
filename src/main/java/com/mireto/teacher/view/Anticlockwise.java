package com.mireto.teacher.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * Countdown shown as hh:mm:ss. initTime sets the seconds left; onResume counts down once a
 * second, onPause holds. At zero it stops and tells its OnTimeCompleteListener.
 */
public class Anticlockwise extends Chronometer {
    private long mNextTime;
    /** When the last whole second was counted off. */
    private long mLast;
    private OnTimeCompleteListener mListener;

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }

    public Anticlockwise(Context context) {
        this(context, null);
    }

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnChronometerTickListener(new OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // ticks also come at start and on visibility changes, so whole seconds are counted
                long now = SystemClock.elapsedRealtime();
                while (now - mLast >= 1000 && mNextTime > 0) {
                    mNextTime--;
                    mLast += 1000;
                }
                setText(getTimeStr());
                if (mNextTime <= 0) {
                    stop();
                    if (mListener != null) {
                        mListener.onTimeComplete();
                    }
                }
            }
        });
    }

    /** Seconds to count down from. */
    public void initTime(long s) {
        mNextTime = s;
        setText(getTimeStr());
    }

    public long getmNextTime() {
        return mNextTime;
    }

    /** The time left, e.g. 3725 s gives "01:02:05". */
    public String getTimeStr() {
        return String.format("%02d:%02d:%02d", mNextTime / 3600, mNextTime % 3600 / 60, mNextTime % 60);
    }

    public void onResume() {
        mLast = SystemClock.elapsedRealtime();
        start();
    }

    public void onPause() {
        stop();
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        mListener = listener;
    }
}
