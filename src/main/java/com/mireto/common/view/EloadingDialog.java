/*
 * Shows a centred loading dialog whose image spins continuously, managed through static methods
 * that keep the current instance in a static field. ShowDialog replaces any showing instance with
 * a fresh one and remembers the last Activity passed in. cancle dismisses the dialog and drops the
 * reference. The overridden dismiss checks that remembered Activity, so the dialog only closes
 * while the Activity is set and not destroyed.
 */
package com.mireto.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.mireto.R;
import com.mireto.common.application.MyApplication;

/**
 * 类名 : EloadingDialog
 * <p/>
 * 描述 : 自定义加载进度条dialog
 */
public class EloadingDialog extends Dialog {
        /**
         * The current instance, replaced on every ShowDialog call and cleared by cancle.
         */
        private static EloadingDialog eloadingDialog = null;
        /**
         * The last Activity given to ShowDialog. A later non-Activity context leaves it unchanged,
         * and nothing here clears it.
         */
        private static Activity mParentActivity = null;

        public static void ShowDialog(Context mContext) {
            try {
                // A null context falls back to the application context, which is not recorded as
                // the parent activity.
                if (mContext == null)
                    mContext = MyApplication.getAppContext();
                else if (mContext instanceof Activity) {
                    mParentActivity = (Activity) mContext;
                }
                // Only a previous dialog that is showing gets cancelled; a hidden one is simply
                // replaced when the field is reassigned.
                if (eloadingDialog != null && eloadingDialog.getWindow() != null
                        && eloadingDialog.isShowing()) {
                    eloadingDialog.cancel();
                    eloadingDialog = null;
                }

                eloadingDialog = new EloadingDialog(mContext);
                eloadingDialog.setCancelable(false);
                eloadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void ShowDialog(Context mContext, boolean iscancel) {
            try {
                if (mContext == null)
                    mContext = MyApplication.getAppContext();
                else if (mContext instanceof Activity) {
                    mParentActivity = (Activity) mContext;
                }
                if (eloadingDialog != null && eloadingDialog.getWindow() != null
                        && eloadingDialog.isShowing()) {
                    eloadingDialog.cancel();
                    eloadingDialog = null;
                }

                eloadingDialog = new EloadingDialog(mContext);
                // Same flow as the one-argument form, except that back-key cancelling follows
                // iscancel instead of always being off.
                eloadingDialog.setCancelable(iscancel);
                eloadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void cancle() {
            // Does nothing when no dialog is showing.
            if (eloadingDialog != null
                    && eloadingDialog.isShowing()) {
                eloadingDialog.dismiss();
                eloadingDialog = null;
            }
        }

        @Override
        public void dismiss() {
            // Dismisses only while mParentActivity is set and not yet destroyed, finishing included;
            // if only non-Activity contexts were ever passed, this does nothing.
            if (mParentActivity != null && !mParentActivity.isDestroyed()) {
                super.dismiss();
            }
        }

        protected EloadingDialog(Context context, boolean cancelable,
                                DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public EloadingDialog(Context mContext) {
            super(mContext, R.style.sign_dialog);
            final float density = mContext.getResources().getDisplayMetrics().density;
            // The content view side is 90dp, which at density 3.0 is 270 px.
            int defaultSize = (int) (90.0f * density);

            Window dialogWindow = getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 设置宽高
            lp.height = (int) (MyApplication.size[0] * 0.2);
            lp.width = (int) (MyApplication.size[0] * 0.25);
            // Height and width both scale MyApplication.size[0]; a value of 1080 gives 216 px high
            // by 270 px wide.
            dialogWindow.setAttributes(lp);

            LayoutInflater inflater = LayoutInflater.from(mContext);
            View v = inflater.inflate(R.layout.e_loading_dialog, null);
            this.setContentView(v, new RelativeLayout.LayoutParams(defaultSize,
                    defaultSize));

            // 设置动画
            v.setBackgroundResource(R.mipmap.bantou_bg);
            // One full turn about the view's own centre (0.5, 0.5 relative), at linear speed,
            // taking 900 ms per turn and restarting forever.
            RotateAnimation animation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);
            animation.setDuration(900);
            animation.setRepeatMode(Animation.RESTART);
            animation.setRepeatCount(Animation.INFINITE);

            // This lookup works only because setContentView above has already installed the
            // inflated layout.
            View loadingPotato = findViewById(R.id.imv_loading);
            loadingPotato.startAnimation(animation);
        }
    }
