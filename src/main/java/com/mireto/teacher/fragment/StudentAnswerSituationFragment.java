/*
 * Shows one student's results for one homework: a list of the student's answered questions and a
 * five-bar chart counting answers graded S, A, B, C and D. The homework id, student id and student
 * name come from the host QuestionCommonActivity. initDatas fetches getStudentHomework with them,
 * refills the shared datas list behind StudentASAdapter, and stores the parsed StudentAnswerInfo
 * in info for setDatas to turn into chart bars. The request runs on first view creation, on every
 * resume and whenever the fragment is shown again; hiding it stops the shared InstancePlayer.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.EmpPositions;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.SingleBarTwoColorChartView;
import com.mireto.teacher.activity.QuestionCommonActivity;
import com.mireto.teacher.adapter.StudentASAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.QuestionModel;
import com.mireto.teacher.entity.StudentAnswerInfo;

import java.util.ArrayList;
import java.util.List;

//作业班级学生作答情况
public class StudentAnswerSituationFragment extends Fragment {

    /**
     * Cast in onAttach, so only QuestionCommonActivity can host this fragment; initDatas reads
     * hid, sid and the student name from it.
     */
    private QuestionCommonActivity act;
    private Context mContext;
    private View view;
    private LinearLayout ll_headview;
    private TextView tv_title, tv_Name;
    private ImageView imv_back;
    private ListView listview;

    private StudentASAdapter adapter;
    /**
     * The same list object is given to the adapter's constructor and later cleared and refilled in
     * place.
     */
    private List<QuestionModel> datas = new ArrayList<>();
    /**
     * Null until the first successful response; setDatas draws an empty chart while it is null.
     */
    private StudentAnswerInfo info;

    private SingleBarTwoColorChartView statisView;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (QuestionCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null){
            view = inflater.inflate(R.layout.tea_f_student_answer_situation,container,false);
            initView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires a new request each time the fragment resumes, on top of the one from initView on
        // first creation.
        initDatas();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            initDatas();  //当fragment由隐藏到显示时刷新数据
        }else {
            //当fragment由显示到隐藏时停止播放录音
            if (InstancePlayer.getInstance() != null) {
                InstancePlayer.getInstance().stop();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The chart view is looked up only here, after initView, so a reply that arrives before
        // this point skips the chart and this call draws it from whatever info holds.
        statisView = view.findViewById(R.id.edu_f_stu_answer_statis);
        setDatas();
    }

    private void initView() {
        ll_headview = view.findViewById(R.id.edu_f_stu_answer_head);
        tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("学生姓名");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        listview = view.findViewById(R.id.edu_f_stu_answer_listview);
        adapter = new StudentASAdapter(mContext, datas);
        listview.setAdapter(adapter);

        tv_Name = view.findViewById(R.id.edu_f_stu_answer_Name);

        initDatas();
        setClick();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // The header and name label are set before the id check, so they update even when no
            // request follows.
            tv_title.setText(act.getsName());
            tv_Name.setText(act.getsName() + " 学生作业统计");

            String hid = act.getHid();
            String sid = act.getSid();
            if (TextUtils.isEmpty(hid) | TextUtils.isEmpty(sid)) {
                // Either id being empty stops here with no request and no message.
                return;
            }
            String url = "https://www.learnhub.example/api/homework/getStudentHomework?hid=" + hid + "&sid=" + sid;
            // The cache key includes sid, for example sid "7" gives
            // "StudentAnswerSituationFragment_student7".
            OkGo.<String>get(url).cacheKey("StudentAnswerSituationFragment_student" + sid).cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                            if (!error) {
                                try {
                                    info = Convert.fromJson(json, StudentAnswerInfo.class);
                                    // A reply without qaListPage or its list throws inside this
                                    // block and falls to the catch below, which shows the failure
                                    // toast.
                                    List<QuestionModel> list = info.getQaListPage().getList();
                                    datas.clear();
                                    datas.addAll(list);

                                    //更新数据adapter
                                    for (QuestionModel child : datas) {
                                        // Each question is passed to SpannerUtil.dealContent
                                        // together with the adapter before the adapter receives
                                        // the full list.
                                        SpannerUtil.dealContent(mContext,child,adapter);
                                    }
                                    adapter.setDatas(datas);

                                    // statisView is still null if the reply beats
                                    // onActivityCreated; that method then draws the chart itself.
                                    if (statisView != null){
                                        setDatas();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showShortToast("请求失败");
                                }
                            }
                        }

                        @Override
                        public void onCacheSuccess(Response<String> response) {
                            // Cached replies take the same path as network ones.
                            onSuccess(response);
                        }
                    });
        }
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {  //返回
            @Override
            public void onClick(View v) {
                // Back asks the host to switch to fragment 5.
                act.switchFragment(5);
            }
        });
    }

    private void setDatas() {
        EmpPositions empPositions = new EmpPositions();
        List<EmpPositions.ObjectBean> data = new ArrayList<>();
        if (info != null){
            // Bars go in the fixed order S, A, B, C, D, each sized by its count from info; S is
            // labelled correct and D wrong.
            data.add(new EmpPositions.ObjectBean("S(正确)",info.getScount(),0));
            data.add(new EmpPositions.ObjectBean("A",info.getAcount(),0));
            data.add(new EmpPositions.ObjectBean("B",info.getBcount(),0));
            data.add(new EmpPositions.ObjectBean("C",info.getCcount(),0));
            data.add(new EmpPositions.ObjectBean("D(错误)",info.getDcount(),0));
        }
        empPositions.setObject(data);

        // Receives an empty list when info is null.
        statisView.setEmpPositions(empPositions);
    }
}
