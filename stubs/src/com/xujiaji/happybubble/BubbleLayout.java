// Stand-in for HappyBubble's BubbleLayout: a FrameLayout drawn as a rounded bubble in the bubble
// colour with a soft shadow around it.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * Lays out its children inside one rounded rectangle inset by the shadow width; it draws no arrow,
 * unlike HappyBubble's BubbleLayout, which points one at a side.
 */
public class BubbleLayout extends FrameLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mRadius;
    private final float mShadow;

    public BubbleLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 8 * density;
        mShadow = 3 * density;
        int padding = (int) (mShadow + 6 * density);
        setPadding(padding, padding, padding, padding);
        setWillNotDraw(false);
        mPaint.setColor(Color.WHITE);
        mPaint.setShadowLayer(mShadow, 0, 0, Color.GRAY);
    }

    public void setBubbleColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setShadowColor(int color) {
        mPaint.setShadowLayer(mShadow, 0, 0, color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(mShadow, mShadow, getWidth() - mShadow, getHeight() - mShadow);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        super.onDraw(canvas);
    }
}
