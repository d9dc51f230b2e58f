// Stand-in for HandyGridView (a GridView whose items are dragged to new places): while dragging is
// on, a long press picks an item up and moving it over another place moves it there; the adapter, an
// OnItemMovedListener (and a BaseAdapter), is told of each move and redrawn. No animation.
package com.huxq17.handygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.huxq17.handygridview.scrollrunner.OnItemMovedListener;

public class HandyGridView extends GridView {
    private boolean dragEnabled;
    private int downPosition = INVALID_POSITION;
    private int dragPosition = INVALID_POSITION;
    private final Runnable pickUp = new Runnable() {
        @Override
        public void run() {
            if (!listener().isFixed(downPosition)) {
                dragPosition = downPosition;
            }
        }
    };

    public HandyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    private OnItemMovedListener listener() {
        return (OnItemMovedListener) getAdapter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnabled) {
            return super.onTouchEvent(ev);
        }
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = position;
                if (position != INVALID_POSITION) {
                    postDelayed(pickUp, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION && position != INVALID_POSITION
                        && position != dragPosition && !listener().isFixed(position)) {
                    listener().onItemMoved(dragPosition, position);
                    dragPosition = position;
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(pickUp);
                downPosition = INVALID_POSITION;
                dragPosition = INVALID_POSITION;
                return true;
        }
        return true;
    }
}
