/*
 * Draws a horizontal percentage bar chart. Each row's num is read as a percent of the plot width,
 * with 0% to 100% ticks along the bottom, labels left of the axis and bars colored in a repeating
 * three-color cycle. Sizes come from the width in onSizeChanged, and the height is fixed to
 * width/2.52 in onMeasure. setEmpPositions supplies the rows and, when the view is already sized,
 * recomputes the scroll extent for the base class and redraws.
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
 * Des:横向柱状图
 */
public class SingleHorizontalView extends BaseFlingView {

    private EmpPositions empPositions;
    private Paint barPaint;//柱状图的画笔
    private Paint textPaint;//标题text的畫筆
    private Paint linePaint;//两边坐标线画笔

    private float barWidth;//每个柱状图的宽度
    private float barMarginTop;//表格的上边缘距离
    private float barMarginleft;//Y坐标与屏幕左边的边界
    private float barNextBarMargin;//X的刻度间距
    /**
     * Row pitch, mWidth/10.94.
     */
    private float lineHeight;

    private float barMarginBottom;
    private float barTotalHeitht;//柱状图的总高度

    private float barTotalWidth; //柱状图的总宽度
    private int maxValue;

    private List<EmpPositions.ObjectBean> objects;

    private final int topColor = Color.parseColor("#D7D7D7");
    private final int botColor = Color.parseColor("#ff827D");

    private int[] PaintColor = {Color.parseColor("#f6a623"), Color.parseColor("#FF827D"),
            Color.parseColor("#00CC99")};

    public SingleHorizontalView(Context context) {
        this(context, null);
    }

    public SingleHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(12 * density);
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
        barWidth = mWidth/22.5f;
        barMarginBottom = mWidth/16.6f;
        barMarginleft = mWidth/7.655f;
        barMarginTop = mWidth/12.41f;
        barNextBarMargin = mWidth/6.7f;
        lineHeight = mWidth / 10.94f;

        // Bars are stroked lines, so their thickness is half of barWidth.
        barPaint.setStrokeWidth(barWidth / 2.0f);

        if (0f != mWidth) {
            // Before any data the row count is taken as 0, so the extent passed is 20dp minus the
            // view width.
            init(BaseFlingView.FlingType.X, (objects == null ? 0 : objects.size()) * barNextBarMargin - mWidth + 20f * density);
            barTotalHeitht = (mHeight - barMarginTop - barMarginBottom) / maxValue;
            // With startLineX at 2*barWidth, adding barTotalWidth ends at mWidth - barWidth, where
            // the bottom axis ends. So the 100% tick and a full bar meet the axis end; on a 900px
            // view barTotalWidth is 780.
            barTotalWidth = mWidth - barWidth * 3;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two barWidths of left margin leave room for the row labels centered at textX =
        // 1.1*barWidth.
        float startLineX = barWidth * 2;
        float textX = barWidth * 1.1f;
        float bottomStartY = mHeight - barMarginBottom;
        int count = 5;
        for (int i = 0; i < count; i++) {
            float x = startLineX + barTotalWidth * i / (count - 1);
            // Tick labels are fixed at 0%, 25%, 50%, 75% and 100%, independent of the data.
            canvas.drawText(i * 25 + "%", x, mHeight - textPaint.getTextSize(), textPaint);
        }
        // 画坐标
        canvas.drawLine(startLineX, bottomStartY, startLineX, 0, linePaint);
        canvas.drawLine(startLineX, bottomStartY, mWidth - barWidth, bottomStartY, linePaint);

        if(objects!=null){
            int size=objects.size();
            for (int i = 0; i < size; i++) {
                EmpPositions.ObjectBean structureBean = objects.get(i);
                // Row i sits (i+1) lineHeights above the bottom axis, so the first item is the
                // lowest.
                float y = bottomStartY - lineHeight * (i + 1);
                // Labels are drawn before the clip is set, so they can appear left of the axis.
                canvas.drawText(structureBean.position, textX, y + textPaint.getTextSize() / 1.5f, textPaint);
                canvas.save();
                canvas.clipRect(new RectF(startLineX, 0, mWidth - barWidth, bottomStartY));
                // Colors cycle through the three PaintColor entries; rows 0, 3 and 6 share the
                // first.
                barPaint.setColor(PaintColor[i % 3]);
                // num is taken as a percentage: num 40 on a 780px scale gives a 312px bar. Values
                // above 100 are cut at the axis end by the clip.
                canvas.drawLine(startLineX, y + textPaint.getTextSize() / 3, startLineX + barTotalWidth * (structureBean.num / 100f), y + textPaint.getTextSize() / 3, barPaint);
                canvas.restore();
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode=View.MeasureSpec.EXACTLY;//固定长度
        // Height is forced to width/2.52 with EXACTLY specs; a 630px width gives 250.
        setMeasuredDimension(getDefaultSize(0,widthMeasureSpec),getDefaultSize(0,heightMeasureSpec));
        int width=getMeasuredWidth();
        //设置比例值
        int height=(int)(width/2.52f);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width,widthMode),
                MeasureSpec.makeMeasureSpec(height,widthMode));
    }

    public void setEmpPositions(EmpPositions empPositions) {
        this.empPositions = empPositions;
        objects = empPositions.object;
        for (EmpPositions.ObjectBean structureBean : objects) {
            int value=structureBean.num;
            if (maxValue<value){
                maxValue=value;
            }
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
