/*
 * Draws a horizontally scrollable stacked bar chart of EmpPositions entries. Each bar's dark lower
 * segment is num minus midHighNum and its grey upper segment is midHighNum, so the whole bar
 * stands for num; the value is written above the dark part and the position name under the axis.
 * setEmpPositions finds the largest num and rounds it up to a five-step scale. onSizeChanged
 * derives every margin and spacing from the width. When both data and a non-zero width are
 * present, either of these two methods computes the pixels per unit, passes the overflow width to
 * the base class init and redraws.
 */
package com.mireto.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mireto.common.model.EmpPositions;

import java.util.List;

public class SingleBarTwoColorChartView extends BaseFlingTView {
    /**
     * 柱状图的宽度
     */
    private float barWidth;
    /**
     * 点1距离底部x轴的距离
     */
    private float barMarginBottom;
    /**
     * 点1距离左边y轴的距离
     */
    private float barMarginleft;
    /**
     * 点1距离顶部的距离
     */
    private float barMarginTop;
    /**
     * 两根相邻柱状体之间的距离
     */
    private float barNextBarMargin;
    /**
     * y轴6根线平均分的高度
     */
    private float lineHeight;
    private Paint barPaint;
    /**
     * Pixels per unit of value: the plot height between barMarginTop and barMarginBottom divided
     * by the rounded maxValue.
     */
    private float barTotalHeitht;
    private List<EmpPositions.ObjectBean> objects;
    private Paint textPaint;
    private Paint linePaint;
    private int maxValue;
    private EmpPositions empPositions;
    private int spaceValue;

    private final int topColor = Color.parseColor("#D7D7D7");
    private final int botColor = Color.parseColor("#197e7f");


    public SingleBarTwoColorChartView(Context context) {
        this(context, null);
    }

