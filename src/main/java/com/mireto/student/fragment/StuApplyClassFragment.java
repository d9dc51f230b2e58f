/*
 * Lets a student ask to join a class: the class code and reason from the form are checked, then
 * posted with the stored login name, and a 200 status closes the host activity. The submit button
 * is made unclickable while a request is in flight and made clickable again on either callback,
 * which blocks repeated taps during a pending request.
 */
package com.mireto.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.callback.EduCallback;

/**
 * 学生端申请加入班级: 班级码和申请理由, 提交后等待老师审批
 */
public class StuApplyClassFragment extends Fragment {

    private Context mContext;
    private MeCommonActivity act;
    private View view;
    private EditText et_classNo, et_reason;
    private TextView tv_submit;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast requires the host to be a MeCommonActivity, otherwise attaching throws
        // ClassCastException; both the back button and a successful submit close this host.
        act = (MeCommonActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.stu_f_apply_class, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_apply_class_head);
        ((TextView) ll_headview.findViewById(R.id.edu_v_headview_title)).setText("申请加入班级");
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        et_classNo = view.findViewById(R.id.edu_f_apply_class_no);
        et_reason = view.findViewById(R.id.edu_f_apply_class_reason);
        tv_submit = view.findViewById(R.id.edu_f_apply_class_submit);

        ll_headview.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
    }

    /**
     * Both fields are trimmed first, so input of only spaces counts as empty; checks run in the
     * order code, reason, network, and the first failure shows a toast and returns before any
     * request is built.
     */
    private void apply() {
        String classNo = et_classNo.getText().toString().trim();
        String reason = et_reason.getText().toString().trim();
        if (TextUtils.isEmpty(classNo)) {
            ToastUtil.showShortToast("班级码不能为空");
            return;
        }
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.showShortToast("申请理由不能为空");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        HttpParams params = new HttpParams();
        params.put("userName", SharedPreferencesUtil.getString(mContext, "LoginName"));
        params.put("classNo", classNo);
        params.put("reason", reason);
        // Stays unclickable until onSuccess or onError below sets it back, so every callback path
        // has to restore it.
        tv_submit.setClickable(false);
        OkGo.<String>post("https://edu-app.example/api/user/bindClassOfStudent")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        tv_submit.setClickable(true);
                        String json = response.body();
                        // The body is parsed only when checkError reports no problem; otherwise
                        // nothing more happens here.
                        if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                            CommonResult result = Convert.fromJson(json, CommonResult.class);
                            // A null parse result or any status other than 200 takes the else
                            // branch, which shows the server's message if it has one and the
                            // generic failure text otherwise; status 400 with an empty message
                            // shows "请求失败".
                            if (result != null && result.getStatus() == 200) {
                                ToastUtil.showShortToast("加入班级待审批");
                                act.finish();
                            } else {
                                ToastUtil.showShortToast(result != null && !TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : "请求失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The parent handler runs first, then the button is re-enabled so the
                        // student can retry.
                        super.onError(response);
                        tv_submit.setClickable(true);
                    }
                });
    }
}
