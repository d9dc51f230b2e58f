/*
 * Shows the teacher's homework as a paged list grouped by date, with a fixed header row for
 * assigning new homework, inside TeacherMainActivity. initDatas fetches page pageNo (size
 * pageSize) for the stored userId. dealDatas flattens each HwTeaResponse day group into hwDatas
 * and marks rows with a date label and a bgType for their place in the group. Pull-to-refresh
 * resets pageNo to 1 and load-more raises it; offline, error and failed loads lower it again, so
 * the next load-more asks for the same page. Row taps open other activities through the main
 * activity with request code 12.
 */
package com.mireto.teacher.fragment;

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
import android.widget.ImageView;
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
import com.mireto.common.view.MDMenuPop;
import com.mireto.teacher.activity.HomeWorkCommonActivity;
import com.mireto.teacher.activity.QuestionCommonActivity;
import com.mireto.teacher.activity.TeacherMainActivity;
import com.mireto.teacher.adapter.HWPanelAdapter;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.entity.HomeWorkTeaModel;
import com.mireto.teacher.entity.HwStats;
import com.mireto.teacher.model.HwTeaResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkFragment extends Fragment {

    private Context mContext;
    private TeacherMainActivity act;
    private View view;
    private ListView lv_homework;

    /**
     * Rows are kept in display order; ListView position p maps to index p - 1 because of the
     * header.
     */
    private List<HomeWorkTeaModel> hwDatas = new ArrayList<>();//作业数据层
    private SmartRefreshLayout refresh;//下拉刷新
    /**
     * One-based page number; it never drops below 1 when a failure rolls it back.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private HWPanelAdapter adapter;
    private ImageView imv_filter;//过滤器
    private LinearLayout ll_top;//全布置的作业
    private LinearLayout ll_header;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must be a TeacherMainActivity; the click handlers also cast mContext to it.
        act = (TeacherMainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view==null){
            view = inflater.inflate(R.layout.tea_f_home_work,container,false);
            initView();
        }
        return view;
    }

    private void initView() {

        imv_filter = (ImageView) view.findViewById(R.id.edu_f_homework_filter);

        // The filter stays hidden, though setClick still attaches its popup handler.
        imv_filter.setVisibility(View.INVISIBLE);//默认隐藏

        refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);

        //先把第一行布置的作业写在header上
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.edu_i_listview_top, null);
        TextView content = (TextView) headerView.findViewById(R.id.edu_i_panel_tv_head);
        ll_header = (LinearLayout) headerView.findViewById(R.id.edu_i_ll_top);
        content.setText("+布置新作业");

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        headerView.setLayoutParams(params);

        lv_homework = (ListView) view.findViewById(R.id.edu_f_homework_list);
        adapter = new HWPanelAdapter(mContext, hwDatas);
        // The header is added before setAdapter, which older Android versions require, and it
        // takes position 0.
        lv_homework.addHeaderView(headerView);
        lv_homework.setAdapter(adapter);

        ll_top = (LinearLayout) view.findViewById(R.id.edu_i_ll_hw_first_top);
        // This block starts hidden; its click listener is still set and opens the same assignment
        // screen as the header row.
        ll_top.setVisibility(View.GONE);
        initDatas();
        setClick();
    }

    public void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast("网络失败");
            // A load-more has already raised pageNo, so it is lowered back, e.g. 3 becomes 2; page
            // 1 stays 1.
            if (pageNo>1){
                pageNo--;
            }
        }else {
            // userId, pageNo and pageSize are joined into the query unencoded.
            String url = "https://www.school.example/api/homework/getListByTeacher?userId="+ SharedPreferencesUtil.getString(mContext, "userId")+
                    "&pageNo="+pageNo +"&pageSize="+pageSize;
            OkGo.<PageModel<List<HwTeaResponse>>>get(url)
                    .cacheKey("HomeWorkFragment_teacher"+SharedPreferencesUtil.getString(mContext, "userId"))
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<HwTeaResponse>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<HwTeaResponse>>> response) {
                            boolean error = ConnectUtil.checkError(mContext,response.body(), "");
                            if (!error){
                                List<HwTeaResponse> data = response.body().getList();
                                try {
                                    dealDatas(data);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }else if (pageNo>1){
                                pageNo--;
                            }
                        }

                        @Override
                        public void onError(Response<PageModel<List<HwTeaResponse>>> response) {
                            super.onError(response);
                            // A network failure rolls the page back the same way.
                            if (pageNo>1){
                                pageNo--;
                            }
                        }

                        @Override
                        public void onCacheSuccess(Response<PageModel<List<HwTeaResponse>>> response) {
                            // Any cache hit is handled exactly like a network result.
                            onSuccess(response);
                        }
                    });
        }
    }


    private void dealDatas(List<HwTeaResponse> data) {

        // Page 1 replaces the list; later pages append to it.
        if (pageNo==1){
            hwDatas.clear();
        }

        // The list is made visible either way; the header background is set only when there is at
        // least one row, old or new.
        if (hwDatas.isEmpty()&&data.isEmpty()){
            lv_homework.setVisibility(View.VISIBLE);


        }else {

            lv_homework.setVisibility(View.VISIBLE);
            ll_header.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_panel_topbg));

        }

        // j counts date groups in the list, starting at 1 when earlier pages are already shown, and
        // i counts homework within one group. In the first group, a size of 3 gives bgTypes 4, 4,
        // 3, and the date goes on the first row unless it is "今天". In later groups, a size of 3
        // gives 2, 4, 3 with the date on the first row, and a size of 1 gives 1 with the date.
        int j = hwDatas.isEmpty() ? 0 : 1;//外层循环索引
        // Each day group starts fresh at i = 0, so a date split across two pages gets a new group,
        // with its date label, on the second page.
        for (HwTeaResponse model:data){
            String date = model.getDate();
            int i = 0;//内层循环索引
            // A null getDatas() throws here; the caller's catch logs it and rows added up to that
            // point stay in hwDatas.
            int size = model.getDatas().size();//当天的作业数
            for (HomeWorkTeaModel child:model.getDatas()){
                if (j==0){
                    if (i==0&&!TextUtils.equals("今天",date)){
                        child.setLeft_date(date);
                    }
                    if (i==(size-1)){
                        child.setBgType(3);
                    }else {
                        child.setBgType(4);
                    }
                }else {
                    if (i==0&&i==(size-1)){
                        child.setLeft_date(date);
                        child.setBgType(1);
                    }else if (i==0&&i!=(size-1)){
                        child.setLeft_date(date);
                        child.setBgType(2);
                    }else if (i==(size-1)){
                        child.setBgType(3);
                    }else {
                        child.setBgType(4);
                    }
                }
                i++;
                hwDatas.add(child);
            }
            // Only whether j is 0 matters, so the first-group rules apply to at most one group per
            // call.
            j++;
        }

        // The whole accumulated list is passed, not just the new page.
        adapter.setDatas(hwDatas);

    }

    private void setClick() {
        imv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MDMenuPop pop = new MDMenuPop(act);
                pop.showAtLocation(v);
            }
        });

        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo=1;
                initDatas();
                // The refresh animation ends after 1000 ms, whether or not the response has
                // arrived.
                refreshlayout.finishRefresh(1000);
            }
        });

        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before fetching, and the load-more indicator is closed at
                // once without waiting for the result.
                pageNo++;
                initDatas();
                refresh.finishLoadmore();
            }
        });

        ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, HomeWorkCommonActivity.class);
                intent.putExtra("fragment","AssignmentFragment");
                // mContext is the activity from onAttach, so the result comes back to
                // TeacherMainActivity with request code 12.
                TeacherMainActivity activity = (TeacherMainActivity)mContext;
                activity.startActivityForResult(intent,12);
            }
        });

        lv_homework.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row added in initView.
                if (position==0){
                    Intent intent = new Intent();
                    intent.setClass(mContext, HomeWorkCommonActivity.class);
                    intent.putExtra("fragment","AssignmentFragment");
                    TeacherMainActivity activity = (TeacherMainActivity)mContext;
                    activity.startActivityForResult(intent,12);
                }else {
                    // An empty list means the tapped row is not backed by data, so nothing
                    // happens.
                    if (!hwDatas.isEmpty()){
                        HomeWorkTeaModel entity = hwDatas.get(position-1);
                        HwStats hwStats = entity.getHwStats();
                        Intent intent = new Intent();
                        // Whether or not all students are reviewed, the same intent carrying hid
                        // and HwStats is built; without HwStats only hid is sent.
                        if (hwStats!=null){
                            if (hwStats.getReviewedCount()<hwStats.getClassStudentCount()){
                                intent.setClass(mContext, QuestionCommonActivity.class);
                                intent.putExtra("fragment","QuestionGeneralFragment");
                                intent.putExtra("hid",entity.getId());
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("HwStats",hwStats);
                                intent.putExtras(mBundle);
                            }else {
                                intent.setClass(mContext, QuestionCommonActivity.class);
                                intent.putExtra("fragment","QuestionGeneralFragment");
                                intent.putExtra("hid",entity.getId());
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("HwStats",hwStats);
                                intent.putExtras(mBundle);
                            }
                        }else {
                            intent.setClass(mContext, QuestionCommonActivity.class);
                            intent.putExtra("fragment","QuestionGeneralFragment");
                            intent.putExtra("hid",entity.getId());
                        }
                        TeacherMainActivity activity = (TeacherMainActivity)mContext;
                        activity.startActivityForResult(intent,12);
                    }
                }
            }
        });

    }

    /**
     * Empties the rows and resets to page 1 without reloading or notifying the adapter; the next
     * initDatas call refills the list.
     */
    public void clealAll() {
        hwDatas.clear();
        pageNo=1;
    }
}
