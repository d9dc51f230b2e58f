/*
 * Shows the overview of one homework: a header with class name and content, a submitted-count line
 * from the host activity's HwStats, and a question list filled from the homework fetched by the
 * activity's hid. It lives inside QuestionCommonActivity and navigates by calling switchFragment
 * with the activity's numbered screens, storing the tapped question index with setPosition first.
 * The activity also carries shared flags: this fragment sets canRemark from the stats and reloads
 * when it is shown again while the activity's refresh flag is set.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.HomeWorkReadActivity;
import com.mireto.teacher.activity.QuestionCommonActivity;
import com.mireto.teacher.adapter.QuestionGeneralAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.HWQuestionModel;
import com.mireto.teacher.entity.HomeWorkFullModel;
import com.mireto.teacher.entity.HwStats;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题概况: 一份作业的题目及每题的答题统计
 */
public class QuestionGeneralFragment extends Fragment {

    private Context mContext;
    private View view;
    private QuestionCommonActivity act;
    private ImageView imv_back;
    private TextView tv_content, tv_stats;
    private ListView listview;

    /**
     * The same list object is handed to the adapter and refilled in place on each load.
     */
    private List<HWQuestionModel> datas = new ArrayList<>();
    private QuestionGeneralAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (QuestionCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view keeps initView, and the first load in it, to one run per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_question_general, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //单题中更改过判定后回到概况时重新加载统计
        if (!hidden && act.isRefresh()) {
            // The flag is cleared before reloading, so a later show does not reload again unless
            // something sets it anew.
            act.setRefresh(false);
            initDatas();
        }
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_que_general_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("答题概况");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        tv_content = (TextView) view.findViewById(R.id.edu_f_que_general_content);
        tv_stats = (TextView) view.findViewById(R.id.edu_f_que_general_stats);
        listview = (ListView) view.findViewById(R.id.edu_f_que_general_list);
        adapter = new QuestionGeneralAdapter(mContext, datas);
        listview.setAdapter(adapter);

        // Stats come from the host activity; when they are null no count is shown and canRemark is
        // false. With 30 students and 28 reviewed, 28 < 30 gives true; with 30 reviewed it gives
        // false.
        HwStats hwStats = act.getHwStats();
        if (hwStats != null) {
            // For 25 of 30 students submitted this reads "已提交 25/30".
            tv_stats.setText("已提交 " + hwStats.getCommittedStudentCount() + "/" + hwStats.getClassStudentCount());
        }
        //批阅中的作业可以更改学生答案的判定
        act.setCanRemark(hwStats != null && hwStats.getReviewedCount() < hwStats.getClassStudentCount());

        initDatas();
        setClick();
    }

    /**
     * 请求作业及其题目
     */
    private void initDatas() {
        // Offline, a toast is shown and the list keeps its current contents.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        // The homework id comes from the host activity, so every screen it hosts works on the same
        // homework.
        String url = "https://www.eduapp.example/api/homework/get?id=" + act.getHid();
        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                        if (!error) {
                            try {
                                HomeWorkFullModel<?> model = Convert.fromJson(json, HomeWorkFullModel.class);
                                tv_content.setText(model.getMyClassName() + " " + model.getContent());
                                // Cleared before adding, so a reload replaces the questions
                                // instead of appending a second copy.
                                datas.clear();
                                datas.addAll(model.getQuestionList());
                                for (HWQuestionModel child : datas) {
                                    // Each question's content goes through SpannerUtil with the
                                    // adapter passed along, before setDatas refreshes the list.
                                    SpannerUtil.dealContent(mContext, child, adapter);
                                }
                                adapter.setDatas(datas);
                            } catch (Exception e) {
                                // Any failure while parsing or filling the list is only logged; no
                                // error is shown.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        //某一题 → 单题概况
        adapter.setCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object position) {
                // The adapter reports the tapped index as an Integer; it is stored on the activity
                // before switching, so the single-question screen can read which question to show.
                act.setPosition((Integer) position);
                act.switchFragment(5);
            }
        });
        //提交情况 → 批阅
        tv_stats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the review screen in its own activity, naming the fragment to host through
                // the "fragment" extra.
                Intent intent = new Intent(mContext, HomeWorkReadActivity.class);
                intent.putExtra("fragment", "HomeWReadOverFragment");
                startActivity(intent);
            }
        });
        view.findViewById(R.id.edu_f_que_general_handin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handin, praise and rank buttons each switch to one of the activity's
                // numbered screens.
                act.switchFragment(2);
            }
        });
        view.findViewById(R.id.edu_f_que_general_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(3);
            }
        });
        view.findViewById(R.id.edu_f_que_general_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(4);
            }
        });
    }
}
