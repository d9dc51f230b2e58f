package com.mireto.common.view;

/**
 * A callback when loop view item changed
 */
public interface LoopListener {
    /**
     * @param item current item's index
     */
    void onItemSelect(int item);
}
