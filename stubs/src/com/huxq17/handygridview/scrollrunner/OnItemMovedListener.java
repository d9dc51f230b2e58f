// Stand-in for HandyGridView's OnItemMovedListener: told when a grid item is dragged to a new place.
// HandyGridView (stand-in beside it) calls it.
package com.huxq17.handygridview.scrollrunner;

public interface OnItemMovedListener {
    void onItemMoved(int from, int to);

    /** Whether the item at the position must stay where it is. */
    boolean isFixed(int position);
}
