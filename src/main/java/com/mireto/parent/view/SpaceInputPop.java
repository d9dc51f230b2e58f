/*
 * Shows a full-screen input popup at the bottom of the screen with a text field and a send button,
 * and opens the soft keyboard when shown. Entered text reaches the caller trimmed through
 * replyCallBack, from either the send button or the keyboard's send or Enter action. A
 * soft-keyboard listener on the activity passes the keyboard height to callBack and closes the
 * popup when the keyboard hides. setTarget only changes the hint text.
 */
package com.mireto.parent.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.teacher.callback.TextCallBackListener;

//自定义PopupWindow 底部弹出、展开
public class SpaceInputPop {
    //快速点击
    private long lastClickTime = 0;
    /**
     * A 2000 ms window that throttles only the keyboard send action; the send button is not
     * throttled.
     */
    private final static int FAST_CLICK_DELAY_TIME = 2000;

    private Activity act;
    private Context mContext;
    private PopupWindow popWind;
    private WindowManager.LayoutParams lp;
    private LayoutInflater inflater;
    private View contentView;

    /**
     * Tapping the area outside the input bar closes the popup.
     */
    private View view;
    private EditText et_input;//edu_f_me_contact_msg
    private TextView tv_send;//edu_f_me_contact_send

    private int screenWidth;

    /**
     * Stored, but used only to choose the hint in setTarget.
     */
    private String target;
    private TextCallBackListener callBack;
    private TextCallBackListener replyCallBack;

    public SpaceInputPop(Activity act) {
        this.act = act;
        mContext = act.getApplicationContext();
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        contentView = inflater.inflate(R.layout.edu_v_space_input, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        initViews();
        initPopWindow();
    }

    private void initViews() {
        et_input = (EditText) contentView.findViewById(R.id.edu_f_me_contact_msg);
        tv_send = (TextView) contentView.findViewById(R.id.edu_f_me_contact_send);
        view = contentView.findViewById(R.id.edu_v_space_outside);

        setClick();
    }

    private void setClick() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is made on the untrimmed text, so input of only spaces passes and is
                // delivered as an empty string.
                if (!TextUtils.isEmpty(et_input.getText())) {
                    if (replyCallBack != null)
                        replyCallBack.onSuccess(et_input.getText().toString().trim());
                    // The field is cleared after delivery, so the next opening starts empty.
                    et_input.setText("");
                    dismiss();
                }
            }
        });

        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true for the send action or the Enter key stops the IME's default
                // handling, even when a throttled press is ignored.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // With lastClickTime at 4000 and a press at 5000, the gap of 1000 is under
                    // 2000, so the press is ignored.
                    if (System.currentTimeMillis() - lastClickTime >= FAST_CLICK_DELAY_TIME) {
                        lastClickTime = System.currentTimeMillis();
                        if (!TextUtils.isEmpty(et_input.getText())) {
                            if (replyCallBack != null)
                                replyCallBack.onSuccess(et_input.getText().toString().trim());
                            // This path does not clear the text or call dismiss(); hiding the
                            // keyboard triggers keyBoardHide below, and that closes the popup.
                            SoftInputUtil.hideSoftInput(mContext, et_input);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // The listener is registered on the activity when this popup is built, so it keeps running
        // after the popup has closed.
        SoftKeyBoardListener.setListener(act, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (callBack != null) callBack.onSuccess(height);
            }

            @Override
            public void keyBoardHide(int height) {
                // This calls popWind.dismiss() directly rather than dismiss(), so the keyboard is
                // not hidden a second time.
                if (popWind != null) popWind.dismiss();
            }
        });
    }

    /**
     * 初始化popWindow，并设置属性
     */
    private void initPopWindow() {
        // 创建PopupWindow对象，指定宽度和高度
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置背景颜色
        popWind.setBackgroundDrawable(new ColorDrawable());
        // 设置可以触摸
        popWind.setTouchable(true);
        // 设置触摸外部可以消失
        popWind.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        // 设置可以获取焦点
        popWind.setFocusable(true);
        // 设置点击外部可以消失
        popWind.setOutsideTouchable(true);
        popWind.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWind.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setWidth(double scale) {
        int width = (int) (screenWidth * scale);
        popWind.setWidth(width);
    }

    public void setTarget(String target) {
        this.target = target;
        if (et_input != null) {
            // The value "Raw" gives a generic hint; any other value puts that name into a reply
            // hint.
            if (TextUtils.equals(target, "Raw"))
                et_input.setHint("说说你的看法");
            else
                et_input.setHint("回复" + target + ":");
        }
    }

    /**
     * 在控件下方显示
     *
     * @param v
     */
    public void showAsDropDown(View v) {
        if (!act.isFinishing()) {
            popWind.showAsDropDown(v);
        }
    }

    public void showAtLocation(View v) {
        if (!act.isFinishing()) {
            popWind.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            // The keyboard is requested after the popup is shown, once et_input is attached to a
            // visible window.
            SoftInputUtil.showSoftInputFromWindow(act, et_input);
        }
    }

    public void setCallBack(TextCallBackListener callBack) {
        this.callBack = callBack;
    }

    public void setReplyCallBack(TextCallBackListener replyCallBack) {
        this.replyCallBack = replyCallBack;
    }

    public void dismiss() {
        // The keyboard is hidden before the popup closes, because the field is still attached at
        // that point.
        SoftInputUtil.hideSoftInput(act, et_input);
        popWind.dismiss();
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }
}