    public SingleBarTwoColorChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleBarTwoColorChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(8.8f * density);
        textPaint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(0.5f * density);
        linePaint.setTextAlign(Paint.Align.LEFT);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#999999"));
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every layout distance is a fixed fraction of the width. At mWidth 1000 a bar is 44.4 px
        // wide, the first bar sits 176.8 px from the left, bars are 149.3 px apart and gridlines
        // are 52.8 px apart.
        barWidth = mWidth / 22.5f;
        barMarginBottom = mWidth / 16.6f;
        barMarginleft = mWidth / 5.655f;
        barMarginTop = mWidth / 12.41f;
        barNextBarMargin = mWidth / 6.7f;
        lineHeight = mWidth / 18.94f;
        barPaint.setStrokeWidth(barWidth);
        if (0 != mWidth && null != objects) {
            // The value passed to init is how far the bars reach past the view: 10 bars at mWidth
            // 1000 give 10 × 149.3 − 1000 + 20 × density.
            init(FlingType.X, objects.size() * barNextBarMargin - mWidth + 20 * density);
            barTotalHeitht = (mHeight - barMarginTop - barMarginBottom) / maxValue;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The y axis sits two bar widths from the left edge, and its labels are centered at 1.3
        // bar widths, just to the left of it.
        float startLineX = barWidth * 2;
        float textX = barWidth * 1.3f;
        float bottomStartY = mHeight - barMarginBottom;
        // Six dashed gridlines rise from the x axis, lineHeight apart, labelled spaceValue × i;
        // with spaceValue 8 the labels read 8 to 48.
        for (int i = 1; i <= 6; i++) {
            float y = bottomStartY - lineHeight * i;
            Path path = new Path();
            path.moveTo(startLineX, y);
            path.lineTo(mWidth - barWidth, y);
            //设置path的绘制模式
            PathEffect effects = new DashPathEffect(new float[]{5 * density, 3 * density}, 1);
            linePaint.setPathEffect(effects);
            linePaint.setColor(Color.parseColor("#ededed"));
            canvas.drawPath(path, linePaint);
            canvas.drawText(spaceValue * i + "", textX, y + textPaint.getTextSize() / 3, textPaint);
        }
        //画轴线
        linePaint.setColor(Color.parseColor("#999999"));
        // Switches back to the darker grey after the gridlines' light grey; the dash effect set in
        // the loop stays on the paint.
        canvas.drawLine(startLineX, bottomStartY, startLineX, 0, linePaint);
        canvas.drawLine(startLineX, bottomStartY, mWidth - barWidth, bottomStartY, linePaint);

        if (null == objects) {
            return;
        }
        int len = objects.size();
        for (int i = 0; i < len; i++) {
            EmpPositions.ObjectBean info = objects.get(i);
            // Each bar's x is shifted left by flingOffset; with mWidth 1000 and no offset, the
            // third bar (i = 2) sits at 475.3 px.
            float xAvailable = barMarginleft + i * barNextBarMargin - flingOffset;
            canvas.save();
            RectF onlyAvailableButtomRectf = new RectF(startLineX, 0, mWidth - barWidth, bottomStartY);
            // The clip keeps bar parts that have scrolled past the y axis or the right edge from
            // showing. save/restore confines it to the bar and its value, so the position name
            // below the axis is still drawn.
            canvas.clipRect(onlyAvailableButtomRectf);



            barPaint.setColor(botColor);
            // With 255 px of plot height and maxValue 40, one unit is 6.38 px, so num 20 with
            // midHighNum 5 gives a 95.7-px dark segment topped by a 31.9-px grey one.
            float bottomEndY = bottomStartY - barTotalHeitht * (info.num - info.midHighNum);
            canvas.drawLine(xAvailable, bottomStartY, xAvailable, bottomEndY, barPaint);
            canvas.drawText(info.num + "", xAvailable, bottomEndY - textPaint.getTextSize() / 1.5f, textPaint);

            barPaint.setColor(topColor);
            canvas.drawLine(xAvailable, bottomEndY, xAvailable, bottomEndY - barTotalHeitht * info.midHighNum, barPaint);
            canvas.restore();
            canvas.drawText(info.position, xAvailable, mHeight - textPaint.getTextSize(), textPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // The height is always the measured width divided by 2.52: 1080 px wide gives 428 px.
        int childHeightSize = (int) (childWidthSize / 2.52f);
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(childHeightSize, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setEmpPositions(EmpPositions empPositions) {
        this.empPositions = empPositions;
        objects = empPositions.object;
        // maxValue restarts from 0, so an empty list ends with spaceValue 1 and a five-unit scale.
        maxValue = 0;
        for (EmpPositions.ObjectBean info : objects) {
            int value = info.num;
            if (maxValue < value) {
                maxValue = value;
            }
        }

        // This must run before barTotalHeitht is computed, because the scale divides by the
        // rounded maxValue rather than the largest num.
        initSpaceValue();
        // While the view has no width yet, onSizeChanged does this layout work later.
        if (0 != mWidth) {
            init(FlingType.X, objects.size() * barNextBarMargin - mWidth + 20 * density);
            barTotalHeitht = (mHeight - barMarginTop - barMarginBottom) / maxValue;
            invalidate();
        }
    }

    /**
     * Gridline step is maxValue / 5 with its leading digit bumped up and the rest zeroed, and
     * maxValue becomes 5 steps. For example, 37 → 7 → step 8, max 40; 230 → 46 → step 50, max 250.
     * Below 5 the step is 1 and maxValue becomes 5.
     */
    private void initSpaceValue() {
        if (maxValue < 5) {
            spaceValue = 1;
            maxValue = spaceValue * 5;
        } else {
            int num = (int) (maxValue * 1.0f / 5);
            String number = num + "";
            int count = Integer.valueOf(number.substring(0, 1)) + 1;
            String result = count + "";
            for (int i = 0; i < number.length() - 1; i++) {
                result += "0";
            }
            spaceValue = Integer.valueOf(result);
            maxValue = spaceValue * 5;
        }
    }
}
