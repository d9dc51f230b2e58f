package com.mireto.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same sideways-scrolling chart base as BaseFlingView, under the name SingleBarTwoColorChartView
 * extends.
 */
public abstract class BaseFlingTView extends BaseFlingView {

    public BaseFlingTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
