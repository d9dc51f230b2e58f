/*
 * Wraps a single int height, fixed at construction.
 */
package com.mireto.common.model;

public class ListViewHeight {
    private int height;

    public ListViewHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
