/*
 * Lets the teacher pick which classes a homework assignment goes to, inside
 * HomeWorkCommonActivity. initDatas loads the teacher's classes for the stored userId and keeps
 * one entry per classId. setChecks then ticks each entry whose classId is in the assignment
 * model's current class list, and it runs again every time the fragment is shown. The 确定 button
 * writes the ticked entries back to the assignment model, posts a RefreshAssignEvent and switches
 * the activity to fragment index 1. The back arrow switches without saving.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.entity.RefreshAssignEvent;
import com.mireto.teacher.activity.HomeWorkCommonActivity;
import com.mireto.teacher.adapter.ExamPClassAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.ChangeClassEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级 of 布置作业: the teacher's classes, the ones the homework already goes to ticked; 确定
 * gives the ticked classes to the homework.
 */
public class ClassChooseFragment extends Fragment {
    private Context mContext;
    private HomeWorkCommonActivity act;
    private View view;
    /**
     * One list instance: it is handed to the adapter at creation, then cleared and refilled in
     * place, never replaced.
     */
    private List<ChangeClassEntity> datas = new ArrayList<>();
    private ExamPClassAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (HomeWorkCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Runs on show only; the first tick pass comes from initDatas.
            setChecks();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_choose_list, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_choose_head);
        ((TextView) ll_headview.findViewById(R.id.edu_v_headview_title)).setText("选择班级");
        TextView tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_right.setText("确定");
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        // The loading view is hidden at once and is not shown while the request runs.
        view.findViewById(R.id.edu_f_choose_loading).setVisibility(View.GONE);
        ListView listView = (ListView) view.findViewById(R.id.edu_f_choose_list);
        adapter = new ExamPClassAdapter(mContext, datas);
        listView.setAdapter(adapter);

        ll_headview.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(1);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model gets the same entity objects, not copies; an empty selection gives an
                // empty list, never null.
                List<ChangeClassEntity> list = new ArrayList<>();
                for (ChangeClassEntity entity : datas) {
                    if (entity.isCheck()) {
                        list.add(entity);
                    }
                }
                act.getAssignmentModel().setClase(list);
                EventBus.getDefault().post(new RefreshAssignEvent(true));
                act.switchFragment(1);
            }
        });
        initDatas();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String url = "https://www.eduserver.example/api/teacher/getClasses?id=" + SharedPreferencesUtil.getString(mContext, "userId");
        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                            List<ChangeClassEntity> list = Convert.jsonToList(json, ChangeClassEntity[].class);
                            // Cleared only after a successful reply, so a failed request keeps the
                            // old rows.
                            datas.clear();
                            //一个班级可能教多个科目，只列一次
                            for (ChangeClassEntity entity : list) {
                                // Keeps the first entry for each classId: [A-math, A-physics, B]
                                // becomes [A-math, B].
                                boolean repeat = false;
                                for (ChangeClassEntity e : datas) {
                                    // TextUtils.equals treats two null ids as equal, so entries
                                    // without a classId collapse into one; the loop keeps scanning
                                    // after a match.
                                    repeat |= TextUtils.equals(e.getClassId(), entity.getClassId());
                                }
                                if (!repeat) {
                                    datas.add(entity);
                                }
                            }
                            // Ticks are applied after loading because the model may already hold
                            // classes chosen earlier.
                            setChecks();
                        }
                    }
                });
    }

    /**
     * Recomputes every tick from the model, so ticks not saved through 确定 are overwritten each
     * time the fragment is shown; a null model list unticks all entries.
     */
    private void setChecks() {
        List<ChangeClassEntity> chosen = act.getAssignmentModel().getClase();
        for (ChangeClassEntity entity : datas) {
            boolean check = false;
            if (chosen != null) {
                for (ChangeClassEntity e : chosen) {
                    check |= TextUtils.equals(e.getClassId(), entity.getClassId());
                }
            }
            entity.setCheck(check);
        }
        adapter.setDatas(datas);
    }
}
