/*
 * Draws a donut chart with a legend. setData and setExtra store the slices, the average and the
 * total, then request a redraw. onDraw works out the ring in the left half and the legend in the
 * right half from the current size on every pass.
 */
package com.mireto.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mireto.common.model.JerryChartInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 环形统计图: a donut with one slice per JerryChartInfo (its share of the summed values, clockwise
 * from the top), the average score in the middle, and on the right a legend row per slice plus the
 * total. A selected slice is drawn with a wider ring.
 */
public class MDStatisticsJerryChatView extends View {

    private List<JerryChartInfo> datas;
    private float avg;
    private int total;
    private final float density;
    private final Paint ringPaint;
    private final Paint textPaint;
    private final Paint dotPaint;
    private final RectF oval = new RectF();

    public MDStatisticsJerryChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setData(List<JerryChartInfo> datas) {
        this.datas = datas;
        invalidate();
    }

    public void setExtra(float avg, int total) {
        this.avg = avg;
        this.total = total;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The default height is 160 dp when the parent does not fix it; the width is what the
        // parent gives.
        setMeasuredDimension(width, resolveSize((int) (160 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = 15 * density;
        float ring = 16 * density;
        // The stroke is centred on the radius, so half its width plus the padding stays inside the
        // left quarter. For example, 1080 by 320 px at density 2 gives min(160, 270) - 30 - 16 =
        // 114 px.
        float radius = Math.min(getHeight() / 2f, getWidth() / 4f) - pad - ring / 2;
        float cx = getWidth() / 4f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        int sum = 0;
        if (datas != null) {
            for (JerryChartInfo info : datas) {
                sum += info.value;
            }
        }
        // With no data or a zero sum, a plain grey ring is drawn, which also avoids dividing by
        // zero below.
        if (sum == 0) {
            ringPaint.setStrokeWidth(ring);
            ringPaint.setColor(Color.parseColor("#EEEEEE"));
            canvas.drawArc(oval, 0, 360, false, ringPaint);
        } else {
            // -90 degrees is the top, since drawArc measures angles clockwise from the right.
            float start = -90;
            for (JerryChartInfo info : datas) {
                // Each sweep is the slice's share of 360; values 3 and 1 give 270 and 90 degrees.
                float sweep = 360f * info.value / sum;
                ringPaint.setStrokeWidth(info.select ? ring * 1.5f : ring);
                ringPaint.setColor(info.color);
                canvas.drawArc(oval, start, sweep, false, ringPaint);
                start += sweep;
            }
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(22 * density);
        // "0.#" keeps at most one decimal and drops a trailing zero: 85.0 shows as 85, and 86.47
        // as 86.5.
        canvas.drawText(new DecimalFormat("0.#").format(avg), cx, cy, textPaint);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(12 * density);
        canvas.drawText("平均分", cx, cy + 18 * density, textPaint);

        // Legend: one row per slice, then the total, centred on the right half.
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(14 * density);
        float rowHeight = 28 * density;
        int rows = (datas == null ? 0 : datas.size()) + 1;
        float x = getWidth() / 2f + pad;
        // The first baseline is placed so the rows sit centred on cy; with three slices there are
        // four rows, and the first is 42 dp above the centre.
        float y = cy - rowHeight * (rows - 1) / 2f;
        if (datas != null) {
            for (JerryChartInfo info : datas) {
                dotPaint.setColor(info.color);
                // The dot sits 5 dp up from the baseline, about level with the text, and the label
                // starts 18 dp right of x.
                canvas.drawCircle(x + 5 * density, y - 5 * density, 5 * density, dotPaint);
                textPaint.setColor(info.textColor);
                canvas.drawText(info.label + "  " + info.value + "人", x + 18 * density, y, textPaint);
                y += rowHeight;
            }
        }
        textPaint.setColor(Color.parseColor("#666666"));
        // After the loop, y is one row past the last slice, or the first row when there is no
        // data.
        canvas.drawText("总人数  " + total + "人", x + 18 * density, y, textPaint);
    }
}
