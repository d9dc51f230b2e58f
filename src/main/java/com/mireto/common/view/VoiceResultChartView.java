/*
 * Draws the same kind of horizontally scrolling stacked bar chart as the phone variant, but with a
 * wider bar pitch of width/6.7 and each bar's position text drawn beneath it instead of an icon.
 * onMeasure sets the height to width/2.52, onSizeChanged derives spacing from the width, and
 * setEmpPositions records the largest num for scaling. Whichever of the last two runs with both a
 * nonzero width and data sets the scroll extent and pixels per unit, then redraws.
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

/**
 * 成绩的样式
 */
public class VoiceResultChartView extends BaseFlingView {
    private Paint barPaint; // 柱状图画笔
    private Paint textPaint; // 单位画笔
    private Paint topPaint; // 最上面的柱状图的画笔
    private float barWidth; // 柱状宽度
    /**
     * Only setMargin assigns this, so it keeps its earlier value, initially 0, unless data exists
     * and the bars fit within the width.
     */
    private float barMarginleft; // 左边距
    private float barMarginTop; // 上边距
    private float barMarginBottom; // 下边距
    private float barNextBarMargin; // 上一个柱状图和下一个柱状图的距离
    private float lineHeight; // 虚线高度
    private float barTotalHeitht; // 柱状图总共高多少
    /**
     * Largest num among the entries; the bar with this value fills the drawable height.
     */
    private int maxValue; // 柱状图最大值

    private final int topColor = Color.parseColor("#D7D7D7"); // 柱状图最上层的颜色
    private final int botColor = Color.parseColor("#0EB886"); // 柱状图最下层的颜色

    private EmpPositions empPositions;
    private List<EmpPositions.ObjectBean> objects;

    public VoiceResultChartView(Context context) {
        this(context, null);
    }

    public VoiceResultChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceResultChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(8.8f * density);
        textPaint.setTextAlign(Paint.Align.CENTER);

        topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topPaint.setColor(botColor);
        topPaint.setTextSize(16f * density);
        topPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barWidth = mWidth / 22.5f;
        barMarginBottom = mWidth / 16.6f;
        barMarginTop = mWidth / 12.41f;
        // The pitch is width/6.7, for example about 134.3 px on a 900-wide view against a bar
        // width of 40.
        barNextBarMargin = mWidth / 6.7f;
        lineHeight = mWidth / 18.94f;

        // May run before any data exists; setMargin returns early while objects is null.
        setMargin();

        barPaint.setStrokeWidth(barWidth);

        // 数据可能还没有设置
        if (0f != mWidth && objects != null) {
            // Scroll extent is the total pitch span minus the width, plus 20dp; for example, 10
            // bars at 134.3 on width 900 give 443 plus 20dp.
            init(FlingType.X, objects.size() * barNextBarMargin - mWidth + 20f * density);
            // Pixels per unit of num, taken from the height left between the top and bottom
            // margins divided by maxValue.
            barTotalHeitht = (mHeight - barMarginTop - barMarginBottom) / maxValue;

            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The clip starts two bar widths in from the left edge.
        float startLineX = barWidth*2;
        float bottomStartY = mHeight - barMarginBottom;
        if (objects != null) {
            int size = objects.size();
            for (int i = 0; i < size; i++) {
                EmpPositions.ObjectBean info = objects.get(i);
                // Bar centre x after the left margin, the pitch and the current scroll offset.
                float xAvailable = barMarginleft + i * barNextBarMargin - flingOffset;

                // 裁剪柱状图区域
                canvas.save();
                canvas.clipRect(new RectF(startLineX, 0, mWidth - barWidth, bottomStartY));

                // 画最下层柱状图
                barPaint.setColor(botColor);
                // The green segment is midHighNum units tall, and the grey segment above it brings
                // the bar to num units.
                float bottomEndY = bottomStartY - barTotalHeitht * info.midHighNum;
                canvas.drawLine(xAvailable, bottomStartY, xAvailable, bottomEndY, barPaint);
                // 画最顶层
                barPaint.setColor(topColor);
                canvas.drawLine(xAvailable, bottomEndY, xAvailable, bottomEndY - barTotalHeitht * (info.num - info.midHighNum), barPaint);
                if(info.midHighNum > 0){
                    // The value label sits two-thirds of a text size above the bar top, and only
                    // when midHighNum is positive.
                    canvas.drawText(info.midHighNum+"", xAvailable, bottomEndY - barTotalHeitht * (info.num - info.midHighNum) - topPaint.getTextSize() / 1.5f, topPaint);
                }
                canvas.restore();

                // 画标识
                canvas.drawText(info.position, xAvailable, mHeight - textPaint.getTextSize(), textPaint);

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // 高度按宽度的比例计算
        int childHeightSize = (int) (childWidthSize / 2.52f);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setEmpPositions(EmpPositions empPositions) {
        this.empPositions = empPositions;
        objects = empPositions.object;
        maxValue = 0;
        for (EmpPositions.ObjectBean sp : objects) {
            int value = sp.num;
            if (maxValue < value) {
                maxValue = value;
            }

        }

        // Unlike onSizeChanged, this path does not recompute barMarginleft, so the bars are
        // centred only on a size change.
        if (0f != mWidth) {
            init(FlingType.X, objects.size() * barNextBarMargin - mWidth + 20f * density);
            barTotalHeitht = (mHeight - barMarginTop - barMarginBottom) / maxValue;

            invalidate();
        }
    }

    /**
     * Centres the bars when their span fits the width, otherwise leaves barMarginleft unchanged.
     * For example, 4 bars at pitch 134.3 with bar width 40 and density 2 give 537.2 - 94.3 - 20 =
     * 422.9, so the margin is about 238.6 on width 900.
     */
    private void setMargin() {
        if (objects == null) {
            return;
        }
        float maxWidth = objects.size() * barNextBarMargin - (barNextBarMargin - barWidth) - 10f * density;
        if (maxWidth < mWidth) {
            barMarginleft = (mWidth - maxWidth) / 2;
        }
    }
}
