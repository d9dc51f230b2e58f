package com.mireto.common.utils;

import android.app.Activity;

/**
 * Input fields of an immersive (translucent status bar) screen stay above the soft keyboard.
 */
public class ChenJingET {

    public static void assistActivity(Activity activity) {
        SoftHideKeyBoardUtil.assistActivity(activity);
    }
}
