/*
 * Draws a vertical bar chart with one column per data row and each row's label under its bar.
 * onMeasure fixes the height to width/2.52. onSizeChanged derives spacing and a per-unit bar
 * height from the size and maxValue. setEmpPositions supplies the rows, updates maxValue and, once
 * the view is sized, recomputes the scroll extent and redraws. Bar colors repeat through three
 * PaintColor entries.
 */
package com.mireto.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mireto.common.model.EmpPositions;

import java.util.List;

/**
 * Des：竖向柱状图
 */
public class SingleVerticalView extends BaseFlingView {
    private EmpPositions empPositions;
    private Paint barPaint;//柱状图的画笔
    private Paint textPaint;//標題text的畫筆
    private Paint linePaint;//画线的画笔

    private float barWidth;//每个柱状图的宽度
    private float barMarginTop;//表格的上边缘距离
    private float barMarginleft;//Y坐标与屏幕左边的边界
    private float barNextBarMargin;//X的刻度间距
    private float lineHeight;

    private float barMarginBottom;


    private float barTotalHeitht;//柱状图的总高度

    private List<EmpPositions.ObjectBean> objects;
    private int maxValue;

    private final int topColor = Color.parseColor("#D7D7D7");
    private final int botColor = Color.parseColor("#ff827D");
    private int[] PaintColor = {Color.parseColor("#00CC99"), Color.parseColor("#f6a623"),
            Color.parseColor("#FF827D")};

    public SingleVerticalView(Context context) {
        this(context, null);
    }

    public SingleVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        linePaint.setStrokeWidth(0.5f * density); //半像素就可以了
        linePaint.setTextAlign(Paint.Align.LEFT);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#999999"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barWidth = mWidth / 22.5f;
        barMarginBottom = mWidth / 16.6f;
        barMarginleft = mWidth / 7.655f;
        barMarginTop = mWidth / 12.41f;
        // Columns are spaced a little under a third of the width apart; on a 620px view that is
        // 200px.
        barNextBarMargin = mWidth / 3.1f;
        lineHeight = mWidth / 18.94f;
        // Bars are stroked lines, so their thickness is 1.5 barWidths, about 41px at 620px wide.
        barPaint.setStrokeWidth(barWidth * 1.5f);

        if (0f != mWidth) {
            init(BaseFlingView.FlingType.X, objects.size() * barNextBarMargin - mWidth + 20f * density);
            // barTotalHeitht is pixels per unit of value: the plot height between barMarginTop and
            // the bottom margin, divided by maxValue.
            barTotalHeitht = (mHeight - barMarginTop - barMarginBottom) / maxValue;

            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float startLineX = barWidth;
        float bottomStartY = mHeight - barMarginBottom;
        canvas.drawLine(startLineX, bottomStartY, startLineX, 0, linePaint);
        canvas.drawLine(startLineX, bottomStartY, mWidth - barWidth, bottomStartY, linePaint);
        if(objects!=null){
            int size=objects.size();
            for (int i = 0; i < size; i++) {
                EmpPositions.ObjectBean structureBean = objects.get(i);
                // Column centers: at 620px wide barMarginleft is about 81, so bars sit at about
                // 121.5, 321.5 and 521.5. A fourth column at 721.5 falls beyond the clip's right
                // edge of about 592.
                float x = barMarginleft * 1.5f + i * barNextBarMargin;
                canvas.save();
                // The clip keeps the bar inside the axes, and save and restore limit it to this
                // bar.
                canvas.clipRect(new RectF(startLineX, 0, mWidth - barWidth, bottomStartY));
                barPaint.setColor(PaintColor[i % 3]);
                // Bar height is (num - midHighNum) units. With a 620px width, a 246px height and
                // maxValue 10, one unit is about 15.9px, so num 10 with midHighNum 0 reaches
                // barMarginTop.
                float yy = bottomStartY - barTotalHeitht * (structureBean.num - structureBean.midHighNum);
                canvas.drawLine(x, bottomStartY, x, yy, barPaint);
                canvas.restore();
                // Labels are drawn after restore, outside the clip, centered under the bar near
                // the bottom edge.
                canvas.drawText(structureBean.position, x, mHeight - textPaint.getTextSize(), textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.EXACTLY;//固定长度
        // Takes default sizes, then forces height to width/2.52; a 620px width yields 246.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        //设置比例值
        int height = (int) (width / 2.52f);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthMode),
                MeasureSpec.makeMeasureSpec(height, widthMode));
    }

    public void setEmpPositions(EmpPositions empPositions) {
        this.empPositions = empPositions;
        objects = empPositions.object;
        for (EmpPositions.ObjectBean dd : objects) {
            int num = dd.num;
            if (maxValue < num) maxValue = num;
        }
        // Nothing is recomputed while mWidth is 0; onSizeChanged handles it once the size is
        // known.
        if (0f != mWidth) {
            init(BaseFlingView.FlingType.X, objects.size() * barNextBarMargin - mWidth + 20f * density);
            barTotalHeitht = (mHeight - barMarginTop - barMarginBottom) / maxValue;
            invalidate();
        }
    }
}
