// Stand-in for HandyGridView's OnItemMovedListener: told when a grid item is dragged to a new place.
// HandyGridView itself is not used by the code, so it is not part of this stand-in.
package com.huxq17.handygridview.scrollrunner;

public interface OnItemMovedListener {
    void onItemMoved(int from, int to);

    /** Whether the item at the position must stay where it is. */
    boolean isFixed(int position);
}
