package com.mireto.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly, so a pending message cannot keep a closed
 * screen alive. Subclasses read the owner through ref.get().
 */
public abstract class UIHandler<T> extends Handler {
    protected WeakReference<T> ref;

    public UIHandler(T owner) {
        super(Looper.getMainLooper());
        ref = new WeakReference<>(owner);
    }
}
