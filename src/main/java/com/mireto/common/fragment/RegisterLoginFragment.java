/*
 * Checks a child's BoXue no. and password by requesting an OAuth token with the password grant. On
 * success it records the account in the hosting RegisterActivity and moves to step 5. The id field
 * is prefilled from the host's childBxId whenever the fragment is shown, so an account created in
 * an earlier step appears already typed. The returned token is only tested for presence; nothing
 * here keeps it.
 */
package com.mireto.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.RegisterActivity;
import com.mireto.common.utils.AESCipher;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.callback.TokenCallback;
import com.mireto.teacher.model.TokenModel;

/**
 * 登录孩子账号 (step 4): the child's BoXue no. and password are checked by asking for a token
 * (as BindChildFragment does); the account becomes the host's childBxId, then step 5.
 */
public class RegisterLoginFragment extends Fragment {
    private View view;
    private Context mContext;
    private RegisterActivity act;

    private ImageView imv_back;
    private EditText et_id, et_pwd;
    private TextView tv_next;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (RegisterActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The keyboard is hidden on every visibility change, both when leaving and when returning.
        SoftInputUtil.hideSoftInput(mContext, et_id);
        if (!hidden) {
            initDatas();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_register_login, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_register_general_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("登录孩子账号");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        et_id = view.findViewById(R.id.edu_f_register_login_id);
        et_pwd = view.findViewById(R.id.edu_f_register_login_pwd);
        tv_next = view.findViewById(R.id.edu_f_register_login_next);
        // First fill; onHiddenChanged repeats it each time the fragment is shown again.
        initDatas();

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(3);
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getToken();
            }
        });
    }

    //刚注册的孩子博学号
    private void initDatas() {
        // With no childBxId on the host, the field keeps whatever the user typed.
        if (!TextUtils.isEmpty(act.getChildBxId())) {
            et_id.setText(act.getChildBxId());
        }
    }

    private void getToken() {
        // name is final because the callback below stores it in the host after the token request
        // succeeds.
        final String name = et_id.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        // Both fields are trimmed first, so a password of spaces only counts as empty.
        if (TextUtils.isEmpty(name) | TextUtils.isEmpty(pwd)) {
            ToastUtil.showShortToast("账号和密码不允许为空");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String enString = "";
        try {
            enString = AESCipher.aesEncryptString(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(enString)) {
            enString = pwd;
        }
        HttpParams params = new HttpParams();
        // Sent as form params username and password to the token endpoint, with grant_type in the
        // query string.
        params.put("username", name);
        params.put("password", enString);
        String url = "https://www.school.example/userauth/oauth/token?grant_type=password";
        // TokenCallback is built with the host activity and hands back the reply typed as
        // TokenModel.
        OkGo.<TokenModel>post(url).cacheMode(CacheMode.NO_CACHE).params(params).execute(new TokenCallback<TokenModel>(act) {
            @Override
            public void onSuccess(Response<TokenModel> response) {
                TokenModel tokenModel = response.body();
                // A reply without an access token is treated like a wrong password and shows the
                // same message as onError.
                if (tokenModel == null || TextUtils.isEmpty(tokenModel.getAccess_token())) {
                    ToastUtil.showShortToast("账号或密码错误");
                } else {
                    // The account as typed, not the one prefilled earlier, becomes the host's
                    // childBxId before moving on.
                    act.setChildBxId(name);
                    act.switchFragment(5);
                }
            }

            @Override
            public void onError(Response<TokenModel> response) {
                ToastUtil.showShortToast("账号或密码错误");
            }
        });
    }
}
