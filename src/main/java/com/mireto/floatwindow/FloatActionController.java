/*
 * Shows a process-wide counter as a small overlay window above other apps. getInstance hands out
 * one shared controller, and startMonkServer creates the TextView and adds it to the WindowManager
 * in the top end corner. The FloatCallBack methods then change the view's visibility, number and
 * background. Every callback method uses floatView, so startMonkServer must have run first.
 */
package com.mireto.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The floating window shown over other apps during a class: a small counter in the top corner.
 * Needs the overlay permission (FloatPermissionManager).
 */
public class FloatActionController implements FloatCallBack {
    private static FloatActionController instance;
    private TextView floatView;
    private int obtainNumber;

    public static synchronized FloatActionController getInstance() {
        if (instance == null) {
            instance = new FloatActionController();
        }
        return instance;
    }

    /** Puts the floating window on the screen, once. */
    public void startMonkServer(Context context) {
        // A second call returns here, so the window is added only once per process.
        if (floatView != null) {
            return;
        }
        Context app = context.getApplicationContext();
        floatView = new TextView(app);
        floatView.setTextColor(Color.WHITE);
        floatView.setBackgroundColor(0x99000000);
        // Converts 8 dp to pixels; for example, density 2.0 gives 16 px on each side.
        int padding = (int) (8 * app.getResources().getDisplayMetrics().density);
        floatView.setPadding(padding, padding, padding, padding);
        // Android 8.0 and later accept only TYPE_APPLICATION_OVERLAY for windows over other apps,
        // so older releases fall back to TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(floatView, lp);
        // Starts the count at zero, which also gives the view its first text.
        setObtainNumber(0);
    }

    @Override
    public void show() {
        floatView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        floatView.setVisibility(View.GONE);
    }

    @Override
    public void setObtainNumber(int number) {
        obtainNumber = number;
        floatView.setText(String.valueOf(number));
    }

    @Override
    public void addObtainNumer() {
        // Goes through setObtainNumber so the field and the shown text stay in step; for example,
        // 4 becomes 5 in both.
        setObtainNumber(obtainNumber + 1);
    }

    @Override
    public void guideUser(int color) {
        floatView.setBackgroundColor(color);
    }
}
