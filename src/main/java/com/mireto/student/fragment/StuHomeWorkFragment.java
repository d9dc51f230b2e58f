/*
 * Shows the student's homework list, fetched 20 items per page from the server. The list is
 * flattened into one adapter list where each row carries its position type within its date group,
 * and the first row of each group carries the date. The first view creation, pull-to-refresh and a
 * RefreshMixEvent with refresh set all load page 1, which replaces the list; load-more increments
 * pageNo and appends. pageNo is shared by all these paths and is stepped back whenever a request
 * cannot be made or fails, so the next load-more asks for the same page again.
 */
package com.mireto.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.mireto.student.activity.StuHWGeneralActivity;
import com.mireto.student.adapter.StuHWPanelAdapter;
import com.mireto.student.entity.RefreshMixEvent;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.entity.HomeWorkFullModel;
import com.mireto.teacher.entity.StuHomework;
import com.mireto.teacher.model.HwResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学生--作业列表（每页20条，按日期分组）。提交作业后（RefreshMixEvent）重新加载第一页。
 */
public class StuHomeWorkFragment extends Fragment {

    private Context mContext;
    private View view;
    private ListView lv_homework;
    private SmartRefreshLayout refresh;
    private StuHWPanelAdapter adapter;
    /**
     * Owned here and given to the adapter once; dealDatas changes this same list and hands it
     * back, so clearing it on page 1 also empties what the adapter shows until the new rows are
     * added.
     */
    private List<HomeWorkFullModel> hwDatas = new ArrayList<>();
    /**
     * 1-based number of the last page requested; it never drops below 1 because every rollback
     * first checks pageNo > 1.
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
        // The inflated view is kept across onCreateView calls, so initView, and with it the
        // EventBus registration and the first load, runs once per fragment instance; EventBus
        // throws if the same subscriber registers twice.
        if (view == null) {
            view = inflater.inflate(R.layout.stu_f_panel_list, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);
        lv_homework = (ListView) view.findViewById(R.id.edu_f_panel_list);
        adapter = new StuHWPanelAdapter(mContext, hwDatas);
        lv_homework.setAdapter(adapter);
        EventBus.getDefault().register(this);
        initDatas();
        setClick();
    }

    /**
     * Delivered on the main thread because it resets pageNo and changes the adapter's list; only
     * an event whose isRefresh() is true reloads, and it always starts from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshMixEvent event) {
        if (event.isRefresh()) {
            pageNo = 1;
            initDatas();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initDatas() {
        // With no network nothing is requested, and a page number that load-more just incremented
        // is undone, e.g. 3 → 4 → back to 3.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            if (pageNo > 1) pageNo--;
        } else {
            String url = "https://www.edu-service.example/api/homework/getListByStudent?userId=" + SharedPreferencesUtil.getString(mContext, "userId")
                    + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
            OkGo.<PageModel<List<HwResponse>>>get(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<HwResponse>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<HwResponse>>> response) {
                            // The error check runs before getList() is read, so a failed reply
                            // never reaches dealDatas.
                            boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                            if (!error) {
                                dealDatas(response.body().getList());
                            } else if (pageNo > 1) {
                                pageNo--;
                            }
                        }

                        @Override
                        public void onError(Response<PageModel<List<HwResponse>>> response) {
                            super.onError(response);
                            // The same rollback as the offline case: a failed page 4 leaves pageNo
                            // at 3, so the next load-more asks for page 4 again.
                            if (pageNo > 1) pageNo--;
                        }
                    });
        }
    }

    /**
     * 第一页替换，之后的页追加。每组第一行带日期；bgType：单行1，多行为 2、4…、3
     */
    private void dealDatas(List<HwResponse> data) {
        // Replace or append is decided from pageNo when the reply arrives, not when the request
        // was sent.
        if (pageNo == 1) {
            hwDatas.clear();
        }
        for (HwResponse model : data) {
            String date = model.getDate();
            // i counts rows within one date group only and restarts at 0 for each HwResponse.
            int i = 0, size = model.getDatas().size();
            for (HomeWorkFullModel child : model.getDatas()) {
                if (i == 0) {
                    child.setLeft_date(date);
                }
                child.setBgType(bgType(i, size));
                i++;
                hwDatas.add(child);
            }
        }
        adapter.setDatas(hwDatas);
    }

    /**
     * 组内第 i 行（共 size 行）的 bgType：单行1，多行为 2、4…、3
     */
    static int bgType(int i, int size) {
        // This test must come first: a one-row group has both i == 0 and i == size - 1 and would
        // otherwise get 2. For size 3 the rows get 2, 4, 3; for size 1 the row gets 1.
        if (i == 0 && i == size - 1) {
            return 1;
        } else if (i == 0) {
            return 2;
        } else if (i == size - 1) {
            return 3;
        }
        return 4;
    }

    private void setClick() {
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo = 1;
                initDatas();
                // The header closes after 1000 ms whatever the request does; the list changes
                // later, when the reply arrives.
                refreshlayout.finishRefresh(1000);
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pageNo++;
                initDatas();
                // The footer closes at once, before the reply for the new page comes back.
                refreshlayout.finishLoadmore();
            }
        });
        // 未提交的作业进入作答概览，已提交/已批改的进入带评论的页面
        lv_homework.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes hwDatas directly, because the adapter shows exactly this list.
                HomeWorkFullModel model = hwDatas.get(position);
                StuHomework stuHomework = model.getStuHomework();
                Intent intent = new Intent(mContext, StuHWGeneralActivity.class);
                if (stuHomework == null || stuHomework.getStatus() == 0) {
                    intent.putExtra("fragment", "StuHWGeneralFragment");
                } else {
                    intent.putExtra("fragment", "StuAlreadyParentFragment");
                }
                // The "fragment" extra picks which screen StuHWGeneralActivity shows, and this id
                // names the homework it opens.
                intent.putExtra("hid", model.getId());
                startActivity(intent);
            }
        });
    }
}
