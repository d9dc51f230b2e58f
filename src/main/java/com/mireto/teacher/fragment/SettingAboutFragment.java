/*
 * Builds the 关于我们 page once per fragment instance and wires three taps: back returns to page 1 of
 * MeSettingActivity, the update row asks the server for the latest version, and the agreement text
 * opens an AgreementPop over the activity's decor view. A successful check hands the server
 * version and description to a new UpdateManager. It then calls showNew again, which either shows
 * the new badge or, when the VersionNew preference does not say hasNew, shows a 已是最新 toast. The
 * UpdateManager is kept in a field so onActivityResult can install the apk after the user grants
 * the permission.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.UpdataInfo;
import com.mireto.common.model.VersionInfo;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.PointUtils;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.UpdateManager;
import com.mireto.common.view.AgreementPop;
import com.mireto.teacher.activity.MeSettingActivity;
import com.mireto.teacher.callback.EduCallback;

/**
 * 设置模块--关于: the installed version, the update check and the user agreement / privacy policy.
 * MeSettingActivity hands its activity results here: 20000 comes back from the "install unknown
 * apps" page that UpdateManager opens, and the downloaded apk is then installed.
 */
public class SettingAboutFragment extends Fragment {

    /**
     * Set in onAttach by casting the host; attaching this fragment to any other activity throws
     * ClassCastException.
     */
    private MeSettingActivity act;
    private Context mContext;
    private View view;
    private ImageView imv_back;
    private LinearLayout ll_update;
    private TextView tv_new, tv_agreement;
    private AgreementPop agreePop;
    /**
     * Null until the first successful check in this instance, and replaced by a new one on every
     * later check.
     */
    private UpdateManager updateManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (MeSettingActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so inflation and listener setup run once and
        // later calls return the same view with its current state.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_setting_about, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_set_about_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("关于我们");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        TextView tv_version = view.findViewById(R.id.edu_f_set_about_version);
        // Read only when the view is first built.
        tv_version.setText("当前版本：V" + PointUtils.getVersionNum(mContext));
        ll_update = view.findViewById(R.id.edu_f_set_about_update);
        tv_new = view.findViewById(R.id.edu_v_tv_setting_new);
        tv_agreement = view.findViewById(R.id.edu_f_set_about_agreement);
        agreePop = new AgreementPop(act);
        showNew();
        setClick();
    }

    //有新版本时显示new
    private boolean showNew() {
        // The badge shows only when the stored value is exactly "hasNew"; any other value hides
        // it. The return value lets requestVersion decide whether to announce that the app is up
        // to date.
        boolean hasNew = TextUtils.equals(SharedPreferencesUtil.getString(mContext, "VersionNew"), "hasNew");
        tv_new.setVisibility(hasNew ? View.VISIBLE : View.GONE);
        return hasNew;
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {  //返回
            @Override
            public void onClick(View v) {
                act.switchFragment(1);
            }
        });
        ll_update.setOnClickListener(new View.OnClickListener() {  //检查更新
            @Override
            public void onClick(View v) {
                requestVersion();
            }
        });
        tv_agreement.setOnClickListener(new View.OnClickListener() {  //隐私政策和用户协议
            @Override
            public void onClick(View v) {
                agreePop.showAtLocation(act.getWindow().getDecorView());
            }
        });
    }

    private void requestVersion() {
        // Offline: a toast only, no request, and the badge keeps its last state.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        ConnectUtil.setCommonToken(mContext);
        String url = "https://www.learning-app.example/api/tcMobileVersion/getLatestVersionNumber?platform=android";
        // NO_CACHE makes every tap ask the server instead of reusing an earlier answer.
        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        // When checkError reports a failure (passing 检查更新失败 as its message),
                        // nothing else happens and updateManager is not replaced.
                        boolean error = ConnectUtil.checkError(mContext, json, "检查更新失败");
                        if (!error) {
                            VersionInfo versionInfo = Convert.fromJson(json, VersionInfo.class);
                            if (versionInfo != null) {
                                String description = versionInfo.getDescription();
                                // A null or empty server description falls back to
                                // UpdataInfo.description.
                                if (TextUtils.isEmpty(description)) {
                                    description = UpdataInfo.description;
                                }
                                // Writes pref VersionNew and offers the download when newer.
                                updateManager = new UpdateManager(act, "bxzy.apk");
                                updateManager.checkUpdate(versionInfo.getVersion(), description);
                                // showNew runs after checkUpdate so the badge and the toast
                                // reflect the preference as it stands after the check.
                                if (!showNew()) {
                                    ToastUtil.showShortToast("当前已是最新版本");
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request 20000 and only when a check in this instance created
        // updateManager; otherwise the result is ignored. installApk returning -1 shows the long
        // permission toast.
        if (requestCode == 20000 && updateManager != null) {
            if (-1 == updateManager.installApk(act)) {
                ToastUtil.showLongToast("安卓8.0以上的机型更新本应用需要相关权限。目前检测未被允许，请下次重新检测版本后再重试");
            }
        }
    }
}
