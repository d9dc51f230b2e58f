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
import com.mireto.student.activity.StudentMainActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.TestNjChild;
import com.mireto.teacher.entity.TestNjClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : StuNJClassFragment 学生选择年级或班级, 设为默认班级后进入学生主页 <br/>
 */
public class StuNJClassFragment extends Fragment {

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
    // 选中的年级或班级; officeType 年级"2", 班级"3"
    private String checkId, checkName, officeType;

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
        checkId = null;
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
        // 单选: 一个年级或一个班级
        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object item) {
                for (TestNjClass grade : datas) {
                    grade.setCheck(false);
                    for (TestNjChild child : grade.getClasslist()) {
                        child.setCheck(false);
                    }
                }
                if (item instanceof TestNjClass) {
                    TestNjClass grade = (TestNjClass) item;
                    grade.setCheck(true);
                    checkId = grade.getId();
                    checkName = grade.getName();
                    officeType = "2";
                } else if (item instanceof TestNjChild) {
                    TestNjChild child = (TestNjChild) item;
                    child.setCheck(true);
                    checkId = child.getId();
                    checkName = child.getName();
                    officeType = "3";
                }
                adapter.setDatas(datas);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(checkId)) {
                    ToastUtil.showShortToast("请选择年级或班级");
                } else {
                    setDefaultClass();
                }
            }
        });
    }

    private void setDefaultClass() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        HttpParams params = new HttpParams();
        params.put("userId", SharedPreferencesUtil.getString(mContext, "userId"));
        params.put("classId", checkId);
        OkGo.<String>post("https://edu-app.example/api/user/student/defaultclass")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                            CommonResult result = Convert.fromJson(json, CommonResult.class);
                            if (result != null && result.getStatus() == 200) {
                                SharedPreferencesUtil.putString(mContext, "DefaultClass", checkId);
                                SharedPreferencesUtil.putString(mContext, "MyClassName", checkName);
                                SharedPreferencesUtil.putString(mContext, "MyOfficeType", officeType);
                                SharedPreferencesUtil.putString(mContext, "loginSucess", "true");
                                startActivity(new Intent(mContext, StudentMainActivity.class));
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
