/*
 * Screen for linking a child account to the parent: the user enters the child's account name and
 * password, picks a relationship from a drop-down, and submits. Submit runs bindChildDirect, which
 * encrypts the password with AESCipher and posts it with the parent id from SharedPreferences. On
 * success it posts a RefreshListEvent on EventBus, flags the host for refresh and switches it to
 * fragment index 8, the same target the back button uses. getToken is a second route: it first
 * requests a password-grant token and, if one comes back, calls bindChild, which posts the
 * parent's mobile and name instead of a password.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.AESCipher;
import com.mireto.common.utils.BetterToastUtil;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.entity.RefreshListEvent;
import com.mireto.teacher.activity.MeSettingActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.callback.TokenCallback;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.model.TokenModel;
import com.mireto.teacher.view.DropDownPop;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BindChildFragment extends Fragment {

    private View view;
    private Context mContext;
    private ImageView imv_back;
    private EditText et_childName;//用户名
    private EditText et_pwd;//密码
    private TextView tv_relation;//与孩子关系
    private TextView tv_submit;//提交

    private List<CheckEntity> dropData = new ArrayList<>();
    private DropDownPop pop;

    /**
     * Cast in onAttach, so the fragment must be attached to a MeSettingActivity; any other host
     * throws ClassCastException.
     */
    private MeSettingActivity act;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (MeSettingActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, so the keyboard is closed whenever switchFragment swaps this
        // screen in or out.
        SoftInputUtil.hideSoftInput(mContext, et_childName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is null only on first creation; later calls return the same inflated view, so the
        // typed text, listeners and pop-up survive fragment switches.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_bind_child, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_bind_child_head);
        TextView tv_headview = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_headview.setText("添加学生账号");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        et_childName = (EditText) view.findViewById(R.id.edu_f_bind_user);
        et_pwd = (EditText) view.findViewById(R.id.edu_f_bind_pwd);
        tv_relation = (TextView) view.findViewById(R.id.edu_f_bind_relation);
        tv_submit = (TextView) view.findViewById(R.id.edu_f_bind_child_submit);

        // Reads the theme's colorPrimary (index 0 of the array) as the pop-up's pressed colour and
        // falls back to the primaryColor resource if the theme lacks it; the TypedArray must be
        // recycled once read.
        TypedArray typedArray = mContext.obtainStyledAttributes(
                new int[]{R.attr.colorPrimary, R.attr.appbglight});
        int pressColor = typedArray.getColor(0, ContextCompat.getColor(mContext, R.color.primaryColor));//0为上面数组的第一个属性
        typedArray.recycle();
        // The pop-up gets the same dropData list that initDatas fills afterwards, and each click
        // hands the list over again with setDatas.
        pop = new DropDownPop(act, dropData);
        pop.setPressColor(pressColor);

        setClick();
        initDatas();
    }

    private void initDatas() {
        dropData.clear();
        // These three labels (father, mother, other) must match the switch cases in
        // bindChildDirect and bindChild exactly; if a label changes on one side only, relation is
        // sent empty.
        dropData.add(new CheckEntity("爸爸"));
        dropData.add(new CheckEntity("妈妈"));
        dropData.add(new CheckEntity("其他"));
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns the host to fragment index 8, the same screen shown after a
                // successful bind.
                act.switchFragment(8);
            }
        });

        tv_relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initdropData();
                pop.setDatas(dropData);
                pop.setWidth(0.9);//设置当前pop相对屏幕的宽度（百分比）
                pop.showAsDropDown(v);
                // The callback is set after showing and is replaced on every click; only a
                // non-empty name replaces the label, so an empty pick keeps the previous relation
                // text.
                pop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity entity) {
                        if (!TextUtils.isEmpty(entity.getName())) {
                            tv_relation.setText(entity.getName());
                        }
                    }
                });
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindChildDirect();
            }
        });
    }

    //直接添加绑定孩子
    private void bindChildDirect() {
        // Connectivity is checked before the input, so an offline user sees the network message
        // even with empty fields.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String name = et_childName.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        // Both values are trimmed first, so whitespace-only input counts as empty and nothing is
        // sent.
        if (TextUtils.isEmpty(name) | TextUtils.isEmpty(pwd)) {
            ToastUtil.showShortToast("账号和密码不允许为空");
        } else {
            String enString = "";
            try {
                enString = AESCipher.aesEncryptString(pwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(enString)) {
                enString = pwd;
            }
            String relation = "";
            // Maps the displayed label to the value the server expects; if the label matches none
            // of the three choices, relation stays "" and is sent that way.
            switch (tv_relation.getText().toString()) {
                case "爸爸":
                    relation = "father";
                    break;
                case "妈妈":
                    relation = "mother";
                    break;
                case "其他":
                    relation = "other";
                    break;
            }
            HttpParams params = new HttpParams();
            // The parent id is the userId saved in SharedPreferences; the child name is read again
            // from the field and trimmed, giving the same value as name above.
            params.put("pid", SharedPreferencesUtil.getString(mContext, "userId"));
            params.put("cname", et_childName.getText().toString().trim());
            params.put("pwd", enString);
            params.put("relation", relation);
            OkGo.<String>post("https://www.school-portal.example/api/user/parent/bindChild/direct").cacheMode(CacheMode.NO_CACHE)
                    .params(params).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    // The body is parsed only when checkError reports no error for this response.
                    boolean error = ConnectUtil.checkError(mContext, response);
                    if (!error) {
                        CommonResult result = Convert.fromJson(json, CommonResult.class);
                        // Any result that parses counts as success here; bindChild also requires
                        // status 200.
                        if (result != null) {
                            // Notifies EventBus subscribers to reload their lists, marks the host
                            // for refresh, then leaves this screen for fragment index 8.
                            EventBus.getDefault().post(new RefreshListEvent(true));
                            act.setRefresh(true);
                            act.switchFragment(8);
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // Shows a generic retry message; the fields are not cleared, so the user can
                    // submit again as is.
                    BetterToastUtil.showToast("抱歉，请求失败，请重试");
                }
            });
        }
    }

    /**
     * Alternate bind route: it checks the child's credentials by requesting a token with the
     * password grant and calls bindChild only when a non-empty access_token comes back. The token
     * itself is not stored anywhere.
     */
    public void getToken() {
        String name = et_childName.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(name) | TextUtils.isEmpty(pwd)) {
            ToastUtil.showShortToast("账号和密码不允许为空");
        } else {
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
            params.put("username", name);
            params.put("password", enString);
            String url = "https://www.school-portal.example/userauth/oauth/token?grant_type=password";
            OkGo.<TokenModel>post(url).cacheMode(CacheMode.NO_CACHE)
                    .params(params).execute(new TokenCallback<TokenModel>() {
                @Override
                public void onSuccess(Response<TokenModel> response) {
                    TokenModel tokenModel = response.body();
                    String token = tokenModel.getAccess_token();
                    // An empty token gets the same wrong-credentials message as onError.
                    if (TextUtils.isEmpty(token)) {
                        ToastUtil.showShortToast("账号或密码错误");
                    } else {
                        bindChild();
                    }
                }

                @Override
                public void onError(Response<TokenModel> response) {
                    ToastUtil.showShortToast("账号或密码错误");
                }
            });
        }
    }

    /**
     * Binds by the parent's saved mobile number and name plus the child name, with no password;
     * getToken calls it only after a token came back for those credentials.
     */
    private void bindChild() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String relation = "";
        // Same label-to-value mapping as in bindChildDirect; the two must stay in step.
        switch (tv_relation.getText().toString()) {
            case "爸爸":
                relation = "father";
                break;
            case "妈妈":
                relation = "mother";
                break;
            case "其他":
                relation = "other";
                break;
        }
        HttpParams params = new HttpParams();
        params.put("userName", SharedPreferencesUtil.getString(mContext, "userMobile"));
        params.put("parentName", SharedPreferencesUtil.getString(mContext, "parentName"));
        params.put("childName", et_childName.getText().toString().trim());
        params.put("relation", relation);
        OkGo.<String>post("https://www.school-portal.example/api/user/bindChildOfParent").cacheMode(CacheMode.NO_CACHE)
                .params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                // This checkError overload takes the raw body and a fallback message instead of
                // the Response.
                boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                if (!error) {
                    CommonResult result = Convert.fromJson(json, CommonResult.class);
                    // Success needs both a parsed result and status 200; any other status leaves
                    // the user on this screen.
                    if (result != null && result.getStatus() == 200) {
                        EventBus.getDefault().post(new RefreshListEvent(true));
                        act.setRefresh(true);
                        act.switchFragment(8);
                    }
                }
            }
        });
    }

    /**
     * Resets every choice's check flag so that no entry stays marked from an earlier pick.
     */
    private void initdropData() {
        for (CheckEntity entity : dropData) {
            entity.setCheck(false);
        }
    }

}
