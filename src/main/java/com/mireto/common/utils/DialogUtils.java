package com.mireto.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.mireto.R;

/**
 * A loading dialog of its own (unlike the shared EloadingDialog), closed by the caller.
 */
public class DialogUtils {

    /**
     * Shows a spinning loading dialog, which the back key closes.
     *
     * @param msg the loading text (the layout shows only the spinner)
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.sign_dialog);
        dialog.setContentView(R.layout.e_loading_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(900);
        animation.setRepeatCount(Animation.INFINITE);
        View loading = dialog.findViewById(R.id.imv_loading);
        loading.startAnimation(animation);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
