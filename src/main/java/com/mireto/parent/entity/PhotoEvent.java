/*
 * Stores the Bitmap reference as given, so sender and receiver share the same pixel buffer.
 */
package com.mireto.parent.entity;

import android.graphics.Bitmap;

/**
 * Event carrying a Bitmap.
 */
public class PhotoEvent {
    private Bitmap bitmap;

    public PhotoEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
