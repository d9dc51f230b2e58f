/*
 * Shared base for the grade and class pickers: it loads the classes of the school chosen in the
 * hosting ProcessActivity into a StuNjAdapter list and lets subclasses post the selection.
 * Subclasses supply setClick to wire tv_submit, then call submit with their own URL, params, home
 * activity and preference pairs. The school id last loaded is remembered, so returning to this
 * fragment reloads only when the host's school changed. A request counter makes older responses
 * drop out once a newer load has started.
 */
package com.mireto.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.ProcessActivity;
import com.mireto.common.adapter.StuNjAdapter;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.TestNjClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : StuNJClassFragment 和 TeaNJClassFragment 共用: 所选学校的年级班级列表, 提交后进入主页 <br/>
 */
abstract class NJClassBaseFragment extends Fragment {

    View view;
    ProcessActivity act;
    Context mContext;

    TextView title;
    ImageView imv_back;
    TextView tv_submit;

    List<TestNjClass> datas = new ArrayList<>();
    StuNjAdapter adapter;
    // 已加载班级的学校id
    private String schoolId;
    // 当前班级请求序号
    private int loadSeq;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (ProcessActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // view is null until onCreateView has run, so a visibility change before that leaves the
        // layout alone.
        if (!hidden && view != null) {
            setTitle();
            // TextUtils.equals treats two nulls as equal, so with no school set on either side
            // nothing reloads.
            if (!TextUtils.equals(schoolId, act.getSchoolId())) {
                initDatas();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_nj_class, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_nj_class_header);
        title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        setTitle();

        RecyclerView rv_class = (RecyclerView) view.findViewById(R.id.edu_f_nj_class_list);
        rv_class.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new StuNjAdapter(mContext, datas);
        rv_class.setAdapter(adapter);
        tv_submit = (TextView) view.findViewById(R.id.edu_f_nj_class_submit);

        initDatas();
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to step 2 when the host's isSet() is true, otherwise to step 3; the
                // same flag picks the title.
                act.switchFragment(act.isSet() ? 2 : 3);
            }
        });
        setClick();
    }

    private void setTitle() {
        // 从学校列表进入时显示学校名
        title.setText(act.isSet() ? act.getSchoolName() : "选择你的班级");
    }

    void initDatas() {
        // The id is recorded before the network check, so a load stopped for lack of connection
        // still counts as loaded for onHiddenChanged.
        schoolId = act.getSchoolId();
        datas.clear();
        // The list is emptied and the loading state shown before any request, so the old school's
        // classes never remain while the new ones load.
        adapter.setShowLoading(true);
        adapter.setDatas(datas);
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            adapter.setShowLoading(false);
            return;
        }
        // Only a load that actually sends a request bumps the counter. Example: load A takes seq
        // 1, then a school change starts load B with seq 2; when A's answer arrives, 1 != 2, so it
        // is ignored and B's result stands.
        final int seq = ++loadSeq;
        String url = "https://edu-app.example/api/user/boxue/classes?schoolId=" + schoolId;
        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (seq != loadSeq) return;
                        String json = response.body();
                        // Proceeds only when checkError returns false; on either path the loading
                        // state is cleared below.
                        if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                            List<TestNjClass> list = Convert.jsonToList(json, TestNjClass[].class);
                            // A null parse result leaves the list empty, and the adapter is still
                            // refreshed with it.
                            if (list != null) {
                                datas.addAll(list);
                            }
                            adapter.setDatas(datas);
                        }
                        adapter.setShowLoading(false);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (seq != loadSeq) return;
                        ToastUtil.showShortToast("请求失败");
                        adapter.setShowLoading(false);
                    }
                });
    }

    abstract void setClick();

    /**
     * 提交所选; 成功后存入 prefs (键, 值, 键, 值...) 并进入 home
     */
    void submit(String url, HttpParams params, final Class<?> home, final String... prefs) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        OkGo.<String>post(url)
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                            CommonResult result = Convert.fromJson(json, CommonResult.class);
                            // A parsed result counts as success only with status 200; anything
                            // else, or a null parse, gives the generic failure toast.
                            if (result != null && result.getStatus() == 200) {
                                // prefs is read as key/value pairs, two at a time, so it needs an
                                // even length; {"a","1","b","2"} stores a=1 and b=2.
                                for (int i = 0; i < prefs.length; i += 2) {
                                    SharedPreferencesUtil.putString(mContext, prefs[i], prefs[i + 1]);
                                }
                                // The loginSucess flag is written after the pairs and before the
                                // home activity starts, and the host is finished so back does not
                                // return to this flow.
                                SharedPreferencesUtil.putString(mContext, "loginSucess", "true");
                                startActivity(new Intent(mContext, home));
                                act.finish();
                            } else {
                                ToastUtil.showShortToast("请求失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("请求失败");
                    }
                });
    }
}
