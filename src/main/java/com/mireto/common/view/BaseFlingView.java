package com.mireto.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Base of the chart views that scroll sideways. Subclasses draw each bar flingOffset pixels to the
 * left and call init once they know how far the content reaches past the view; a drag or fling
 * then moves flingOffset between 0 and that maximum.
 */
public abstract class BaseFlingView extends View {

    public enum FlingType {
        X
    }

    protected Context mContext;
    protected float mWidth;
    protected float mHeight;
    protected float density;
    protected float flingOffset;

    private float maxOffset;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    public BaseFlingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        density = context.getResources().getDisplayMetrics().density;
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A sideways drag keeps the touch from a surrounding ScrollView or pager.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                flingOffset = Math.max(0, Math.min(maxOffset, flingOffset + distanceX));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling((int) flingOffset, 0, (int) -velocityX, 0, 0, (int) maxOffset, 0, 0);
                invalidate();
                return true;
            }
        });
    }

    /**
     * Sets how far the content can be scrolled; a negative maximum (content narrower than the view)
     * means no scrolling. Only FlingType.X (sideways) is used.
     */
    protected void init(FlingType type, float maxOffset) {
        this.maxOffset = Math.max(0, maxOffset);
        flingOffset = Math.min(flingOffset, this.maxOffset);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (maxOffset <= 0) {
            return super.onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            flingOffset = scroller.getCurrX();
            invalidate();
        }
    }
}
