/*
 * Shows the paged search results for the query and type the host activity holds. When the type is
 * 5 it fetches from the public-space endpoint, and otherwise from the user endpoint. Both
 * callbacks turn their rows into AttentionEntity items and pass them to showDatas, together with
 * the page the request was made for; showDatas fills the shared datas list the adapter draws from.
 * pageNo is the one paging cursor: showing the page again or pulling to refresh resets it to 1,
 * load-more raises it, and a failed or offline request lowers it back. The view is inflated once
 * and kept, so initView and its first load run only on the first onCreateView.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.net.Uri;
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
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.adapter.AddAttentionAdapter;
import com.mireto.parent.entity.AttentionEntity;
import com.mireto.parent.entity.AttentionPerson;
import com.mireto.parent.entity.SearchPublicModel;
import com.mireto.teacher.callback.PageCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果: the users (host type 1) or 人人通 spaces (type 5) matching the host's query, 20 a page,
 * each with its follow button. Loaded again each time the page is shown.
 */
public class SpaceSearchDetailFragment extends Fragment {
    /**
     * Inflated once and reused across onCreateView calls; onHiddenChanged also checks it to know
     * whether the widgets have been found yet.
     */
    private View view;
    private Context mContext;
    private SpaceCommonActivity act;
    private TextView tv_title, tv_empty;
    private ImageView imv_back;
    private SmartRefreshLayout refresh;
    private ListView lv_result;
    private AddAttentionAdapter adapter;
    /**
     * The single list the adapter was built with; showDatas clears and refills this same list
     * rather than replacing it.
     */
    private List<AttentionEntity> datas = new ArrayList<>();
    /**
     * The page the next request asks for, starting at 1; each request asks for pageSize rows.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws unless the host is a SpaceCommonActivity, which supplies the type, the
        // query and the fragment switching.
        act = (SpaceCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // view is null before the first onCreateView, when initView has not found the widgets
        // initDatas writes to. After that, each reshow restarts at page 1, so a new query replaces
        // the old rows.
        if (!hidden && view != null) {
            pageNo = 1;
            initDatas();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_space_search_detail, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_space_search_detail_head);
        tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);
        lv_result = (ListView) view.findViewById(R.id.edu_f_space_search_list);
        tv_empty = (TextView) view.findViewById(R.id.edu_f_space_search_empty);
        adapter = new AddAttentionAdapter(mContext, datas);
        lv_result.setAdapter(adapter);
        initDatas();
        setClick();
    }

    private void initDatas() {
        // The title is set on every load because the host's type can change between searches while
        // this view is kept.
        tv_title.setText(act.getType() == 5 ? "搜索人人通" : "搜索用户");
        // Offline, the load-more increment is undone so the next pull asks for the same page
        // again; pageNo never drops below 1.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            if (pageNo > 1) pageNo--;
            return;
        }
        // The name is URI-encoded so spaces or non-ASCII text stay one parameter; for example,
        // page 2 gives &pageNo=2&pageSize=20.
        String query = "?name=" + Uri.encode(act.getQueryContent()) + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
        // Captured so showDatas knows which page this response answers, even if pageNo changes
        // before the response arrives.
        final int page = pageNo;
        if (act.getType() == 5) {
            String url = "https://edu-app.example/api/space/search/public" + query;
            OkGo.<PageModel<List<SearchPublicModel>>>get(url).cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<SearchPublicModel>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<SearchPublicModel>>> response) {
                            boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                            List<AttentionEntity> list = new ArrayList<>();
                            // When checkError reports an error the list stays empty but showDatas
                            // still runs, so a failed page 1 clears the rows and shows the empty
                            // text. A followState of 1 shows as followed; any other value shows as
                            // not followed.
                            if (!error && response.body().getList() != null) {
                                for (SearchPublicModel model : response.body().getList()) {
                                    // "人人通" marks the row as a public space for the adapter.
                                    list.add(new AttentionEntity(model.getId(), model.getName(), model.getFollowState() == 1 ? 1 : 0, "人人通"));
                                }
                            }
                            showDatas(list, page);
                        }

                        @Override
                        public void onError(Response<PageModel<List<SearchPublicModel>>> response) {
                            super.onError(response);
                            // Undoes the load-more increment so the same page is asked for next
                            // time.
                            if (pageNo > 1) pageNo--;
                            ToastUtil.showShortToast("请求失败");
                        }
                    });
        } else {
            String url = "https://edu-app.example/api/space/search/user" + query;
            OkGo.<PageModel<List<AttentionPerson>>>get(url).cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<AttentionPerson>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<AttentionPerson>>> response) {
                            boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                            List<AttentionEntity> list = new ArrayList<>();
                            if (!error && response.body().getList() != null) {
                                for (AttentionPerson person : response.body().getList()) {
                                    // A user without an office gets an empty organisation name
                                    // rather than null.
                                    String orgName = person.getOffice() != null ? person.getOffice().getName() : "";
                                    // Follow states 1 (已关注) and 2 (互相关注) show as followed,
                                    // 0 and 3 (a fan only) as not followed.
                                    int state = person.getFllowState();
                                    list.add(new AttentionEntity(person.getId(), person.getName(), state == 1 || state == 2 ? 1 : 0,
                                            person.getUid(), person.getRoleNames(), orgName, "校内用户"));
                                }
                            }
                            showDatas(list, page);
                        }

                        @Override
                        public void onError(Response<PageModel<List<AttentionPerson>>> response) {
                            super.onError(response);
                            if (pageNo > 1) pageNo--;
                            ToastUtil.showShortToast("请求失败");
                        }
                    });
        }
    }

    /**
     * Page 1 replaces the rows and later pages append; an empty later page only tells so.
     */
    private void showDatas(List<AttentionEntity> list, int page) {
        // For example, page 1 with 3 rows leaves exactly 3 rows, while page 2 with 0 rows keeps
        // the earlier rows and only shows the toast.
        if (page == 1) {
            datas.clear();
        } else if (list.isEmpty()) {
            ToastUtil.showShortToast("没有更多数据...");
        }
        datas.addAll(list);
        adapter.setDatas(datas);
        // The empty text shows only when no rows remain at all, which can happen only after an
        // empty page 1.
        tv_empty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(6);
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo = 1;
                initDatas();
                // The spinner closes after a fixed delay rather than when the request ends, so it
                // can close before or after the rows change.
                refreshlayout.finishRefresh(1000);
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Raised before the request is sent; the offline and error paths in initDatas
                // lower it again.
                pageNo++;
                initDatas();
                // Closed at once; the new rows arrive later through showDatas.
                refreshlayout.finishLoadmore();
            }
        });
    }
}
