/*
 * Lets the signed-in user change their login password. Save checks the three fields, encrypts the
 * old and new passwords with AESCipher and posts them together with the stored user id. On a
 * success response it clears the stored password, finishes every activity tracked by AppManager
 * and starts the login screen, which forces a new sign-in. The view is inflated once and reused,
 * and the soft keyboard is hidden whenever the fragment's visibility changes.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mireto.R;
import com.mireto.common.activity.LoginActivity;
import com.mireto.common.utils.AESCipher;
import com.mireto.common.utils.AppManager;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.MeSettingActivity;
import com.mireto.teacher.callback.EduCallback;

public class ModifyPwdFragment extends Fragment {

    private Context mContext;
    private MeSettingActivity act;
    private View view;
    private ImageView imv_back;

    private Button btn_save;
    private EditText et_old, et_new, et_sure;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MeSettingActivity, which supplies switchFragment and
        // is finished after a successful change.
        act = (MeSettingActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the keyboard on every show or hide keeps it from staying open over the next
        // fragment. This depends on et_sure having already been bound by initView.
        hideSoftInput();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view keeps the typed field contents between visits, since initView
        // runs only once.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_modify_pwd, container, false);
            initView();
        }
        return view;
    }

    private void initView() {

        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_modify_pwd_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("修改登录密码");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        btn_save = (Button) view.findViewById(R.id.edu_f_modify_pwd_save);
        et_old = (EditText) view.findViewById(R.id.edu_f_modify_pwd_old);
        et_new = (EditText) view.findViewById(R.id.edu_f_modify_pwd_new);
        et_sure = (EditText) view.findViewById(R.id.edu_f_modify_pwd_new_sure);

        setClick();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks the host activity to switch to its fragment at index 2.
                act.switchFragment(2);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPwd();
            }
        });
    }

    private void modifyPwd() {
        // When offline, only the connection-error toast appears and no field is checked.
        if (ConnectUtil.isNetworkConnected(mContext)) {
            // The checks run in order and stop at the first failure, so an empty old password is
            // reported even if the new fields are empty or differ too.
            if (TextUtils.isEmpty(et_old.getText())) {
                ToastUtil.showShortToast("原密码不能为空");
            } else if (TextUtils.isEmpty(et_new.getText())) {
                ToastUtil.showShortToast("新密码不能为空");
            } else if (TextUtils.isEmpty(et_sure.getText())) {
                ToastUtil.showShortToast("确认密码不能为空");
            } else if (!TextUtils.equals(et_new.getText().toString(), et_sure.getText().toString())) {
                ToastUtil.showShortToast("两次密码输入不一致");
            } else {
                // Leading and trailing spaces are removed from both passwords before they are
                // encrypted and sent.
                String oldPwd = et_old.getText().toString().trim();
                String newPwd = et_new.getText().toString().trim();

                String encodeOldPwd = "";
                String encodeNewPwd = "";
                try {
                    encodeOldPwd = AESCipher.aesEncryptString(oldPwd);
                    encodeNewPwd = AESCipher.aesEncryptString(newPwd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(encodeOldPwd))
                    encodeOldPwd = oldPwd;
                if (TextUtils.isEmpty(encodeNewPwd))
                    encodeNewPwd = newPwd;

                HttpParams params = new HttpParams();
                // The account id is read from SharedPreferences under the key userId and is sent
                // as a form parameter alongside the old and new passwords.
                params.put("id", SharedPreferencesUtil.getString(mContext, "userId"));
                params.put("password", encodeOldPwd);
                params.put("newPassword", encodeNewPwd);
                PostRequest request = OkGo.post("https://api.edu.example/api/user/modifyPassword").cacheMode(CacheMode.NO_CACHE).params(params);
                request.execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        // The logout sequence below runs only when checkError reports no error for
                        // the response body; the failure text passed to it is the change-failed
                        // message.
                        boolean error = ConnectUtil.checkError(mContext, json, "修改密码失败");
                        if (!error) {
                            ToastUtil.showShortToast("修改密码成功");
                            // This blanks the saved password preference, so the previous value is
                            // not kept after the change.
                            SharedPreferencesUtil.putString(mContext, "password", "");
                            hideSoftInput();
                            // Finishing all tracked activities before starting login leaves the
                            // login screen on its own. FLAG_ACTIVITY_NEW_TASK lets it start in a
                            // task even while the existing activities are being torn down.
                            AppManager.getAppManager().finishAllActivity();
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setClass(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                            // The settings activity is also finished explicitly after the login
                            // screen is launched.
                            act.finish();
                        }
                    }
                });
            }
        } else {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }
    }

    private void hideSoftInput() {
        // Using et_sure's window token targets the window that holds this fragment's fields,
        // whichever field currently has focus.
        InputMethodManager manager = (InputMethodManager) et_sure.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(et_sure.getWindowToken(), 0);
    }

}
