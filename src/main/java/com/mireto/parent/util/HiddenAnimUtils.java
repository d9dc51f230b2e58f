/*
 * Toggles a panel between hidden and a fixed open height. Opening makes the panel visible at
 * height 0 and grows its layout height; closing shrinks it to 0 and only then hides it. Meanwhile
 * the arrow rotates to 180 degrees when opening and back to 0 when closing, over the same 200 ms.
 */
package com.mireto.parent.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Opens or closes a panel by animating its height, turning its arrow with it.
 */
public class HiddenAnimUtils {
    private static final long DURATION = 200;
    private final View panel;
    private final View arrow;
    private final int height;

    /**
     * @param heightDp the open panel's height in dp
     */
    public static HiddenAnimUtils newInstance(Context context, View panel, View arrow, int heightDp) {
        return new HiddenAnimUtils(context, panel, arrow, heightDp);
    }

    private HiddenAnimUtils(Context context, View panel, View arrow, int heightDp) {
        this.panel = panel;
        this.arrow = arrow;
        // Converts dp to pixels rounded to nearest, e.g. 45 dp at density 1.5 gives 67.5 + 0.5 =
        // 68 px.
        this.height = (int) (heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void toggle() {
        if (panel.getVisibility() == View.VISIBLE) {
            animate(height, 0);
            arrow.animate().rotation(0).setDuration(DURATION);
        } else {
            panel.setVisibility(View.VISIBLE);
            animate(0, height);
            arrow.animate().rotation(180).setDuration(DURATION);
        }
    }

    private void animate(int from, final int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = panel.getLayoutParams();
                // Each frame writes the animated value into the layout params and assigns them
                // again, so the panel is laid out anew at that height.
                lp.height = (int) animation.getAnimatedValue();
                panel.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding only after a close leaves the panel taking no space once its height has
                // reached 0.
                if (to == 0) {
                    panel.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }
}
