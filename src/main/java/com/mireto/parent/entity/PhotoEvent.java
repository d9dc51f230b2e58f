package com.mireto.parent.entity;

import android.graphics.Bitmap;

/**
 * Event carrying a Bitmap in the field named message.
 */
public class PhotoEvent {
    private Bitmap message;

    public PhotoEvent(Bitmap message) {
        this.message = message;
    }

    public Bitmap getMessage() {
        return message;
    }
}
