/*
 * Timer task that animates a fling on a LoopView. Each run moves totalScrollY by the current
 * speed, moves speed 20 closer to zero and posts message 1000. Once speed reaches 20 or less, it
 * cancels the timer and posts 2000.
 */
package com.mireto.common.view;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
    float speed;

    final Timer timer;
    final float startSpeed;
    final LoopView loopView;

    LoopTimerTask(LoopView loopView, float vY, Timer timer) {
        this.loopView = loopView;
        startSpeed = vY;
        this.timer = timer;
        // MAX_VALUE marks that startSpeed has not yet been clamped to ±2000.
        speed = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        // first run: clamp the fling speed
        if (speed == Integer.MAX_VALUE) {
            if (Math.abs(startSpeed) > 2000F) {
                if (startSpeed > 0.0F) {
                    speed = 2000F;
                } else {
                    speed = -2000F;
                }
            } else {
                speed = startSpeed;
            }
        }

        if (Math.abs(speed) >= 0.0F && Math.abs(speed) <= 20F) {
            timer.cancel();
            this.loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // For example, speed 1500 moves 15 px per run.
        int dy = (int)(speed * 10F / 1000F);
        loopView.totalScrollY -= dy;

        if (!loopView.isLoop) {
            float itemHeight = loopView.lineSpacingMultiplier * loopView.textHeight;
            int top = (int)(-loopView.positon * itemHeight);
            int bottom = (int)((loopView.arrayList.size() - 1 - loopView.positon) * itemHeight);

            // Without looping, scrolling stops at the first or last item and speed becomes ±40.
            // One decrement brings that to ±20, so the next run ends the fling.
            if (loopView.totalScrollY <= top) {
                speed = 40F;
                loopView.totalScrollY = top;
            } else if (loopView.totalScrollY >= bottom) {
                loopView.totalScrollY = bottom;
                speed = -40F;
            }
        }

        if (speed < 0.0F) {
            speed += 20F;
        } else {
            speed -= 20F;
        }

        this.loopView.handler.sendEmptyMessage(1000);
    }
}
