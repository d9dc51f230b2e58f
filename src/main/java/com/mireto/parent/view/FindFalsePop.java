/*
 * Builds a focusable full-width popup for reporting an error in a question. While it shows, the
 * activity window is dimmed to 70% alpha. Every dismissal, whether by cancel, outside touch or
 * successful submit, restores full alpha through the dismiss listener. Submitting sends the
 * trimmed text with the saved user id and the target's question id, so setTarget has to be called
 * before the first submit.
 */
package com.mireto.parent.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.entity.ShareEntity;
import com.mireto.teacher.callback.EduCallback;

/**
 * 挑错：写下题目的错误，作为反馈提交（带上题目id）
 */
public class FindFalsePop {
    private Activity act;
    private Context mContext;
    private PopupWindow popWind;
    private WindowManager.LayoutParams lp;
    private EditText et_content;
    private ShareEntity target;

    public FindFalsePop(Activity act) {
        this.act = act;
        mContext = act.getApplicationContext();
        // lp is the activity window's attributes object; it is changed and written back both when
        // showing and on dismissal.
        lp = act.getWindow().getAttributes();
        View contentView = LayoutInflater.from(act).inflate(R.layout.edu_v_find_false, null);
        et_content = (EditText) contentView.findViewById(R.id.edu_v_false_content);
        contentView.findViewById(R.id.edu_v_false_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWind.dismiss();
            }
        });
        contentView.findViewById(R.id.edu_v_false_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is refused with a toast, and nothing is sent.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showShortToast("请填写错误内容");
                } else {
                    send(content);
                }
            }
        });
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside touchability lets a tap outside the popup
        // dismiss it.
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                FindFalsePop.this.act.getWindow().setAttributes(lp);
            }
        });
    }

    private void send(String content) {
        // Without a network connection no request is made, and the popup stays open with its text.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        HttpParams params = new HttpParams();
        params.put("userId", SharedPreferencesUtil.getString(mContext, "userId"));
        params.put("questionId", target.getQuestionId());
        params.put("content", content);
        OkGo.<String>post("https://www.learnapp.example/api/feedback/send").cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                // Only when checkError reports no error is the text cleared and the popup closed;
                // otherwise the input is kept for another try.
                if (!ConnectUtil.checkError(mContext, response.body(), "提交失败")) {
                    ToastUtil.showShortToast("提交成功，感谢您的指正！");
                    et_content.setText("");
                    popWind.dismiss();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On a network error the popup also stays open with the text kept.
                ToastUtil.showShortToast("提交失败");
            }
        });
    }

    public void setTarget(ShareEntity target) {
        this.target = target;
    }

    public void showAtLocation(View v) {
        // The window is dimmed before showing; the dismiss listener undoes the dimming.
        lp.alpha = 0.7f;
        act.getWindow().setAttributes(lp);
        popWind.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
