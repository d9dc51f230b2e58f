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
import com.mireto.teacher.activity.TeacherMainActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.TestNjChild;
import com.mireto.teacher.entity.TestNjClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : TeaNJClassFragment 教师选择任教班级(多选), 提交后进入教师主页 <br/>
 */
public class TeaNJClassFragment extends Fragment {

    private View view;
    private ProcessActivity act;
    private Context mContext;

    private TextView title;
    private ImageView imv_back;
    private TextView tv_submit;

    private List<TestNjClass> datas = new ArrayList<>();
    private StuNjAdapter adapter;
    // 已加载班级的学校id
    private String schoolId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (ProcessActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && view != null) {
            setTitle();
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
        setClick();
    }

    private void setTitle() {
        // 从学校列表进入时显示学校名
        title.setText(act.isSet() ? act.getSchoolName() : "选择你的班级");
    }

    private void initDatas() {
        schoolId = act.getSchoolId();
        datas.clear();
        adapter.setShowLoading(true);
        adapter.setDatas(datas);
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            adapter.setShowLoading(false);
            return;
        }
        String url = "https://edu-app.example/api/user/boxue/classes?schoolId=" + schoolId;
        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                            List<TestNjClass> list = Convert.jsonToList(json, TestNjClass[].class);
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
                        ToastUtil.showShortToast("请求失败");
                        adapter.setShowLoading(false);
                    }
                });
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.switchFragment(act.isSet() ? 2 : 3);
            }
        });
        // 多选: 点年级选中或取消其全部班级
        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object item) {
                if (item instanceof TestNjClass) {
                    TestNjClass grade = (TestNjClass) item;
                    grade.setCheck(!grade.isCheck());
                    for (TestNjChild child : grade.getClasslist()) {
                        child.setCheck(grade.isCheck());
                    }
                } else if (item instanceof TestNjChild) {
                    ((TestNjChild) item).setCheck(!((TestNjChild) item).isCheck());
                    for (TestNjClass grade : datas) {
                        boolean all = !grade.getClasslist().isEmpty();
                        for (TestNjChild child : grade.getClasslist()) {
                            all = all && child.isCheck();
                        }
                        grade.setCheck(all);
                    }
                }
                adapter.setDatas(datas);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<TestNjChild> checks = new ArrayList<>();
                for (TestNjClass grade : datas) {
                    for (TestNjChild child : grade.getClasslist()) {
                        if (child.isCheck()) {
                            checks.add(child);
                        }
                    }
                }
                if (checks.isEmpty()) {
                    ToastUtil.showShortToast("请选择班级");
                } else {
                    updateClass(checks);
                }
            }
        });
    }

    /**
     * 提交任教班级(ids以逗号分隔), 第一个班级为默认班级
     */
    private void updateClass(final List<TestNjChild> checks) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (TestNjChild child : checks) {
            ids.append(ids.length() > 0 ? "," : "").append(child.getId());
        }
        HttpParams params = new HttpParams();
        params.put("teacherClassId", ids.toString());
        params.put("subjects", "语文");
        OkGo.<String>post("https://www.edu-platform.example/api/teacher/updateTeacherClasses")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                            CommonResult result = Convert.fromJson(json, CommonResult.class);
                            if (result != null && result.getStatus() == 200) {
                                SharedPreferencesUtil.putString(mContext, "DefaultClass", checks.get(0).getId());
                                SharedPreferencesUtil.putString(mContext, "DefaultClassName", checks.get(0).getName());
                                SharedPreferencesUtil.putString(mContext, "loginSucess", "true");
                                startActivity(new Intent(mContext, TeacherMainActivity.class));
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
