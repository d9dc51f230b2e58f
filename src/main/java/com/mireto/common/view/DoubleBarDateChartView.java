/*
 * Draws a horizontally scrollable chart of paired vertical bars, one pair per entry: a green bar
 * for the left value, an orange bar for the right value, the text "left/right" above and an
 * optional date below. setData and onSizeChanged both derive the bar scale from the largest right
 * value and give the base fling setup the width by which all pairs overflow the view. onDraw
 * shifts every pair left by flingOffset, and onMeasure fixes the height at width / 2.51, so every
 * size follows the view width.
 */
package com.mireto.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mireto.common.model.DoubleBarDateChartInfo;

import java.util.ArrayList;
import java.util.List;

public class DoubleBarDateChartView extends BaseFlingView {
    /**
     * All spacing fields are fractions of mWidth set in onSizeChanged; barNextBarMargin is the
     * step from one pair to the next and barBarMargin the gap inside a pair.
     */
    private float barNextBarMargin, barWidth;//bar与bar之间的间距
    /**
     * barTotalHeitht is pixels per data unit, not a height: with mWidth 900 and maxValue 10 it is
     * 900 / 3.157 / 10 ≈ 28.5, so the tallest right bar is about 285 px.
     */
    private float barMarginBottom, barTotalHeitht, barBarMargin;//边距
    private List<DoubleBarDateChartInfo> barChartInfos = new ArrayList<>();
    private Paint barPaint, topTextPaint, bottomTextPaint;
    private int maxValue;
    private final int availableColor = Color.parseColor("#84c24e");
    private final int totalColor = Color.parseColor("#ef7e3e");
    public DoubleBarDateChartView(Context context) {
        this(context, null);
    }

    public DoubleBarDateChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleBarDateChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //绘制值的文字画笔
        topTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topTextPaint.setColor(Color.parseColor("#666666"));
        topTextPaint.setTextSize(density * 7.66f);
        topTextPaint.setTextAlign(Paint.Align.CENTER);
        //绘制日期的画笔
        bottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomTextPaint.setColor(Color.parseColor("#999999"));
        bottomTextPaint.setTextSize(density * 9.33f);
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the chart. maxValue
     * is recomputed from each data set, so it is the largest right value of the current one.
     */
    public void setData(List<DoubleBarDateChartInfo> barChartInfos) {
        this.barChartInfos.clear();
        this.barChartInfos.addAll(barChartInfos);
        maxValue = 0;
        for(DoubleBarDateChartInfo info : barChartInfos) {
            if(maxValue < info.right) {
                maxValue = info.right;
            }
        }
        if(0 != mWidth) {
            // Only recomputed once the view has a width; before that, onSizeChanged derives it
            // from the stored maxValue.
            barTotalHeitht = mWidth / 3.157f / maxValue;
            // Overflow is pairs times spacing minus the view width: 5 pairs at mWidth 900 give 5 ×
            // 196.9 − 900 ≈ 85 px to scroll, and the value is negative when all pairs fit.
            init(FlingType.X, barChartInfos.size() * barNextBarMargin - mWidth);
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barWidth = mWidth / 22.5f;
        barMarginBottom = mWidth / 21.6f;
        barBarMargin = mWidth / 98.18f;
        barNextBarMargin = mWidth / 4.57f;
        barTotalHeitht = mWidth / 3.157f / maxValue;
        // Bars are drawn as lines, so the stroke width is the bar width and each bar is centred on
        // its x.
        barPaint.setStrokeWidth(barWidth);
        init(FlingType.X, barChartInfos.size() * barNextBarMargin - mWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = barChartInfos.size();
        for (int i = 0; i < size; i++) {
            DoubleBarDateChartInfo info = barChartInfos.get(i);
            // With mWidth 900, pair 0 has its green bar centre at 60 + 9.2 ≈ 69.2 and its orange
            // one at 69.2 + 9.2 + 40 ≈ 118.4.
            float xAvailable = barWidth * 1.5f + barBarMargin + i * barNextBarMargin - flingOffset;
            float xTotal = xAvailable + barBarMargin + barWidth;
            float startY = mHeight - barMarginBottom;
            barPaint.setColor(availableColor);
            canvas.drawLine(xAvailable, startY, xAvailable, startY - barTotalHeitht * info.left, barPaint);
            barPaint.setColor(totalColor);
            canvas.drawLine(xTotal, startY, xTotal, startY - barTotalHeitht * info.right, barPaint);
            // Midway between the two bar centres (≈ 93.8 in the example above), so both labels
            // centre on the pair.
            float xText = xAvailable + (barBarMargin + barWidth) / 2f;
            // A baseline equal to the text size keeps the value label just inside the top edge.
            canvas.drawText(info.left + "/" + info.right, xText, topTextPaint.getTextSize(), topTextPaint);
            if(!TextUtils.isEmpty(info.date)) {
                canvas.drawText(info.date, xText, mHeight - 5f, bottomTextPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // Height follows width: a 900 px wide view is 358 px tall.
        int childHeightSize = (int) (childWidthSize / 2.51f);
        super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY));
    }
}
