/*
 * Wraps a PopupWindow holding a small menu of four clickable rows and dims the host activity while
 * it shows. Callers build it with an Activity, may relabel rows with initDatas, hide some with
 * hiddenCreate or hiddenScan, set a width and callbacks, then show it with showAsDropDown or
 * showAtLocation. Showing sets the shared window attributes lp to alpha 0.7; dismiss puts it back
 * to 1, and the dismiss listener sends every close of the popup, including a touch outside,
 * through dismiss so the dimming is undone.
 */
package com.mireto.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.teacher.callback.PopCallBack;

public class DrowTopPop {
    private LayoutInflater inflater;
    private PopupWindow popWind;
    private View contentView;
    private LinearLayout ll_top, ll_bottom, ll_scan, ll_create;
    private WindowManager.LayoutParams lp;
    private PopCallBack callback, callback2, callback3, callback4;
    private Activity act;
    private TextView tv_fst, tv_scd, tv_thd, tv_scan;
    private Context mContext;
    private int screenWidth;

    public DrowTopPop(Activity act) {
        this.act = act;
        mContext = act.getApplicationContext();
        // lp is the activity window's own attributes object; show and dismiss change its alpha and
        // reapply it.
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        // Inflated with no parent because the PopupWindow becomes the container.
        contentView = inflater.inflate(R.layout.edu_v_down_top, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        initViews();
        initPopWindow();
    }

    private void initViews() {
        ll_top = (LinearLayout) contentView.findViewById(R.id.edu_v_pic_pop_sure);
        ll_bottom = (LinearLayout) contentView.findViewById(R.id.edu_v_pic_pop_cancle);
        ll_scan = (LinearLayout) contentView.findViewById(R.id.edu_v_pic_pop_scan);
        ll_create = (LinearLayout) contentView.findViewById(R.id.edu_v_pic_pop_create);
        tv_fst = (TextView) contentView.findViewById(R.id.edu_v_tv_pop_fst);
        tv_scd = (TextView) contentView.findViewById(R.id.edu_v_tv_pop_scd);
        tv_scan = (TextView) contentView.findViewById(R.id.edu_v_tv_pop_scan);
        tv_thd = (TextView) contentView.findViewById(R.id.edu_v_tv_pop_thd);
        // Row-to-callback mapping: top → callback, bottom → callback2, scan → callback4, create →
        // callback3.
        ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onSuccess();
                }
                // Closing after the callback also restores the window alpha.
                dismiss();
            }
        });
        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback2) {
                    callback2.onSuccess();
                }
                dismiss();
            }
        });
        ll_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callback4) {
                    callback4.onSuccess();
                }
                dismiss();
            }
        });
        // Unlike the other rows, create runs callback3 and leaves the popup open.
        ll_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback3) {
                    callback3.onSuccess();
                }
            }
        });
    }

    public void hiddenCreate() {
        // The null checks cover a layout without these ids.
        if (ll_create != null) {
            ll_create.setVisibility(View.GONE);
        }
        if (ll_top != null) {
            ll_top.setVisibility(View.GONE);
        }
    }

    public void hiddenScan() {
        if (ll_create != null) {
            ll_create.setVisibility(View.GONE);
        }
        if (ll_scan != null) {
            ll_scan.setVisibility(View.GONE);
        }
    }

    /**
     * This two-label form also hides the create and top rows.
     */
    public void initDatas(String fst, String scd) {
        hiddenCreate();
        if (tv_fst != null) {
            tv_fst.setText(fst);
        }
        if (tv_scd != null) {
            tv_scd.setText(scd);
        }
    }

    public void initDatas(String fst, String scd, String thd) {
        if (tv_fst != null) {
            tv_fst.setText(fst);
        }
        if (tv_scd != null) {
            tv_scd.setText(scd);
        }
        if (tv_thd != null) {
            tv_thd.setText(thd);
        }
    }

    private void initPopWindow() {
        popWind = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background combined with outside-touchable lets a touch outside the content close the
        // popup.
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);

        //设置popwindow dismiss的监听事件
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on any close, so even a close that bypasses dismiss() brings the alpha back
                // to 1.
                dismiss();
            }
        });
    }

    /**
     * 设置Pop宽度的倍数
     */
    public void setWidth(double scale) {
        // Scale is a fraction of the screen width: 0.4 on a 1080 px screen gives 432 px.
        int width = (int) (screenWidth * scale);
        popWind.setWidth(width);
    }

    public void showAsDropDown(View v) {
        // Once the activity is finishing, nothing is shown and the window is not dimmed.
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);
            popWind.showAsDropDown(v);
        }
    }

    public void showAtLocation(View v) {
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);
            float density = mContext.getResources().getDisplayMetrics().density;
            // Offsets are dp converted to px: at density 3 the right-aligned popup moves 45 px
            // horizontally and −150 px vertically.
            popWind.showAtLocation(v, Gravity.RIGHT, (int) (15 * density), (int) (-50 * density));
        }
    }

    public void dismiss() {
        lp.alpha = 1f;
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }

    public void dismissBlack() {
        // Skips the alpha reset here, but the dismiss listener still calls dismiss(), which
        // restores it.
        popWind.dismiss();
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }

    public void setCallback(PopCallBack callback) {
        this.callback = callback;
    }

    public void setCallback2(PopCallBack callback) {
        this.callback2 = callback;
    }

    public void setCallback3(PopCallBack callback) {
        this.callback3 = callback;
    }

    public void setCallback4(PopCallBack callback) {
        this.callback4 = callback;
    }
}
