/*
 * Loads a URL or a drawable resource into an ImageView with Glide. Each overload first returns
 * without loading when the context is an Activity that is finishing or destroyed. One lazily
 * created shared instance serves all callers.
 */
package com.mireto.common.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide loads that skip screens already closed (Glide refuses to start a load for them).
 */
public class GlideLoadUtils {
    private static GlideLoadUtils instance;

    public static synchronized GlideLoadUtils getInstance() {
        if (instance == null) {
            instance = new GlideLoadUtils();
        }
        return instance;
    }

    public void glideLoad(Context context, String url, ImageView imageView) {
        if (isGone(context)) return;
        Glide.with(context).load(url).into(imageView);
    }

    public void glideLoad(Context context, String url, ImageView imageView, int placeholder) {
        if (isGone(context)) return;
        Glide.with(context).load(url).placeholder(placeholder).into(imageView);
    }

    /** A drawable resource; a gif plays. */
    public void glideLoad(Context context, int resId, ImageView imageView) {
        if (isGone(context)) return;
        Glide.with(context).load(resId).into(imageView);
    }

    private static boolean isGone(Context context) {
        // Any context that is not an Activity, such as the application context, is never treated
        // as gone.
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }
}
