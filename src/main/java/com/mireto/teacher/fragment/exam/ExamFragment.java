/*
 * Requests one page of the teacher's exams for the stored userId and flattens each date group into
 * examDatas. Every row gets a date label and a background type so the rows draw as cards under the
 * header. pageNo drives paging: page 1 replaces the list, pull-to-refresh resets to 1, and
 * load-more raises it only while the network is up. clealAll empties the list and resets paging
 * without notifying the adapter, so the next initDatas starts over. A row tap picks the results
 * page from the exam's type and status.
 */
package com.mireto.teacher.fragment.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.ExamDetailCommonActivity;
import com.mireto.teacher.activity.ExamPublicCommonActivity;
import com.mireto.teacher.activity.TeacherMainActivity;
import com.mireto.teacher.adapter.PanelAdapter;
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
 * The teacher's exam list (考试 page of MixFragment), fetched 20 per page and grouped by date like
 * HomeWorkFragment. The header publishes a new exam (result 102 reloads the list), a row opens the
 * exam's results.
 */
public class ExamFragment extends Fragment {

    private Context mContext;
    private View view;
    private ListView lv_exam;
    private List<ExamTeaModel> examDatas = new ArrayList<>();
    private SmartRefreshLayout refresh;
    /**
     * Read both when the URL is built and in dealDatas when the response arrives; changing it
     * while a request is in flight makes dealDatas judge that response by the new value.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private PanelAdapter adapter;
    private LinearLayout ll_header;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_home_work, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        // Reuses the homework layout, so its filter and first-top views are hidden here.
        view.findViewById(R.id.edu_f_homework_filter).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.edu_i_ll_hw_first_top).setVisibility(View.GONE);
        refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);

        View headerView = LayoutInflater.from(mContext).inflate(R.layout.edu_i_listview_top, null);
        TextView content = (TextView) headerView.findViewById(R.id.edu_i_panel_tv_head);
        ll_header = (LinearLayout) headerView.findViewById(R.id.edu_i_ll_top);
        content.setText("+发布新考试");
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

        lv_exam = (ListView) view.findViewById(R.id.edu_f_homework_list);
        adapter = new PanelAdapter(mContext, examDatas);
        // The header is added as non-selectable, so it takes no item clicks; its tap is handled on
        // ll_header. It still occupies list position 0.
        lv_exam.addHeaderView(headerView, null, false);
        lv_exam.setAdapter(adapter);
        initDatas();
        setClick();
    }

    public void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast("网络失败");
        } else {
            String userId = SharedPreferencesUtil.getString(mContext, "userId");
            String url = "https://www.school.example/api/tcExamination/getListByTeacher?userId=" + userId
                    + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
            OkGo.<PageModel<List<ExamTeaResponse>>>get(url)
                    .cacheKey("ExamFragment_teacher" + userId)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<ExamTeaResponse>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<ExamTeaResponse>>> response) {
                            // An empty message is passed, so any error text comes from checkError
                            // itself.
                            boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                            if (!error) {
                                // Any exception while grouping, such as a null list, is only
                                // printed. Rows added before it stay, but the adapter is not
                                // updated.
                                try {
                                    dealDatas(response.body().getList());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Same card layout as the homework list: the first date group continues the header card, every
     * later group is its own card with the date on its first row.
     */
    private void dealDatas(List<ExamTeaResponse> data) {
        // Only page 1 replaces the rows; later pages append.
        if (pageNo == 1) {
            examDatas.clear();
        }
        // Once any row exists, old or new, the header takes the top-card background. It is never
        // switched back.
        if (!(examDatas.isEmpty() && data.isEmpty())) {
            ll_header.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_panel_topbg));
        }
        // j counts date groups, and j == 0 only for the first group of a page loaded into an empty
        // list. Only that group continues the header card; on appended pages every group starts
        // its own card.
        int j = examDatas.isEmpty() ? 0 : 1;
        for (ExamTeaResponse model : data) {
            String date = model.getDate();
            int i = 0;
            int size = model.getDatas().size();
            for (ExamTeaModel child : model.getDatas()) {
                // The first row of each group gets the date, except when the first group of an
                // empty list is 今天, which stays unlabelled.
                if (i == 0 && (j > 0 || !TextUtils.equals("今天", date))) {
                    child.setLeft_date(date);
                }
                // Example, page 1: 今天 with two exams gets types 4 and 3 and no label; 昨天 with one
                // exam gets label 昨天 and type 1. A later group of three gets 2, 4, 3.
                if (j == 0) {
                    child.setBgType(i == size - 1 ? 3 : 4);
                } else if (i == 0) {
                    child.setBgType(size == 1 ? 1 : 2);
                } else {
                    child.setBgType(i == size - 1 ? 3 : 4);
                }
                i++;
                examDatas.add(child);
            }
            j++;
        }
        adapter.setDatas(examDatas);
    }

    private void setClick() {
        ll_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExamPublicCommonActivity.class);
                intent.putExtra("fragment", "ExamPublicGeneralFragment");
                ((TeacherMainActivity) mContext).startActivityForResult(intent, 12);
            }
        });
        lv_exam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row.
                ExamTeaModel entity = examDatas.get(position - 1);
                Intent intent = new Intent(mContext, ExamDetailCommonActivity.class);
                intent.putExtra("eid", entity.getId());
                //线下考试成绩未录入时先录成绩
                boolean offline = TextUtils.equals(entity.getType(), "线下考试") || TextUtils.equals(entity.getType(), "exam_offline");
                // Offline exams whose status is not "recorded" open score entry; every other exam
                // opens the completed results.
                if (offline && !TextUtils.equals(entity.getStatus(), "recorded")) {
                    intent.putExtra("fragment", "ExamResultInputFragment");
                } else {
                    intent.putExtra("fragment", "ExamCompleteFragment");
                }
                startActivity(intent);
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo = 1;
                initDatas();
                // The indicator closes after one second, whatever the request's outcome.
                refreshlayout.finishRefresh(1000);
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Offline, pageNo is not raised, so initDatas only shows its toast and a later
                // retry asks for the same next page.
                if (ConnectUtil.isNetworkConnected(mContext)) {
                    pageNo++;
                }
                initDatas();
                // Closes the load-more indicator at once, before the response arrives.
                refresh.finishLoadmore();
            }
        });
    }

    /**
     * Does not refresh the adapter, so the old rows stay on screen until the next response is
     * handled.
     */
    public void clealAll() {
        examDatas.clear();
        pageNo = 1;
    }
}
