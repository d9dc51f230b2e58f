/*
 * Draws a horizontal bar chart whose bars are scaled against the largest value in the current data
 * set. Five value ticks run along the bottom, and each row's label is drawn at the right end of
 * the full bar length. onMeasure fixes the height to width/2.52, onSizeChanged derives every
 * spacing and stroke from the width, and setEmpPositions loads the rows and the maximum that
 * onDraw reads. When data arrives after layout, setEmpPositions recomputes the scroll extent
 * handed to the base class and redraws; otherwise onSizeChanged does this once the size is known.
 */
package com.mireto.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mireto.common.model.EmpPositions;

import java.util.List;

/**
 * Des：横向柱状图
 * 右下角有线、柱、值和班级
 */
public class SingleHorizontalRightView extends BaseFlingView {

    private EmpPositions empPositions;
    private Paint barPaint;//柱状图的画笔
    private Paint textPaint;//标题text的畫筆
    private Paint linePaint;//两边坐标线画笔

    private float barWidth;//每个柱状图的宽度
    private float barMarginTop;//表格的上边缘距离
    private float barMarginleft;//Y坐标与屏幕左边的边界
    private float barNextBarMargin;//X的刻度间距
    /**
     * Vertical pitch between rows, mWidth/15.94.
     */
    private float lineHeight;

    private float barMarginBottom;
    private float barTotalHeitht;//柱状图的总高度

    private float barTotalWidth; //柱状图的总宽度
    /**
     * Largest num of the current data. Tick values and bar lengths are fractions of it.
     */
    private int maxValue;

    private List<EmpPositions.ObjectBean> objects;

    private final int topColor = Color.parseColor("#D7D7D7");
    private final int botColor = Color.parseColor("#2ec7c9");
    private int[] PaintColor = {Color.parseColor("#f6a623"), Color.parseColor("#FF827D"),
            Color.parseColor("#A29FF9"), Color.parseColor("#00CC99"),
            Color.parseColor("#40BD55")};

    public SingleHorizontalRightView(Context context) {
        this(context, null);
    }

    public SingleHorizontalRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleHorizontalRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(0.5f * density); //半像素就可以了
        linePaint.setTextAlign(Paint.Align.LEFT);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#999999"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // All sizes scale with width. For a 900px wide view, barWidth is 40, barNextBarMargin is
        // about 134.3 and lineHeight is about 56.5.
        barWidth = mWidth/22.5f;
        barMarginBottom = mWidth/16.6f;
        barMarginleft = mWidth/7.655f;
        barMarginTop = mWidth/12.41f;
        barNextBarMargin = mWidth/6.7f;
        lineHeight = mWidth / 15.94f;

        // Bars are drawn as thick lines, so the stroke width is the bar thickness: two thirds of
        // barWidth.
        barPaint.setStrokeWidth(barWidth / 1.5f);

        if (0f != mWidth) {
            // The extent passed to the base class is how far the content width (one
            // barNextBarMargin per row plus 20dp) exceeds the view width. For example, 10 rows at
            // 134.3px on a 900px view at density 2 gives 1343 - 900 + 40, about 483.
            init(BaseFlingView.FlingType.X, objects.size() * barNextBarMargin - mWidth + 20f * density);
            barTotalHeitht = (mHeight - barMarginTop - barMarginBottom) / maxValue;
            // Full-scale bar length leaves three barWidths of margin, for example 900 - 120 = 780.
            barTotalWidth = mWidth - barWidth * 3;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startLineX = barWidth;
        float textX = barWidth * 1.1f;
        float bottomStartY = mHeight - barMarginBottom;
        int count = 5;
        for (int i = 0; i < count; i++) {
            // Ticks split barTotalWidth into four equal steps, starting at the axis.
            float x = startLineX + barTotalWidth * i / (count - 1);
            // Tick values are 0, 25, 50, 75 and 100 percent of maxValue, truncated to int;
            // maxValue 120 gives 0, 30, 60, 90 and 120.
            int num = (int) (25 * i / 100f * maxValue);
            canvas.drawText(num + "", x, mHeight - textPaint.getTextSize(), textPaint);
        }
        // 画坐标
        canvas.drawLine(startLineX, bottomStartY, startLineX, 0, linePaint);
        canvas.drawLine(startLineX, bottomStartY, mWidth - barWidth, bottomStartY, linePaint);

        if(objects!=null){
            int size=objects.size();
            // Rows stack upward from the bottom axis. Row 0 sits size*lineHeight above it, and the
            // last row sits one lineHeight above it.
            float topStartY=bottomStartY-lineHeight*size;
            for (int i = 0; i < size; i++) {
                EmpPositions.ObjectBean structureBean = objects.get(i);
                Rect rect = new Rect();
                // The label's measured width is needed because textPaint is center aligned; see
                // the x used for the label below.
                textPaint.getTextBounds(structureBean.position,0,structureBean.position.length(),rect);
                int width = rect.width();
                float y = lineHeight * i + topStartY;
                canvas.save();
                // The clip keeps bars and labels from painting left of the vertical axis or below
                // the bottom line. save and restore limit the clip to this row.
                canvas.clipRect(new RectF(startLineX, 0, mWidth - barWidth, bottomStartY));
                barPaint.setColor(botColor);
                // Length is proportional to num/maxValue, so the largest item spans the full
                // barTotalWidth. With maxValue 120 and num 60 on a 780px scale, the bar is 390px.
                float barlen=barTotalWidth*((float)structureBean.num/(float)maxValue);
                // The bar's center line is a third of the text size below the row's y, while the
                // label baseline is at two thirds.
                canvas.drawLine(startLineX, y + textPaint.getTextSize() / 3, startLineX + barlen, y + textPaint.getTextSize() / 3, barPaint);
                // Centering the label at barTotalWidth + startLineX - width/2 puts its right edge
                // at the end of a full-scale bar.
                canvas.drawText(structureBean.position,barTotalWidth+startLineX-width/2f,y+textPaint.getTextSize()/1.5f,textPaint);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode=View.MeasureSpec.EXACTLY;//固定长度
        // Takes the default sizes first so getMeasuredWidth is available, then forces height to
        // width/2.52 with EXACTLY specs; a 900px width gives height 357.
        setMeasuredDimension(getDefaultSize(0,widthMeasureSpec),getDefaultSize(0,heightMeasureSpec));
        int width=getMeasuredWidth();
        //设置比例值
        int height=(int)(width/2.52f);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width,widthMode),
                MeasureSpec.makeMeasureSpec(height,widthMode));
    }

    /**
     * maxValue is recomputed from each data set, so it is the largest num of the current data
     * set.
     */
    public void setEmpPositions(EmpPositions empPositions) {
        this.empPositions = empPositions;
        objects = empPositions.object;
        maxValue = 0;
        for (EmpPositions.ObjectBean structureBean : objects) {
            int value=structureBean.num;
            if (maxValue<value){
                maxValue=value;
            }
        }
        // While mWidth is 0, sizing is left to onSizeChanged. Once the view has a width, the
        // scroll extent is recomputed for the new row count and the view is redrawn.
        if (0f != mWidth) {
            init(BaseFlingView.FlingType.X, objects.size() * barNextBarMargin - mWidth + 20f * density);
            barTotalHeitht = (mHeight - barMarginTop - barMarginBottom) / maxValue;
            invalidate();
        }
    }
}
