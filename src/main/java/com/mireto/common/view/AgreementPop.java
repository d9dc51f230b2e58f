/*
 * Shows the privacy policy and user agreement popup over an activity. The constructor builds the
 * PopupWindow once, showAtLocation dims the window and shows the popup centred, and the dismiss
 * listener undoes the dimming however the popup closes.
 */
package com.mireto.common.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mireto.R;

/**
 * 隐私政策和用户协议: the text in a scrolling box, closed by "我知道了". While it is shown the host
 * activity's window is dimmed to 0.7 alpha.
 */
public class AgreementPop {
    private Activity act;
    private PopupWindow popWind;
    private WindowManager.LayoutParams lp;

    public AgreementPop(Activity act) {
        this.act = act;
        // lp is the window's own attribute object, so setting alpha on it and passing it back to
        // setAttributes is what dims or restores the activity.
        lp = act.getWindow().getAttributes();
        View contentView = LayoutInflater.from(act).inflate(R.layout.edu_v_agreement_pop, null);
        contentView.findViewById(R.id.edu_v_agreement_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWind.dismiss();
            }
        });
        int width = (int) (act.getResources().getDisplayMetrics().widthPixels * 0.85);
        popWind = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that a touch outside the popup, allowed by
        // setOutsideTouchable, closes it.
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    public void showAtLocation(View v) {
        // Nothing is shown or dimmed once the activity is finishing.
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);
            popWind.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }
}
