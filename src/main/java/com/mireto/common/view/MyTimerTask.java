/*
 * Scrolls a LoopView toward a target item in fixed steps on each timer run, posting a redraw after
 * every step. Once the remaining distance is under one pixel, it cancels its timer and asks the
 * view to settle.
 */
package com.mireto.common.view;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
    final LoopView loopView;
    final int targetItem;
    final Timer timer;
    // sentinel value: the remaining offset has not been computed yet
    float remainingOffset;
    float speed;

    MyTimerTask(LoopView loopView, int targetItem, Timer timer) {
        this.loopView = loopView;
        this.targetItem = targetItem;
        this.timer = timer;
        this.remainingOffset = 2.147484E09F;
        this.speed = 0.0F;
    }

    @Override
    public final void run() {
        int step;
        if (this.remainingOffset == 2.147484E09F) {
            // The distance to scroll. For example, target 5 from selected 2 gives
            // 3 * lineSpacingMultiplier * textHeight.
            this.remainingOffset = (this.targetItem - LoopView.getSelectItem(this.loopView)) * this.loopView.lineSpacingMultiplier * this.loopView.textHeight;
            // Moving to a later item needs a negative speed, so that subtracting the step makes
            // totalScrollY grow.
            if (this.targetItem > LoopView.getSelectItem(this.loopView)) {
                this.speed = -1000.0F;
            } else {
                this.speed = 1000.0F;
            }
        }

        if (Math.abs(this.remainingOffset) < 1.0F) {
            this.timer.cancel();
            this.loopView.handler.sendEmptyMessage(2000);
        } else {
            // Each run moves 10 px (1000 * 10 / 1000). The last step is clamped, so a remaining 4
            // gives a step of -4 and lands exactly on zero.
            step = (int) (this.speed * 10.0F / 1000.0F);
            if (Math.abs(this.remainingOffset) < Math.abs(step)) {
                step = (int) (-this.remainingOffset);
            }

            this.loopView.totalScrollY -= step;
            this.remainingOffset += step;
            this.loopView.handler.sendEmptyMessage(1000);
        }

    }
}
