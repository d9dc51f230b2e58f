/*
 * Builds a modal confirmation popup from the edu_v_common_pop layout and dims the owning activity
 * while it is shown. The constructor inflates the layout, binds its views and wires both buttons,
 * then wraps the view in a focusable PopupWindow. Callers set texts, width and callbacks before
 * calling a show method. The activity window's attribute object lp is shared by the show and close
 * paths: showing writes alpha 0.7, and dismiss or the dismiss listener writes 1 back.
 */
package com.mireto.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.callback.PopCallBack;

/**
 * <p>
 * 简单的提示popup; 显示时背景变暗
 * </p>
 */

public class CommonPop {
    private Activity act;
    private Context mContext;
    private LayoutInflater inflater;
    private View contentView;
    /**
     * The activity window's attributes, held once and changed in place, so the alpha written here
     * is what setAttributes pushes back to the window.
     */
    private WindowManager.LayoutParams lp;
    private PopupWindow popWind;
    private int screenWidth;
    /**
     * Run by tv_sure, the view on the ..._left id, just before the popup closes.
     */
    private PopCallBack leftCallback;
    /**
     * Run by tv_cancle, the view on the ..._right id, just before the popup closes.
     */
    private PopCallBack rightCallback;

    private TextView tv_title;      //标题
    private TextView tv_sure;       //确定
    private TextView tv_cancle;     //取消
    private View line;              //线
    private View passview;          //密码
    private EditText passwod;          //密码


    public CommonPop(Activity act) {
        this.act = act;
        mContext = act.getApplicationContext();
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        contentView = inflater.inflate(R.layout.edu_v_common_pop, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;

        // Both steps read contentView, so they must follow the inflate; views are bound before the
        // popup wraps the layout.
        initViews();
        initPopWindow();
    }

    public EditText getPasswod() {
        return passwod;
    }

    /**
     * Replaces only the field reference: getPass and setPass then act on the given EditText, while
     * the inflated layout keeps its own field.
     */
    public void setPasswod(EditText passwod) {
        this.passwod = passwod;
    }


    public void setPassviewVis() {
        passview.setVisibility(View.VISIBLE);
    }

    /**
     * Reads whichever EditText passwod currently holds; an untouched field yields an empty string.
     */
    public String getPass() {
        String value = passwod.getText().toString();
        return value;
    }

    public void setPass() {
        passwod.setText("");
    }

    private void initViews() {
        tv_title = (TextView) contentView.findViewById(R.id.edu_v_common_pop_title);
        passview = contentView.findViewById(R.id.edu_v_common_pop_passview);
        passwod = (EditText) contentView.findViewById(R.id.edu_v_common_pop_password);
        // The left id is bound to tv_sure and the right id to tv_cancle, and each callback follows
        // its id, not the field name.
        tv_sure = (TextView) contentView.findViewById(R.id.edu_v_common_pop_left);
        tv_cancle = (TextView) contentView.findViewById(R.id.edu_v_common_pop_right);
        line = contentView.findViewById(R.id.edu_v_common_pop_line);

        setClick();
    }

    private void setClick() {
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first; the popup then closes and full window brightness
                // returns whether or not a callback was set.
                if (leftCallback != null) {
                    leftCallback.onSuccess();
                }
                dismiss();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightCallback != null) {
                    rightCallback.onSuccess();
                }
                dismiss();
            }
        });
    }

    private void initPopWindow() {
        // The popup wraps its content until setWidth replaces the width; passing true makes it
        // focusable, so the password field can take input.
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background together with outside touchable lets a touch outside the popup close it.
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);

        // Closes that bypass dismiss(), such as a touch outside, still restore the window alpha
        // here.
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 只显示标题和确定按钮
     *
     * @param title	标题
     * */
    public void setSingleText (String title) {
        // Hides tv_cancle and the divider, so only the title and tv_sure remain; tv_sure is drawn
        // in opaque black.
        if (null != tv_title) {
            tv_title.setText(title);
        }

        if (null != tv_cancle) {
            tv_cancle.setVisibility(View.GONE);
        }

        if (null != line) {
            line.setVisibility(View.GONE);
        }

        if (null != tv_sure) {
            tv_sure.setTextColor(0xff000000);
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        if (null != tv_title) {
            tv_title.setText(title);
        }
    }

    /**
     * 左按钮文字
     *
     * @param left 左按钮文字
     */
    public void setLeft(String left) {
        // This writes tv_cancle, the view on the right id whose click runs rightCallback.
        if (null != tv_cancle) {
            tv_cancle.setText(left);
        }
    }

    /**
     * 右按钮文字
     *
     * @param right 右按钮文字
     */
    public void setRight(String right) {
        // This writes tv_sure, the view on the left id whose click runs leftCallback.
        if (null != tv_sure) {
            tv_sure.setText(right);
        }
    }

    /**
     * 设置宽度
     *
     * @param ratio 百分比
     */
    public void setWidth(double ratio) {
        // The result is truncated to int: for example, 1080 px at 0.8 gives 864 px.
        int width = (int) (screenWidth * ratio);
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
            popWind.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    public void showAtLocation2(View v) {
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;
            // Alpha is only written into lp here and not passed to setAttributes, so this call
            // does not dim the window itself.
            popWind.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        // Restores full brightness before closing; the dismiss listener repeats the same write.
        lp.alpha = 1f;
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }


    public void setLeftCallback(PopCallBack leftCallback) {
        this.leftCallback = leftCallback;
    }

    public void setRightCallback(PopCallBack rightCallback) {
        this.rightCallback = rightCallback;
    }
}
