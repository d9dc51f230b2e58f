/*
 * Runs LoopView work on the handler's thread by message code: 1000 redraws the view, 2000 settles
 * it on the nearest item, and 3000 reports the selected item.
 */
package com.mireto.common.view;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final LoopView loopView;

    MessageHandler(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1000) {
            this.loopView.invalidate();
        }

        if (message.what == 2000) {
            LoopView.settleOnNearestItem(this.loopView);
        } else if (message.what == 3000) {
            this.loopView.reportSelectedItem();
        }

        super.handleMessage(message);
    }
}
