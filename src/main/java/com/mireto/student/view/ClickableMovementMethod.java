package com.mireto.student.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Passes a tap on a ClickableSpan or ClickableImageSpan to its onClick. isFlag() tells whether the
 * last touch hit such a span, so a TextView's own click listener, which runs after the touch, can
 * ignore taps that a span took.
 */
public class ClickableMovementMethod extends LinkMovementMethod {

    private static ClickableMovementMethod sInstance;
    private boolean flag;

    public static ClickableMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableMovementMethod();
        }
        return sInstance;
    }

    public boolean isFlag() {
        return flag;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return false;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        ClickableSpan[] links = new ClickableSpan[0];
        ClickableImageSpan[] images = new ClickableImageSpan[0];
        // A touch beside the end of a line is on no character.
        if (x >= layout.getLineLeft(line) && x <= layout.getLineRight(line)) {
            int off = layout.getOffsetForHorizontal(line, x);
            links = buffer.getSpans(off, off, ClickableSpan.class);
            images = buffer.getSpans(off, off, ClickableImageSpan.class);
        }
        flag = links.length > 0 || images.length > 0;
        if (action == MotionEvent.ACTION_UP) {
            if (links.length > 0) {
                links[0].onClick(widget);
            } else if (images.length > 0) {
                images[0].onClick(widget);
            }
        }
        return flag;
    }
}
