/*
 * Collects the parent's name and their relation to the child, then posts both to bind the child to
 * that parent. The phone and the child's account number come from the RegisterActivity host, where
 * earlier steps stored them, so this fragment only reads them. On a 200 status it saves the phone
 * as the stored user name with an empty stored password, opens the login screen and finishes the
 * host. Back returns to host step 6.
 */
package com.mireto.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.LoginActivity;
import com.mireto.common.activity.RegisterActivity;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.callback.EduCallback;

/**
 * 家长信息 (step 7): the registered parent's name and relation to the child; binds the child
 * (childBxId) to the parent's phone as BindChildFragment does, then opens the login.
 */
public class RegisterPInfoFragment extends Fragment {
    private View view;
    private Context mContext;
    /**
     * Set by casting the host in onAttach, so a host that is not a RegisterActivity throws
     * ClassCastException there; switchFragment, getPhone, getChildBxId and finish all go through
     * it.
     */
    private RegisterActivity act;

    private ImageView imv_back;
    private EditText et_name;
    private RadioGroup rg_relation;
    private TextView tv_submit;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (RegisterActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hiding and showing, so the keyboard raised for the name field is closed
        // whenever the host swaps this fragment.
        SoftInputUtil.hideSoftInput(mContext, et_name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused, so the click listeners from initView
        // are attached only once and the typed name survives the view being requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_register_pinfo, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_register_general_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("完善信息");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        et_name = view.findViewById(R.id.edu_f_register_pinfo_name);
        rg_relation = view.findViewById(R.id.edu_f_register_pinfo_relation);
        tv_submit = view.findViewById(R.id.edu_f_register_pinfo_submit);

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step numbers are the host's own indices for its fragments.
                act.switchFragment(6);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindChild();
            }
        });
    }

    private void bindChild() {
        String name = et_name.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces is rejected like an empty one.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShortToast("请输入家长姓名");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        // Stays "other" when neither the father nor the mother button is checked, including when
        // nothing is checked and getCheckedRadioButtonId returns -1.
        String relation = "other";
        if (rg_relation.getCheckedRadioButtonId() == R.id.edu_f_register_pinfo_father) {
            relation = "father";
        } else if (rg_relation.getCheckedRadioButtonId() == R.id.edu_f_register_pinfo_mother) {
            relation = "mother";
        }
        HttpParams params = new HttpParams();
        params.put("userName", act.getPhone());
        params.put("parentName", name);
        // Sends the child account number stored with setChildBxId by an earlier step, for example
        // the uid RegisterStudentFragment gets back.
        params.put("childName", act.getChildBxId());
        params.put("relation", relation);
        OkGo.<String>post("http://www.school.example/api/user/bindChildOfParent").cacheMode(CacheMode.NO_CACHE)
                .params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                // Only a body that checkError does not flag is parsed; a parsed result whose
                // status is not 200 gets no toast and leaves the form open.
                if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                    CommonResult result = Convert.fromJson(json, CommonResult.class);
                    if (result != null && result.getStatus() == 200) {
                        ToastUtil.showShortToast("注册成功");
                        // The phone replaces whatever user name is stored under this key, and the
                        // stored password is overwritten with an empty string.
                        SharedPreferencesUtil.putString(mContext, "userName", act.getPhone());
                        SharedPreferencesUtil.putString(mContext, "password", "");
                        // With FLAG_ACTIVITY_CLEAR_TOP, a LoginActivity already in the task is
                        // brought forward and the activities above it are cleared, instead of a
                        // second one being stacked; finishing the host then removes the
                        // registration screens.
                        startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        act.finish();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Only a generic toast; the submit button is never disabled in this step, so the
                // user can simply tap again.
                ToastUtil.showShortToast(EduCallback.DEFAULT_ERROR_MESSAGE);
            }
        });
    }
}
