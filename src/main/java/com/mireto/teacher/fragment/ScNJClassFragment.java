/*
 * Lets a teacher pick classes to add. The school field starts with the stored school name and the
 * classes of the stored CompanyId are loaded at once; a search fills a drop-down of matching
 * schools, and picking one reloads the grade/class tree for that school. Grade and class rows
 * share one tap callback that keeps each grade's check state in step with its classes. loadClasses
 * records the current schoolId and a sequence number so only the latest load's response changes
 * the list, and submit sends the checked classes with that schoolId.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.adapter.StuNjAdapter;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.manager.entity.AreaModel;
import com.mireto.parent.entity.SCManageEvent;
import com.mireto.teacher.activity.SchoolExActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.entity.TestNjChild;
import com.mireto.teacher.entity.TestNjClass;
import com.mireto.teacher.view.DropDownPop;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加带课班级: 学校 (默认本校, 可按名称查找), 年级和班级 (多选); 确定后发出 SCManageEvent
 * (ChangeClassFragment 据此更新带课班级) 并关闭.
 */
public class ScNJClassFragment extends Fragment {

    private View view;
    private SchoolExActivity act;
    private Context mContext;
    private EditText et_school;
    private DropDownPop schoolPop;
    private StuNjAdapter adapter;
    private List<TestNjClass> datas = new ArrayList<>();
    /**
     * Set by loadClasses as soon as a load starts, so submit always sends the school whose classes
     * are currently listed.
     */
    private String schoolId;
    /**
     * Bumped on every loadClasses call; each response compares it with the number it captured, to
     * drop responses from superseded loads.
     */
    private int loadSeq;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SchoolExActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_sc_nj_class, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_sc_nj_head);
        ((TextView) ll_headview.findViewById(R.id.edu_v_headview_title)).setText("添加班级");
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        ll_headview.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });

        et_school = view.findViewById(R.id.edu_f_sc_school_name);
        // The shown name and the CompanyId loaded at the end of initView both come from
        // SharedPreferences, so the initial list belongs to the user's own school.
        et_school.setText(SharedPreferencesUtil.getString(mContext, "CompanyName"));
        // Starts empty; searchSchool fills it before showing it.
        schoolPop = new DropDownPop(act, new ArrayList<CheckEntity>());
        schoolPop.setCallback(new PopCallBackListener() {
            @Override
            public void onSuccess(CheckEntity entity) {
                // Picking a school shows its name and reloads the class tree; any checks made for
                // the previous school are lost because loadClasses clears the list.
                et_school.setText(entity.getName());
                loadClasses(entity.getId());
            }
        });
        view.findViewById(R.id.edu_f_sc_school_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed field text is used as the search term, even if it is empty.
                searchSchool(et_school.getText().toString().trim());
            }
        });

        RecyclerView rv_class = view.findViewById(R.id.edu_f_sc_class_list);
        rv_class.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new StuNjAdapter(mContext, datas);
        rv_class.setAdapter(adapter);
        // 点年级选中或取消其全部班级, 点班级只改这个班级
        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object item) {
                // A grade tap toggles the grade and copies its new state to every class in it.
                if (item instanceof TestNjClass) {
                    TestNjClass grade = (TestNjClass) item;
                    grade.setCheck(!grade.isCheck());
                    for (TestNjChild child : grade.getClasslist()) {
                        child.setCheck(grade.isCheck());
                    }
                } else if (item instanceof TestNjChild) {
                    ((TestNjChild) item).setCheck(!((TestNjChild) item).isCheck());
                    // After a class tap each grade is recomputed: it is checked only if it has
                    // classes and all of them are checked. A grade with 3 classes and 2 checked
                    // becomes unchecked; a grade with no classes stays unchecked.
                    for (TestNjClass grade : datas) {
                        boolean all = !grade.getClasslist().isEmpty();
                        for (TestNjChild child : grade.getClasslist()) {
                            all = all && child.isCheck();
                        }
                        grade.setCheck(all);
                    }
                }
                // The whole list is refreshed after either kind of tap so grade and class marks
                // stay in step.
                adapter.setDatas(datas);
            }
        });
        view.findViewById(R.id.edu_f_sc_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only class rows are collected; grade checks serve just to select or clear a
                // group of classes.
                List<TestNjChild> checks = new ArrayList<>();
                for (TestNjClass grade : datas) {
                    for (TestNjChild child : grade.getClasslist()) {
                        if (child.isCheck()) {
                            checks.add(child);
                        }
                    }
                }
                // With nothing checked a toast is shown and the screen stays open.
                if (checks.isEmpty()) {
                    ToastUtil.showShortToast("请选择班级");
                } else {
                    EventBus.getDefault().post(new SCManageEvent(schoolId, checks));
                    act.finish();
                }
            }
        });
        // Runs last because loadClasses uses the adapter, which must already be created.
        loadClasses(SharedPreferencesUtil.getString(mContext, "CompanyId"));
    }

    //按名称查找学校, 结果在下拉框中选择
    private void searchSchool(String name) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        // The name is URL-encoded and only the first page of up to 20 schools is requested.
        String url = "https://www.edu-app.example/api/user/boxue/schools/page?name=" + Uri.encode(name) + "&pageNo=1&pageSize=20";
        OkGo.<PageModel<List<AreaModel>>>get(url).cacheMode(CacheMode.NO_CACHE).execute(new PageCallback<PageModel<List<AreaModel>>>() {
            @Override
            public void onSuccess(Response<PageModel<List<AreaModel>>> response) {
                if (!ConnectUtil.checkError(mContext, response.body(), "请求失败")) {
                    List<CheckEntity> schools = new ArrayList<>();
                    for (AreaModel school : response.body().getList()) {
                        schools.add(new CheckEntity(school.getId(), school.getName()));
                    }
                    // No match shows a toast and leaves the drop-down closed.
                    if (schools.isEmpty()) {
                        ToastUtil.showShortToast("没有找到学校");
                    } else {
                        schoolPop.setDatas(schools);
                        schoolPop.showAsDropDown(et_school);
                    }
                }
            }
        });
    }

    //学校的年级和班级
    private void loadClasses(String id) {
        schoolId = id;
        // The number for this load is captured so its callbacks can tell whether a newer load has
        // started since.
        final int seq = ++loadSeq;
        // The old school's classes are cleared and the loading state shown before any request, so
        // a slow or failed request never leaves the previous school's classes on screen.
        datas.clear();
        adapter.setShowLoading(true);
        adapter.setDatas(datas);
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            // Offline, the loading state is turned off and the list stays empty.
            adapter.setShowLoading(false);
            return;
        }
        OkGo.<String>get("https://edu-app.example/api/user/boxue/classes?schoolId=" + id)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A response from a superseded load is dropped: if load A got 1 and load B
                        // got 2, A's late response sees 1 ≠ 2 and returns without touching the
                        // list or the loading state.
                        if (seq != loadSeq) {
                            return;
                        }
                        String json = response.body();
                        if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                            // When jsonToList gives null the list stays empty, but the adapter is
                            // still refreshed.
                            List<TestNjClass> list = Convert.jsonToList(json, TestNjClass[].class);
                            if (list != null) {
                                datas.addAll(list);
                            }
                            adapter.setDatas(datas);
                        }
                        // Loading ends after a reported error as well as after success.
                        adapter.setShowLoading(false);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The same check applies to errors, so a failed older request cannot end
                        // the loading state of a newer one.
                        if (seq != loadSeq) {
                            return;
                        }
                        adapter.setShowLoading(false);
                    }
                });
    }
}
