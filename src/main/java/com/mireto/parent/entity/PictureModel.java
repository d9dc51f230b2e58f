package com.mireto.parent.entity;

import android.graphics.Bitmap;

/**
 * One tile of the picture grid: a chosen picture (path and its bitmap) or, with add set, the tile
 * that adds one.
 */
public class PictureModel {
    private String path;
    private Bitmap bitmap;
    private boolean add;

    public PictureModel(String path, Bitmap bitmap, boolean add) {
        this.path = path;
        this.bitmap = bitmap;
        this.add = add;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isAdd() {
        return add;
    }
}
