/*
 * A vertical wheel picker that draws a list of strings. Touches go through a GestureDetector that
 * drags totalScrollY, starts a timed fling or scrolls to a tapped row. When the movement ends,
 * settleOnNearestItem steps the offset onto a row boundary and the selection is reported. The
 * selected item is computed from positon plus totalScrollY and has no field of its own. A new
 * touch, fling or tap first calls cancelTimer, so that only one motion runs at a time.
 */
package com.mireto.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Timer;

/**
 * 滚轮选择器. The item in the middle row is the selected one.
 * <p/>
 * totalScrollY is the scroll in pixels from the item at positon; one item is
 * lineSpacingMultiplier * textHeight pixels high.
 * A fling runs LoopTimerTask and a tap on another row runs MyTimerTask, both on a Timer that posts
 * to handler (MessageHandler): 1000 redraws, 2000 snaps onto the nearest item
 * (settleOnNearestItem), 3000 reports the selection (reportSelectedItem).
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 5;

    Handler handler;
    int totalScrollY;
    boolean isLoop = true;
    /**
     * Line spacing: an item is lineSpacingMultiplier times the text height.
     */
    float lineSpacingMultiplier = 2.0F;
    /**
     * Text height in pixels.
     */
    int textHeight;
    /**
     * The item that totalScrollY counts from.
     */
    int positon;
    List<String> arrayList;

    private LoopListener listener;
    /**
     * Holds the running fling or tap Timer; cancelTimer stops it before another one starts.
     */
    private Timer timer;
    private final GestureDetector gestureDetector;
    private final Paint outPaint;
    private final Paint centerPaint;
    private final Paint linePaint;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MessageHandler(this);
        float density = context.getResources().getDisplayMetrics().density;
        outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outPaint.setColor(Color.parseColor("#AFAFAF"));
        outPaint.setTextSize(16 * density);
        outPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint = new Paint(outPaint);
        centerPaint.setColor(Color.parseColor("#313131"));
        centerPaint.setTextSize(18 * density);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#D5D5D5"));
        linePaint.setStrokeWidth(density);
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        // The text height is measured with the larger centre paint so the middle row fits its
        // text; an item is then twice this height.
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // When the finger moves up, distanceY is positive, so totalScrollY grows and later
                // items move into the middle.
                totalScrollY += (int) distanceY;
                if (!isLoop) {
                    float itemHeight = lineSpacingMultiplier * textHeight;
                    // Non-loop clamp: with positon 2, five items and 60 px rows, totalScrollY
                    // stays within -120..120, so the first and last items can reach the middle but
                    // no further.
                    int top = (int) (-positon * itemHeight);
                    int bottom = (int) ((arrayList.size() - 1 - positon) * itemHeight);
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelTimer();
                timer = new Timer();
                timer.schedule(new LoopTimerTask(LoopView.this, velocityY, timer), 0, 10);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on a row above or below the middle scrolls that row into the middle.
                int rows = Math.round((e.getY() - getHeight() / 2f) / (lineSpacingMultiplier * textHeight));
                // Rows are counted from the centre; a tap 130 px below it with 60 px rows gives
                // round(2.17) = 2, so the target is two items after the current selection, and a
                // negative count goes upward.
                int target = getSelectItem(LoopView.this) + rows;
                if (!isLoop) {
                    // Without looping the target is clamped to a valid index; with looping it is
                    // passed on as it stands.
                    target = Math.max(0, Math.min(arrayList.size() - 1, target));
                }
                cancelTimer();
                timer = new Timer();
                timer.schedule(new MyTimerTask(LoopView.this, target, timer), 0, 10);
                return true;
            }
        });
    }

    public void setArrayList(List<String> list) {
        arrayList = list;
        // The offset is reset but positon is kept, so the selection becomes positon in the new
        // list.
        totalScrollY = 0;
        invalidate();
    }

    public void setNotLoop() {
        isLoop = false;
        invalidate();
    }

    public void setCurrentItem(int item) {
        cancelTimer();
        // The timer is cancelled first so a running fling cannot move the wheel afterwards. Then
        // positon becomes the new base and the offset is cleared, so getSelectItem returns item at
        // once.
        positon = item;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return getSelectItem(this);
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    /**
     * The item nearest to the middle row.
     */
    static int getSelectItem(LoopView loopView) {
        int size = loopView.arrayList.size();
        // Example: positon 3, totalScrollY 100 and 60 px rows give round(1.67) = 2, so item 5.
        // With looping and four items that wraps to 1; without looping it is clamped to 3.
        int item = loopView.positon + Math.round(loopView.totalScrollY / (loopView.lineSpacingMultiplier * loopView.textHeight));
        if (loopView.isLoop) {
            // The double modulo also brings negative items into range; for example, -1 among four
            // items becomes 3.
            return (item % size + size) % size;
        }
        return Math.max(0, Math.min(size - 1, item));
    }

    /**
     * Moves a quarter of the way onto the nearest item every 10 ms. Once there, the selection is
     * reported through message 3000.
     */
    static void settleOnNearestItem(LoopView loopView) {
        float itemHeight = loopView.lineSpacingMultiplier * loopView.textHeight;
        // The target is a whole number of rows from positon; for example, totalScrollY 100 with 60
        // px rows aims at 120.
        int aligned = Math.round(Math.round(loopView.totalScrollY / itemHeight) * itemHeight);
        int diff = aligned - loopView.totalScrollY;
        if (diff == 0) {
            loopView.handler.sendEmptyMessage(3000);
            return;
        }
        // Each step covers a quarter of the remaining gap, and at least one pixel. From 100 toward
        // 120 the offset goes 105, 108, 111, 113, then one pixel at a time until diff is 0.
        int step = diff / 4;
        if (step == 0) {
            step = diff > 0 ? 1 : -1;
        }
        loopView.totalScrollY += step;
        loopView.invalidate();
        loopView.handler.sendEmptyMessageDelayed(2000, 10);
    }

    void reportSelectedItem() {
        if (listener != null) {
            listener.onItemSelect(getSelectItem(this));
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Removing message 2000 also halts a settle in progress, so the snap does not work against
        // a new touch.
        handler.removeMessages(2000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) (lineSpacingMultiplier * textHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        float itemHeight = lineSpacingMultiplier * textHeight;
        float centerY = getHeight() / 2f;
        float centerTop = centerY - itemHeight / 2;
        float centerBottom = centerY + itemHeight / 2;
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerBottom, getWidth(), centerBottom, linePaint);
        // Grey outside the middle row, dark inside it, so a row crossing the lines changes colour
        // where it crosses.
        drawItems(canvas, outPaint, 0, centerTop);
        drawItems(canvas, centerPaint, centerTop, centerBottom);
        drawItems(canvas, outPaint, centerBottom, getHeight());
    }

    private void drawItems(Canvas canvas, Paint paint, float top, float bottom) {
        float itemHeight = lineSpacingMultiplier * textHeight;
        int size = arrayList.size();
        // passed counts whole rows, rounded down, so that rest stays within 0..itemHeight even for
        // a negative offset; for example, -30 with 60 px rows gives passed -1 and rest 30.
        int passed = (int) Math.floor(totalScrollY / itemHeight);
        float rest = totalScrollY - passed * itemHeight;
        // Enough rows to fill half the view in each direction; the loop adds one more below for
        // the row that comes in as rest grows.
        int rows = (int) (getHeight() / 2f / itemHeight) + 1;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // This baseline centres the text vertically on the view's middle for whichever paint is
        // used.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        canvas.save();
        canvas.clipRect(0, top, getWidth(), bottom);
        for (int i = -rows; i <= rows + 1; i++) {
            int item = positon + passed + i;
            if (isLoop) {
                item = (item % size + size) % size;
            } else if (item < 0 || item >= size) {
                continue;
            }
            canvas.drawText(arrayList.get(item), getWidth() / 2f, baseline + i * itemHeight - rest, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (arrayList == null || arrayList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A touch stops a running fling.
            cancelTimer();
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // A drag ended without a fling: settle onto the nearest item.
            settleOnNearestItem(this);
        }
        // Returning true for every event keeps the move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the Timer and any pending settle step, so that nothing keeps posting once the view
        // is detached.
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
