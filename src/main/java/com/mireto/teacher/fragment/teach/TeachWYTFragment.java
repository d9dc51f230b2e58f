/*
 * Shows a collapsible knowledge tree for a subject and grade read from the host activity's intent.
 * onCreateView inflates once and runs initView, which wires the views and tree adapter, shows the
 * loading placeholder, requests data and binds clicks; pull-to-refresh repeats the same request. A
 * parsed response with more than one entry is flattened into datafst with positions set by
 * initTitle, then turned into tree items and handed to the adapter on the UI thread. Request or
 * parse errors hide the placeholder and show the list, while a response of one or zero entries
 * shows an empty notice instead.
 */
package com.mireto.teacher.fragment.teach;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.baozi.treerecyclerview.adpater.TreeRecyclerType;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.city.WYTProvinceParent;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.WYTContent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TeachWYTFragment extends Fragment {
    private TeachActivity act;
    private Context mContext;
    private View view;
    private ImageView imv_back, imv_load, imv_right;
    private TextView tv_sure, tv_title;
    private LinearLayout tv_place, ll_loading;
    private SmartRefreshLayout refresh;
    //课程知识树
    private RecyclerView rv_teach;
    //学科，年级
    private String xueke, nj;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a TeachActivity, or this cast throws ClassCastException; initView later
        // reads the subject and grade through act's data intent.
        act = (TeachActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so re-creating the fragment's view reuses it and
        // does not run initView or the request again.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_teach, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_header = view.findViewById(R.id.edu_f_teach_header);
        imv_back = view.findViewById(R.id.edu_v_headview_back);
        tv_title = view.findViewById(R.id.edu_f_teach_title);
        imv_right = view.findViewById(R.id.edu_v_headview_right);
        imv_right.setVisibility(View.INVISIBLE);
        StatusBarUtil.setPaddingSmart(mContext, ll_header);

        refresh = view.findViewById(R.id.edu_f_smart_refresh);
        // Load-more is switched off, so pull-to-refresh is the only gesture that reloads data.
        refresh.setEnableLoadmore(false);
        tv_place = view.findViewById(R.id.edu_f_teach_placeholder);
        tv_sure = view.findViewById(R.id.edu_f_teach_sure);
        ll_loading = view.findViewById(R.id.edu_f_teach_loading);
        imv_load = view.findViewById(R.id.edu_f_empty_loading);

        rv_teach = view.findViewById(R.id.edu_f_teach_list);
        rv_teach.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter exists before any request, so refresh() can always fill its item manager
        // when a response arrives.
        treeRecyclerAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND);
        rv_teach.setItemAnimator(new DefaultItemAnimator());
        rv_teach.setAdapter(treeRecyclerAdapter);
        // Missing "xueke" or "nianji" extras leave these fields null or empty, and initDatas then
        // returns without a request, leaving the loading placeholder on screen.
        xueke = act.getDataIntent().getStringExtra("xueke");
        nj = act.getDataIntent().getStringExtra("nianji");
        imv_right.setVisibility(View.INVISIBLE);

        // The placeholder must be shown before initDatas, because only a response, an error or the
        // offline branch hides it again.
        initPlaceHolder();
        initDatas();
        setClick();
    }

    /**
     * 初始化知识树
     */
    private void initDatas() {
        // When offline, a toast is shown and the placeholder gives way to the list, as on an error.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            tv_place.setVisibility(View.GONE);
            rv_teach.setVisibility(View.VISIBLE);
            return;
        }
        // Both values must be non-empty; if either is missing, no request is made.
        if (TextUtils.isEmpty(xueke) | TextUtils.isEmpty(nj)) {
            return;
        }
        String url = "https://www.edu-service.example/api/gl/knowledge/son?xk=" + xueke + "&nj=" + nj;
        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        // checkError is given the failure message; a true result means the body is
                        // an error reply, and the list is shown with whatever items it held
                        // before.
                        boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                        if (error) {
                            tv_place.setVisibility(View.GONE);
                            rv_teach.setVisibility(View.VISIBLE);
                        } else {
                            try {
                                List<WYTContent> list = Convert.jsonToList(json, WYTContent[].class);
                                // The first entry only supplies the title, so at least two entries
                                // are needed for content; for example, a one-entry reply shows
                                // "暂无数据" and hides the list.
                                if (list.size() > 1) {
                                    // datafst is reused across refreshes, so it is cleared before
                                    // initTitle appends, or items would repeat.
                                    datafst.clear();
                                    initTitle(list);
                                } else {
                                    tv_place.setVisibility(View.VISIBLE);
                                    tv_sure.setVisibility(View.VISIBLE);
                                    tv_sure.setText("暂无数据");
                                    tv_sure.setTextColor(Color.BLACK);
                                    ll_loading.setVisibility(View.GONE);
                                    rv_teach.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                tv_place.setVisibility(View.GONE);
                                rv_teach.setVisibility(View.VISIBLE);
                                ToastUtil.showShortToast("请求失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network or HTTP failure leaves the list visible, possibly with items
                        // from an earlier load.
                        tv_place.setVisibility(View.GONE);
                        rv_teach.setVisibility(View.VISIBLE);
                        ToastUtil.showShortToast("请求失败");
                    }
                });
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.finish();
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initDatas();
                // The spinner is closed after a fixed 1000 ms delay, whether or not the request
                // has finished.
                refreshlayout.finishRefresh(1000);
            }
        });
    }

    private TreeRecyclerAdapter treeRecyclerAdapter;
    /**
     * Flat list of every entry from the last successful load, the source for the tree items.
     */
    private List<WYTContent> datafst = new ArrayList<>();

    /**
     * The title comes from the first entry. Level-0 entries get position 0 and reset the counter,
     * level-1 entries are numbered 1, 2, 3… within their level-0 group, and level-2-or-deeper
     * entries are kept without a position. For example, levels [0,1,1,2,0,1] get positions
     * 0,1,2,–,0,1. Entries with negative levels are dropped.
     */
    private void initTitle(List<WYTContent> list) {
        String title = list.get(0).getName();
        tv_title.setText(title);
        tv_place.setVisibility(View.GONE);
        rv_teach.setVisibility(View.VISIBLE);
        int position = 1;
        for (WYTContent e : list) {
            if (e.getLevel() == 0) {
                position = 1;
                e.setPosition(0);
                datafst.add(e);
                continue;
            }
            if (e.getLevel() == 1) {
                e.setPosition(position);
                datafst.add(e);
                position += 1;
                continue;
            }
            if (e.getLevel() >= 2) {
                datafst.add(e);
            }
        }
        refresh(datafst);
    }


    /**
     * Tree items are built and installed on the UI thread, because they replace the adapter's
     * items.
     */
    private void refresh(final List<WYTContent> contents) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ItemHelperFactory.createTreeItemList(contents,
                        WYTProvinceParent.class,
                        null);
                List<TreeItem> items = ItemHelperFactory.createItems(contents,
                        null);
                // 设置所有节点初始状态是否展开
                for (TreeItem item : items) {
                    // Every group starts collapsed, so at first only the top-level nodes are
                    // visible.
                    if (item instanceof TreeItemGroup) {
                        ((TreeItemGroup) item).setExpand(false);
                    }
                }
                // All earlier items are replaced at once, so a refresh never merges with old tree
                // content.
                treeRecyclerAdapter.getItemManager().replaceAllItem(items);
            }
        });
    }

    /**
     * 初始化占位图页面
     */
    private void initPlaceHolder() {
        // Resets the screen to its loading state: the placeholder with the loading image, no
        // notice text, the list hidden and the title blank until initTitle sets it.
        tv_place.setVisibility(View.VISIBLE);
        tv_sure.setVisibility(View.GONE);
        ll_loading.setVisibility(View.VISIBLE);
        GlideLoadUtils.getInstance().glideLoad(mContext, R.drawable.edu_v_load_book, imv_load);
        rv_teach.setVisibility(View.GONE);
        tv_title.setText("");
    }

}
