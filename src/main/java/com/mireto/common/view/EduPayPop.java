/*
 * Builds and controls a payment popup: the constructor inflates the layout, wires the views and
 * creates a focusable PopupWindow 350dp wide. Callers then fill it with setData, register
 * setPayCallback and show it, either anchored or centred. Tapping a payment row or checkbox sets
 * flag to 1 or 2 and ticks only the matching box, and submit forwards flag to the callback and
 * closes the popup. While the popup shows, the host window is dimmed to alpha 0.7 through the
 * shared lp object, and it is restored to 1.0 when the popup closes.
 */
package com.mireto.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.model.EduPayModel;
import com.mireto.common.utils.DensityUtil;
import com.mireto.teacher.callback.TextCallBackListener;

/**
 * 类名 : EduPayPop
 * <p/>
 * 描述 : 支付弹框
 */
public class EduPayPop {

    //    支付box
    private CheckBox cb_way;

    //    支付box
    private CheckBox cb_way2;

    //    价格显示View
    private TextView tv_price;

    //    时长显示View
    private TextView tv_duration;

    //    支付方式
    private LinearLayout ll_way;

    private LinearLayout ll_way2;

    //    提交订单
    private TextView tv_submit;

    //    pop关闭按钮
    private ImageView imv_close;

    private Context mContext;
    private TextCallBackListener callback;
    private PopupWindow popWind;
    private View contentView;
    /**
     * Attributes of the host activity's window, read once and changed in place for dimming and
     * restoring.
     */
    private WindowManager.LayoutParams lp;
    private Activity act;
    private LayoutInflater inflater;
    private int screenWidth;

    // 选择的支付方式，0：无选中
    private int flag = 0;

    public EduPayPop(Activity act) {
        this.act = act;
        mContext = act.getApplicationContext();
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        contentView = inflater.inflate(R.layout.edu_v_pay_pop, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        initViews();
        initPopWindow();
    }

    private void initViews() {
        imv_close = (ImageView) contentView.findViewById(R.id.edu_v_pay_close);
        tv_price = (TextView) contentView.findViewById(R.id.edu_v_pay_price);
        tv_duration = (TextView) contentView.findViewById(R.id.edu_v_pay_duration);
        tv_submit = (TextView) contentView.findViewById(R.id.edu_v_pay_submit);
        ll_way = (LinearLayout) contentView.findViewById(R.id.edu_v_pay_way);
        ll_way2 = (LinearLayout) contentView.findViewById(R.id.edu_v_pay_way2);
        // The second payment row is hidden here, and nothing in this class shows it again, so
        // through the rows only flag 1 can be reached.
        ll_way2.setVisibility(View.GONE);
        cb_way = (CheckBox) contentView.findViewById(R.id.edu_i_file_checkbox);
        cb_way2 = (CheckBox) contentView.findViewById(R.id.edu_i_file_checkbox2);
        setClick();
    }

    //    设置价格和时长数据
    public void setData(EduPayModel model) {
        // The pre price is used whenever it is non-empty, otherwise the normal price, each with a
        // ￥ prefix; for example, pre "" and normal "99" show ￥99.
        if (TextUtils.isEmpty(model.getPrePrice())) {
            tv_price.setText("￥" + model.getNormalPrice());
        } else {
            tv_price.setText("￥" + model.getPrePrice());
        }
        tv_duration.setText(model.getName());
    }

    //    设置点击事件
    private void setClick() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting with no method chosen (flag 0) or no callback just closes the popup
                // without notifying anyone.
                if (callback != null && flag != 0) {
                    callback.onSuccess(flag);
                }
                dismiss();
            }
        });
        // Each row listener does the same as its checkbox listener, so tapping either the row or
        // the box selects that method and unticks the other one.
        ll_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = 1;
                cb_way.setChecked(true);
                cb_way2.setChecked(false);
            }
        });
        ll_way2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = 2;
                cb_way.setChecked(false);
                cb_way2.setChecked(true);
            }
        });
        cb_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = 1;
                cb_way.setChecked(true);
                cb_way2.setChecked(false);
            }
        });
        cb_way2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = 2;
                cb_way.setChecked(false);
                cb_way2.setChecked(true);
            }
        });
        imv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //    pop实例化
    private void initPopWindow() {
        // The last argument makes the popup focusable, so it receives key events such as back.
        popWind = new PopupWindow(contentView, DensityUtil.dip2px(mContext, 350.0f), WindowManager.LayoutParams.WRAP_CONTENT, true);
        // PopupWindow relies on a background drawable to handle outside touches on older platform
        // versions.
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);
        // Outside touches and back close the popup without calling dismiss(), so the dim is undone
        // here too.
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    public void setWidth(double rate) {
        // The width is a truncated fraction of the screen width in pixels; for example, rate 0.8
        // on a 1080 px screen gives 864.
        int width = (int) (screenWidth * rate);
        popWind.setWidth(width);
    }

    public void showAsDropDown(View v) {
        // Nothing is shown on a finishing activity, where adding a window can fail. The window is
        // dimmed before the popup appears.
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
            popWind.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        // Restores the dim before dismissing; the dismiss listener then applies the same values
        // again.
        lp.alpha = 1.0f;
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }

    public void setPayCallback(TextCallBackListener callback) {
        this.callback = callback;
    }
}
