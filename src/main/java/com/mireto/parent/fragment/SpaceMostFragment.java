/*
 * Home space tab: shows a name and school passed in through setInfo, and a feed of space posts
 * fetched page by page for the stored userId. initView builds the list and starts the first load;
 * pull-to-refresh sets pageNo to 1, and load-more increments it before calling initDatas. Each
 * response for page 1 clears datas, while later pages append. When a page fails, pageNo steps back
 * so the next load-more asks for the same page again. A RefreshEvent whose isRefresh is true
 * reloads from page 1 once the view exists, and the header buttons open the user's own space, the
 * search and a new post.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.UpLoadUtil;
import com.mireto.common.view.NormalDecoration;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.activity.SpaceGeralActivity;
import com.mireto.parent.adapter.SpaceRecyAdapter;
import com.mireto.parent.entity.RefreshEvent;
import com.mireto.parent.entity.SpaceDynamicModel;
import com.mireto.teacher.callback.PageCallback;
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
 * 空间: the home tab of every role. Shows the user's name and school and the space feed, loaded
 * in pages of pageSize (10) by pull-to-refresh and load-more. The header leads to the user's own
 * space, the space search and a new post (新鲜事); a RefreshEvent (a post or a follow) reloads.
 */
public class SpaceMostFragment extends Fragment {
    /**
     * Inflated once and returned on later onCreateView calls.
     */
    private View view;
    private Context mContext;
    private TextView tv_name, tv_company;
    private SmartRefreshLayout refresh;
    private RecyclerView lv_space;
    private SpaceRecyAdapter adapter;
    /**
     * Given to SpaceRecyAdapter at construction and passed again through setDatas after every
     * response.
     */
    private List<SpaceDynamicModel> datas = new ArrayList<>();
    /**
     * One-based page for the next request; load-more raises it first, and failed loads roll it
     * back.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Held in fields so setInfo can be called before the view exists; showInfo copies them across
     * once the text views are found.
     */
    private String name;
    private String companyName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        // Skips events that arrive before onCreateView, when there is no adapter yet; initView
        // makes the first load itself.
        if (event.isRefresh() && view != null) {
            pageNo = 1;
            initDatas();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_space_most, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_space_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("空间");
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        tv_name = (TextView) view.findViewById(R.id.edu_f_space_name);
        tv_company = (TextView) view.findViewById(R.id.edu_f_space_company);
        // Displays anything setInfo stored before the view existed.
        showInfo();
        refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);
        lv_space = (RecyclerView) view.findViewById(R.id.edu_f_space_list);
        lv_space.setLayoutManager(new LinearLayoutManager(mContext));
        lv_space.addItemDecoration(new NormalDecoration(ContextCompat.getColor(mContext, R.color.small_line_bg), (int) mContext.getResources().getDimension(R.dimen.one)));
        adapter = new SpaceRecyAdapter(mContext, datas);
        // The loading state stays on until the first response or error turns it off.
        adapter.setShowLoading(true);
        // Width left after 40dp is taken from the screen, split three ways; if dip2px returns 120
        // on a 1080px screen, this gives (1080 − 120) / 3 = 320.
        adapter.setRawWidth((mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(mContext, 40f)) / 3);
        lv_space.setAdapter(adapter);
        initDatas();
        setClick();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            // A load-more has already raised pageNo, so it is undone here; page 1 is never
            // lowered.
            if (pageNo > 1) {
                pageNo--;
            }
        } else {
            // Captures the page this request is for, because pageNo can change through another
            // refresh or load-more before the response arrives.
            final int requestPage = pageNo;
            String userId = SharedPreferencesUtil.getString(mContext, "userId");
            String url = "https://edu-app.example/api/space/msg/page?userId=" + userId + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
            OkGo.<PageModel<List<SpaceDynamicModel>>>get(url).cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<SpaceDynamicModel>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<SpaceDynamicModel>>> response) {
                            adapter.setShowLoading(false);
                            boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                            // A page-1 response clears the rows first, so a refresh replaces the
                            // feed instead of appending to it.
                            if (requestPage == 1) {
                                datas.clear();
                            }
                            // Rolls back only if pageNo still equals this request's page. For
                            // example, if load-more to 3 fails while pageNo is 3, it drops to 2
                            // and the next load-more asks for 3 again; if a refresh has already
                            // reset it to 1, it is left alone.
                            if (error && requestPage > 1 && pageNo == requestPage) {
                                pageNo--;
                            }
                            if (!error) {
                                for (SpaceDynamicModel model : response.body().getList()) {
                                    // Each post goes through SpaceUtil.dealModel with its scope
                                    // type, and a head lookup runs when it has a head id; both
                                    // helpers get the adapter along with the model.
                                    SpaceUtil.dealModel(model, model.getScopeType(), adapter);
                                    if (!TextUtils.isEmpty(model.getHeadId())) {
                                        UpLoadUtil.getHeadURL(model.getHeadId(), model, adapter);
                                    }
                                    datas.add(model);
                                }
                            }
                            // Runs whether or not the body was an error, so the list always
                            // reflects datas after any response.
                            adapter.setDatas(datas);
                        }

                        @Override
                        public void onError(Response<PageModel<List<SpaceDynamicModel>>> response) {
                            super.onError(response);
                            ToastUtil.showShortToast("请求失败");
                            // Same rollback rule as the error branch of onSuccess.
                            if (requestPage > 1 && pageNo == requestPage) {
                                pageNo--;
                            }
                            adapter.setShowLoading(false);
                            // Clears the loading state and re-binds the rows that are already
                            // held, so a failure keeps what was shown.
                            adapter.setDatas(datas);
                        }
                    });
        }
    }

    private void setClick() {
        view.findViewById(R.id.edu_f_space_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpace("MySpaceFragment");
            }
        });
        view.findViewById(R.id.edu_f_space_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpace("SpaceSearchFragment");
            }
        });
        view.findViewById(R.id.edu_f_space_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SpaceGeralActivity.class));
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo = 1;
                initDatas();
                // The header closes after a fixed 1000 ms, whatever the request does; load-more
                // closes at once.
                refreshlayout.finishRefresh(1000);
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pageNo++;
                initDatas();
                refreshlayout.finishLoadmore();
            }
        });
    }

    /**
     * The own-space and search buttons share SpaceCommonActivity and differ only in the "fragment"
     * extra.
     */
    private void startSpace(String fragment) {
        Intent intent = new Intent(mContext, SpaceCommonActivity.class);
        intent.putExtra("fragment", fragment);
        startActivity(intent);
    }

    private void showInfo() {
        // tv_name is null until initView runs; until then the values wait in name and companyName.
        if (tv_name != null) {
            tv_name.setText(name);
            tv_company.setText(companyName);
        }
    }

    /**
     * The user's name and school; kept until the view exists.
     */
    public void setInfo(String name, String companyName) {
        this.name = name;
        this.companyName = companyName;
        showInfo();
    }
}
