/*
 * Shows a content tree fetched for the TeachActivity intent's "itemId", or its "attrId" when
 * itemId is empty, using a TreeRecyclerAdapter in SHOW_EXPAND mode. initView sets up the header,
 * hides the loading views, wires pull-to-refresh to re-run initDatas and builds the adapter before
 * the first request. initDatas sends a usable result to showTree, which numbers lessons and
 * replaces the adapter's items. Every failure goes to showHint, which swaps the list for a "暂无数据"
 * placeholder. Both methods set the same views, and each leaves either the list or the placeholder
 * visible, never both.
 */
package com.mireto.teacher.fragment.teach;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.BookContent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * An app's or a subject's content tree (intent "itemId" from an app link, or "attrId" from a
 * micro-lesson subject) with its resources; a resource row opens it.
 */
public class TeachExpandFragment extends Fragment {
    private Context mContext;
    private TeachActivity act;
    private View view;
    private TextView tv_sure;
    private LinearLayout tv_place;
    private RecyclerView rv_teach;
    private TreeRecyclerAdapter treeRecyclerAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (TeachActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_teach, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        StatusBarUtil.setPaddingSmart(mContext, view.findViewById(R.id.edu_f_teach_header));
        // The right header button is hidden but keeps its space, since INVISIBLE still takes part
        // in layout.
        view.findViewById(R.id.edu_v_headview_right).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        String title = act.getDataIntent().getStringExtra("title");
        ((TextView) view.findViewById(R.id.edu_f_teach_title)).setText(TextUtils.isEmpty(title) ? "" : title);
        // Both loading views stay hidden for the life of this fragment; no progress indicator is
        // shown during requests.
        view.findViewById(R.id.edu_f_teach_loading).setVisibility(View.GONE);
        view.findViewById(R.id.edu_f_empty_loading).setVisibility(View.GONE);
        tv_place = (LinearLayout) view.findViewById(R.id.edu_f_teach_placeholder);
        tv_sure = (TextView) view.findViewById(R.id.edu_f_teach_sure);
        // Stays hidden until showHint reveals it with the empty-data text.
        tv_sure.setVisibility(View.GONE);

        SmartRefreshLayout refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);
        refresh.setEnableLoadmore(false);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initDatas();
                // finishRefresh with a delay closes the indicator after a fixed second, whether or
                // not the request has returned.
                refreshlayout.finishRefresh(1000);
            }
        });
        rv_teach = (RecyclerView) view.findViewById(R.id.edu_f_teach_list);
        rv_teach.setLayoutManager(new LinearLayoutManager(mContext));
        // Created before initDatas, so showTree can always reach getItemManager.
        treeRecyclerAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND);
        rv_teach.setAdapter(treeRecyclerAdapter);
        initDatas();
    }

    private void initDatas() {
        // Offline, only a toast is shown; whichever of list or placeholder was visible stays.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String itemId = act.getDataIntent().getStringExtra("itemId");
        // A non-empty itemId wins; for example itemId "12" gives "...?itemId=12", while an empty
        // itemId with attrId "7" gives "...?attrId=7".
        String url = "https://www.edu-service.example/api/teacher/getBookTagContent?"
                + (TextUtils.isEmpty(itemId) ? "attrId=" + act.getDataIntent().getStringExtra("attrId") : "itemId=" + itemId);
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (ConnectUtil.checkError(mContext, json, "请求失败")) {
                    showHint();
                    return;
                }
                List<BookContent> list = Convert.jsonToList(json, BookContent[].class);
                if (list == null || list.isEmpty()) {
                    showHint();
                } else {
                    showTree(list);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showShortToast("请求失败");
                showHint();
            }
        });
    }

    /**
     * Lessons (level 2) are numbered within their unit; the groups start folded.
     */
    private void showTree(List<BookContent> list) {
        // Trace for levels [1,2,2,1,2]: the lessons get positions 1, 2, then 1 after the second
        // unit resets the counter. Lessons before any unit also count from 1; other levels keep
        // their position and don't reset the counter.
        int position = 1;
        for (BookContent content : list) {
            if (content.getLevel() == 1) {
                position = 1;
            } else if (content.getLevel() == 2) {
                content.setPosition(position++);
            }
        }
        tv_place.setVisibility(View.GONE);
        tv_sure.setVisibility(View.GONE);
        rv_teach.setVisibility(View.VISIBLE);
        List<TreeItem> items = ItemHelperFactory.createItems(list, null);
        // Only the items returned by createItems are folded here, so every group starts collapsed.
        for (TreeItem item : items) {
            if (item instanceof TreeItemGroup) {
                ((TreeItemGroup) item).setExpand(false);
            }
        }
        // Replacing all items makes a refresh swap the tree instead of appending a second copy.
        treeRecyclerAdapter.getItemManager().replaceAllItem(items);
    }

    private void showHint() {
        tv_place.setVisibility(View.VISIBLE);
        tv_sure.setVisibility(View.VISIBLE);
        tv_sure.setText("暂无数据");
        // tv_sure has no click listener in this fragment; the flag keeps the hint text from
        // reacting to taps.
        tv_sure.setClickable(false);
        rv_teach.setVisibility(View.GONE);
    }
}
