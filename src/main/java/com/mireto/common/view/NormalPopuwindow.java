/*
 * Builds a dialog-style popup from the edu_v_normal_pop layout with a title and either a
 * left/right button pair or one single button. The constructor inflates the layout, finds the
 * views, wires their clicks and then creates the PopupWindow. The text setters and setSingleText
 * can then be called before a show method. While the popup is visible, the owning activity's
 * window is dimmed to alpha 0.7 through the shared lp attributes. Both dismiss() and the window's
 * dismiss listener set alpha back to 1.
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
import com.mireto.teacher.callback.PopCallBack;

public class NormalPopuwindow {
    private Context mContext;
    private PopupWindow popWind;
    private LayoutInflater inflater;
    private View contentView;
    private TextView tv_title, tv_left,tv_right,tv_single;
    private int screenWidth;// 屏幕宽度
    private WindowManager.LayoutParams lp;
    private Activity act;
    private PopCallBack leftCallback, rightCallback, singleCallback;
    private LinearLayout ll_single, ll_twice;

    public NormalPopuwindow(Activity act) {
        this.act = act;
        mContext = act.getApplicationContext();
        // lp holds the activity window's attributes; the show and dismiss paths change its alpha
        // and reapply it with setAttributes.
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        contentView = inflater.inflate(R.layout.edu_v_normal_pop, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        initViews();
        initPopWindow();
    }

    private void initViews() {
        tv_title = (TextView) contentView.findViewById(R.id.edu_v_normal_pop_title);
        tv_left = (TextView) contentView.findViewById(R.id.edu_v_normal_pop_left);
        tv_right = (TextView) contentView.findViewById(R.id.edu_v_normal_pop_right);
        tv_single = (TextView) contentView.findViewById(R.id.edu_v_normal_pop_singel);
        ll_single = (LinearLayout) contentView.findViewById(R.id.edu_v_normal_ll_single);
        ll_twice = (LinearLayout) contentView.findViewById(R.id.edu_v_normal_ll_twice);
        // All three buttons follow one pattern: run the callback if one was set, then dismiss. A
        // button with no callback only closes the popup.
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != leftCallback) {
                    leftCallback.onSuccess();
                }
                dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != rightCallback) {
                    rightCallback.onSuccess();
                }
                dismiss();
            }
        });
        tv_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != singleCallback) {
                    singleCallback.onSuccess();
                }
                dismiss();
            }
        });


    }

    private void initPopWindow() {
        // Created focusable and sized to its content; setWidth can later replace the wrapped width
        // with a fraction of the screen.
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable is set along with setOutsideTouchable so that a tap
        // outside the popup closes it.
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);
        // Closing by an outside tap or back press does not go through dismiss(), so this listener
        // is what undims the window in those cases.
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    public void setTitle(String title){
        if(null!=tv_title){
            tv_title.setText(title);
        }
    }

    public void setLeft(String left){
        if(null!=tv_left){
            tv_left.setText(left);
        }
    }

    public void setRight(String right){
        if(null!=tv_right){
            tv_right.setText(right);
        }
    }

    /**
     * rate is a fraction of the screen width, truncated to whole pixels: 0.8 on a 1080-px screen
     * gives 864.
     */
    public void setWidth(double rate) {
        int width = (int) (screenWidth * rate);
        popWind.setWidth(width);
    }

    /**
     * Hides the two-button row, shows the single-button row and sets its text; no method here
     * switches back. Returns unchanged if either row is missing from the layout.
     */
    public void setSingleText(String text){
        if(null==ll_twice||null==ll_single){
            return;
        }
        ll_twice.setVisibility(View.GONE);
        ll_single.setVisibility(View.VISIBLE);
        if(null!=tv_single){
            tv_single.setText(text);
        }
    }

    public void showAsDropDown(View v) {
        // Once the activity is finishing, nothing is shown or dimmed.
        if(act.isFinishing()){
            return;
        }
        lp.alpha = 0.7f;
        act.getWindow().setAttributes(lp);
        popWind.showAsDropDown(v);
    }

    public void showAtLocation(View v) {
        if(act.isFinishing()){
            return;
        }
        lp.alpha = 0.7f;
        act.getWindow().setAttributes(lp);
        popWind.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Restores full opacity before closing; the dismiss listener then sets alpha 1 again.
     */
    public void dismiss() {
        lp.alpha = 1f;
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }

    public boolean isShowing(){
        return popWind.isShowing();
    }

    public void setLeftCallback(PopCallBack leftCallback) {
        this.leftCallback = leftCallback;
    }

    public void setRightCallback(PopCallBack rightCallback) {
        this.rightCallback = rightCallback;
    }

    public void setSingleCallback(PopCallBack singleCallback) {
        this.singleCallback = singleCallback;
    }
}
