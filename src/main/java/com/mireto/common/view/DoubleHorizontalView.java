/*
 * Draws a horizontal percentage chart: a 0–100% scale along the bottom, two axis lines, and for
 * each position row a name on the left plus two horizontal bars, a green one for num and a grey
 * one for midHighNum, both read as percentages. setEmpPositions stores the rows and onSizeChanged
 * derives all geometry from mWidth; whichever runs when the width is known also updates the base
 * fling range and redraws. Rows are stacked upward from the bottom axis, one lineHeight apart.
 */
package com.mireto.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.mireto.common.model.EmpPositions;

import java.util.List;

public class DoubleHorizontalView extends BaseFlingView {
    private float  barTotalHeitht, barTotalWidth;
    private float barMarginBottom, barMarginTop, barWidth;//边距
    private float barMarginleft;
    private float lineHeight, barNextBarMargin;//线高度
    private List<EmpPositions.ObjectBean> objects;
    private EmpPositions empPositions;
    private Paint barPaint, textPaint, linePaint;
    private int maxValue;

    private final int topColor = Color.parseColor("#00CC99");
    private final int botColor = Color.parseColor("#D7D7D7");
    private int[] PaintColor = new int[]{Color.parseColor("#f6a623"), Color.parseColor("#FF827D"), Color.parseColor("#00CC99")};

    public DoubleHorizontalView(Context context) {
        this(context, null);
    }

    public DoubleHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(density * 12f);
        textPaint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(density * 0.5f);
        linePaint.setTextAlign(Paint.Align.LEFT);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#999999"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // All geometry is a fraction of mWidth; with mWidth 900, barWidth is 40, so the plot
        // starts at x = 80 and barTotalWidth is 900 − 120 = 780.
        barWidth = mWidth / 22.5f;
        barMarginBottom = mWidth / 16.6f;
        barMarginleft = mWidth / 7.655f;
        barMarginTop = mWidth / 12.41f;
        barNextBarMargin = mWidth / 6.7f;
        lineHeight = mWidth / 10.94f;
        // Bars are drawn as lines half a bar width thick.
        barPaint.setStrokeWidth(barWidth/2);
        if(0 != mWidth) {
            // objects is still null if no data has been set yet.
            int count = objects == null ? 0 : objects.size();
            init(FlingType.X, count * barNextBarMargin - mWidth + 20 * density);
            barTotalHeitht = (mHeight - barMarginTop - barMarginBottom) / maxValue;
            barTotalWidth = mWidth-barWidth*3;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startLineX= barWidth * 2;
        float textX=barWidth*1.1f;
        float bottomStartY=mHeight - barMarginBottom;
        // Five ticks split barTotalWidth into quarters: with the numbers above they fall at 80,
        // 275, 470, 665 and 860, the last one matching the end of the horizontal axis at mWidth −
        // barWidth.
        for (int i=0;i<5;i++){//绘制底部刻度以及百分比
            float x=startLineX+barTotalWidth*i/4;
            canvas.drawText(i*25+"%",x,mHeight-textPaint.getTextSize(),textPaint);
        }
        canvas.drawLine(startLineX, bottomStartY, startLineX, 0, linePaint);//绘制坐标轴竖线
        canvas.drawLine(startLineX, bottomStartY, mWidth - barWidth, bottomStartY, linePaint);//绘制坐标轴横线
        if (objects!=null) {
            int size = objects.size();
            for (int i = 0; i < size; i++) {//绘制边栏内容
                EmpPositions.ObjectBean info = objects.get(i);
                // Row i sits (i + 1) lineHeights above the axis; with mWidth 900 the view is 357
                // px tall, the axis is at ≈ 302.8 and row 0 at ≈ 220.5.
                float y =  bottomStartY- lineHeight * (i + 1);
                // The name is centred at barWidth × 1.1, left of the vertical axis, one text size
                // below the row line.
                canvas.drawText(info.position,
                        textX,
                        +y + textPaint.getTextSize() / 1, textPaint);
                canvas.save();
                // The clip keeps bars inside the plot, so a value over 100 stops at the right end
                // of the axis; restore drops the clip before the next row's name is drawn.
                canvas.clipRect(new RectF(startLineX, 0, mWidth - barWidth, bottomStartY));
                barPaint.setColor(topColor);
                // num is a percentage of barTotalWidth: num 50 ends at 80 + 390 = 470.
                float stopX=startLineX + barTotalWidth * (info.num / 100.0f);
                canvas.drawLine(startLineX, y+textPaint.getTextSize()/3, stopX, y+textPaint.getTextSize()/3, barPaint);
                barPaint.setColor(botColor);
                stopX=startLineX + barTotalWidth * (info.midHighNum / 100.0f);
                // The second bar sits 1.25 text sizes below the row line, under the first bar at
                // one third of a text size.
                canvas.drawLine(startLineX, y+textPaint.getTextSize()/0.8f, stopX, y+textPaint.getTextSize()/0.8f, barPaint);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0,widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // Height is width / 2.52.
        int childHeightSize = (int) (childWidthSize/2.52f);//控件高度
        super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(childHeightSize,MeasureSpec.EXACTLY));
    }

    public void setEmpPositions(EmpPositions empPositions) {
        this.empPositions = empPositions;
        objects = empPositions.object;
        // maxValue is only raised here, never reset, so it holds the largest num of every list set
        // so far.
        for (EmpPositions.ObjectBean info : objects) {
            if (maxValue < info.num) {
                maxValue = info.num;
            }
        }
        if (0 != mWidth) {
            init(FlingType.X, objects.size() * barNextBarMargin - mWidth + 20 * density);
            barTotalHeitht = (mHeight - barMarginTop - barMarginBottom) / maxValue;
            invalidate();
        }
    }
}
