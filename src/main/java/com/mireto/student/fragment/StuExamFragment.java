/*
 * Shows the student's exams as a paged list, 20 per page; the server returns exams grouped by
 * date, and dealDatas flattens the groups into one list for the adapter. Pull-to-refresh resets to
 * page 1, load-more advances pageNo before requesting, and every failure path steps pageNo back so
 * the next attempt asks for the same page. Tapping a row opens either the offline exam overview or
 * the online answer screen. initDatas and clealAll are public so the host can clear and reload the
 * list.
 */
package com.mireto.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.activity.StuExamAnswerActivity;
import com.mireto.student.activity.StuExamGeneralActivity;
import com.mireto.student.adapter.StuPanelAdapter;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.entity.examModel.ExamTeaModel;
import com.mireto.teacher.model.ExamTeaResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生--考试列表（每页20条，按日期分组）
 */
public class StuExamFragment extends Fragment {

    private Context mContext;
    private View view;
    private ListView lv_exam;
    private SmartRefreshLayout refresh;
    private StuPanelAdapter adapter;
    private List<ExamTeaModel> examDatas = new ArrayList<>();
    /**
     * The page to request next; it is moved before the request and rolled back on failure, never
     * below 1.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.stu_f_panel_list, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);
        lv_exam = (ListView) view.findViewById(R.id.edu_f_panel_list);
        adapter = new StuPanelAdapter(mContext, examDatas);
        lv_exam.setAdapter(adapter);
        initDatas();
        setClick();
    }

    public void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            // Rolling back keeps pageNo on the last page actually loaded: on page 2, a load-more
            // makes it 3, a failure here brings it back to 2, and the next load-more asks for page
            // 3 again.
            if (pageNo > 1) {
                pageNo--;
            }
        } else {
            String url = "https://www.learnapp.example/api/tcExamination/getListByStudent?userId=" + SharedPreferencesUtil.getString(mContext, "userId")
                    + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
            OkGo.<PageModel<List<ExamTeaResponse>>>get(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<ExamTeaResponse>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<ExamTeaResponse>>> response) {
                            // The body goes through checkError first; only when it reports no
                            // error is the page's list merged.
                            boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                            if (!error) {
                                dealDatas(response.body().getList());
                            } else if (pageNo > 1) {
                                pageNo--;
                            }
                        }

                        @Override
                        public void onError(Response<PageModel<List<ExamTeaResponse>>> response) {
                            super.onError(response);
                            if (pageNo > 1) {
                                pageNo--;
                            }
                        }
                    });
        }
    }

    /**
     * 清空列表并回到第一页，之后的 initDatas 重新加载
     */
    public void clealAll() {
        examDatas.clear();
        pageNo = 1;
    }

    private void dealDatas(List<ExamTeaResponse> data) {
        // Page 1 replaces the list; later pages append to it.
        if (pageNo == 1) {
            examDatas.clear();
        }
        for (ExamTeaResponse model : data) {
            String date = model.getDate();
            // i counts positions within one date group and size is that group's item count, and
            // both pick each row's background shape.
            int i = 0, size = model.getDatas().size();
            for (ExamTeaModel child : model.getDatas()) {
                // Only the first exam of a group carries the date label, so the date shows once
                // per group; for a group of 3, i runs 0, 1, 2 and only i = 0 gets the date.
                if (i == 0) {
                    child.setLeft_date(date);
                }
                child.setBgType(StuHomeWorkFragment.bgType(i, size));
                i++;
                examDatas.add(child);
            }
        }
        adapter.setDatas(examDatas);
    }

    /**
     * 线上考试：未开考只提示，其余进入答题页（请求码14，返回202时主页刷新列表），已录成绩的以状态3只看不答。
     * 线下考试：进入考试概览，recordId 取 stuExamIds 的最后一个，没有则为 "new"
     */
    private void openExam(ExamTeaModel entity) {
        Intent intent = new Intent();
        intent.putExtra("eid", entity.getId());
        // Offline exams are recognized by either type value, the code "exam_offline" or the
        // display text, and go to the overview whatever their status.
        if (TextUtils.equals(entity.getType(), "exam_offline") || TextUtils.equals(entity.getType(), "线下考试")) {
            String stuExamIds = entity.getStuExamIds();
            String recordId = "new";
            if (!TextUtils.isEmpty(stuExamIds)) {
                // The last comma-separated id is used: "5,9,12" gives "12"; an empty value keeps
                // "new".
                String[] ids = stuExamIds.split(",");
                recordId = ids[ids.length - 1];
            }
            intent.setClass(mContext, StuExamGeneralActivity.class);
            intent.putExtra("fragment", "StuExamGeneralFragment");
            intent.putExtra("recordId", recordId);
            intent.putExtra("content", TextUtils.isEmpty(entity.getContent()) ? "" : entity.getContent());
            startActivity(intent);
        } else if (TextUtils.equals(entity.getStatus(), "not_open")) {
            ToastUtil.showShortToast("尚未开考，请耐心等待~!");
        } else {
            intent.setClass(mContext, StuExamAnswerActivity.class);
            intent.putExtra("status", TextUtils.equals(entity.getStatus(), "recorded") ? 3 : 0);
            // Started through the host activity, so the result arrives in the activity's
            // onActivityResult rather than this fragment's.
            getActivity().startActivityForResult(intent, 14);
        }
    }

    private void setClick() {
        lv_exam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes examDatas directly, since the adapter is built over
                // that same list.
                openExam(examDatas.get(position));
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo = 1;
                initDatas();
                // Ends the refresh animation after 1000 ms without waiting for the response.
                refreshlayout.finishRefresh(1000);
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request; initDatas steps it back if the request cannot be
                // made or fails.
                pageNo++;
                initDatas();
                refreshlayout.finishLoadmore();
            }
        });
    }
}
