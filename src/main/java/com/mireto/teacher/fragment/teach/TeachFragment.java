/*
 * Shows the default textbook's catalogue, taken from the "DefaultMaterial" preference, as a folded
 * tree in a TreeRecyclerAdapter. onCreateView inflates once, runs initView and registers with
 * EventBus; initView sets up the header (with a 授课 button for teachers only), the refresh layout
 * and the list, then calls setClick and initDatas. initDatas either shows a choose-textbook hint
 * or switches to the loading placeholder and requests the catalogue. Failures fall back to "暂无数据",
 * and a good result reaches initTitle, which numbers lessons, sets the title and fills the
 * adapter. A MaterialEvent or a pull-to-refresh re-runs initDatas, and onDestroy unregisters from
 * EventBus.
 */
package com.mireto.teacher.fragment.teach;

import android.content.Context;
import android.content.Intent;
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
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.entity.MaterialEvent;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.activity.SKCommonActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.BookContent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 学习: the catalogue of the default textbook (pref DefaultMaterial) as a tree of units, lessons
 * and their teaching resources; a resource row opens it (TeachUtil). Without a default textbook
 * it offers to choose one.
 */
public class TeachFragment extends Fragment {
    private Context mContext;
    private View view;
    private ImageView imv_load;
    private TextView tv_sure, tv_title;
    private LinearLayout tv_place, ll_loading;
    private SmartRefreshLayout refresh;
    private RecyclerView rv_teach;
    private TreeRecyclerAdapter treeRecyclerAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration sits inside the one-time branch, so it happens once per instance and
        // matches the single unregister in onDestroy.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_teach, container, false);
            initView();
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_header = view.findViewById(R.id.edu_f_teach_header);
        view.findViewById(R.id.edu_v_headview_back).setVisibility(View.GONE);
        ImageView imv_right = view.findViewById(R.id.edu_v_headview_right);
        // Only the exact "ROLE_TEACHER" role gets the button; every other role, including a
        // missing one, gets an INVISIBLE button that still holds its layout space.
        if (TextUtils.equals(SharedPreferencesUtil.getString(mContext, "ROLE"), "ROLE_TEACHER")) {
            //授课：教材的实时课堂
            imv_right.setImageResource(R.mipmap.edu_class_choice);
            imv_right.setContentDescription("授课");
            imv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SKCommonActivity.class);
                    intent.putExtra("fragment", "SKGeneralFragment");
                    // The book id is read when the button is tapped, so it reflects a textbook
                    // changed after the view was built.
                    intent.putExtra("bookId", SharedPreferencesUtil.getString(mContext, "DefaultMaterial"));
                    startActivity(intent);
                }
            });
        } else {
            imv_right.setVisibility(View.INVISIBLE);
        }
        tv_title = view.findViewById(R.id.edu_f_teach_title);
        StatusBarUtil.setPaddingSmart(mContext, ll_header);

        refresh = view.findViewById(R.id.edu_f_smart_refresh);
        refresh.setEnableLoadmore(false);
        tv_place = view.findViewById(R.id.edu_f_teach_placeholder);
        tv_sure = view.findViewById(R.id.edu_f_teach_sure);
        ll_loading = view.findViewById(R.id.edu_f_teach_loading);
        imv_load = view.findViewById(R.id.edu_f_empty_loading);

        rv_teach = view.findViewById(R.id.edu_f_teach_list);
        rv_teach.setLayoutManager(new LinearLayoutManager(mContext));
        treeRecyclerAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND);
        rv_teach.setItemAnimator(new DefaultItemAnimator());
        rv_teach.setAdapter(treeRecyclerAdapter);

        setClick();
        initDatas();
    }

    private void initDatas() {
        String bookId = SharedPreferencesUtil.getString(mContext, "DefaultMaterial");
        // An empty id and the literal "please" both count as no textbook chosen.
        // setClickable(true) must come after showHint, which turns clickability off, so this is
        // the only hint whose tap opens ChangeCollectFragment.
        if (TextUtils.isEmpty(bookId) || TextUtils.equals("please", bookId)) {
            showHint("请先选择教材");
            tv_sure.setClickable(true);
            return;
        }
        // The loading placeholder goes up before the network check; offline, showHint replaces it
        // right away.
        initPlaceHolder();
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            showHint("暂无数据");
            return;
        }
        String url = "https://www.edu-service.example/api/teacher/getBookTagContent?itemId=" + bookId;
        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        // A true result from checkError counts as failure.
                        boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                        if (error) {
                            showHint("暂无数据");
                            return;
                        }
                        // Parsing and initTitle share one try block, so any exception from either
                        // ends in "暂无数据" rather than escaping the callback.
                        try {
                            List<BookContent> list = Convert.jsonToList(json, BookContent[].class);
                            if (list != null && !list.isEmpty()) {
                                initTitle(list);
                            } else {
                                showHint("暂无数据");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showHint("暂无数据");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        showHint("暂无数据");
                        ToastUtil.showShortToast("请求失败");
                    }
                });
    }

    /**
     * The level 0 entry is the book and gives the title; level 2 lessons are numbered within their
     * unit.
     */
    private void initTitle(List<BookContent> list) {
        // The stored name is only a fallback for a list with no level 0 entry; if several level 0
        // entries exist, the last one sets the title.
        String name = SharedPreferencesUtil.getString(mContext, "DefaultMaterialName");
        int position = 1;
        for (BookContent content : list) {
            if (content.getLevel() == 0) {
                name = content.getName();
            } else if (content.getLevel() == 1) {
                position = 1;
            } else if (content.getLevel() == 2) {
                // Trace for levels [0,1,2,2,1,2]: entry 0 supplies the title and the lessons get
                // positions 1, 2, then 1 after the second unit.
                content.setPosition(position++);
            }
        }
        tv_title.setText(name);
        tv_place.setVisibility(View.GONE);
        // tv_sure needs no change here because initPlaceHolder already hid it before the request.
        rv_teach.setVisibility(View.VISIBLE);
        List<TreeItem> items = ItemHelperFactory.createItems(list, null);
        for (TreeItem item : items) {
            if (item instanceof TreeItemGroup) {
                ((TreeItemGroup) item).setExpand(false);
            }
        }
        treeRecyclerAdapter.getItemManager().replaceAllItem(items);
    }

    private void setClick() {
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initDatas();
                // Closes the indicator after a fixed second, independent of when the request
                // finishes.
                refreshlayout.finishRefresh(1000);
            }
        });
        // The listener stays attached, but showHint turns clickability off for every hint except
        // the choose-textbook one.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MeCommonActivity.class);
                intent.putExtra("fragment", "ChangeCollectFragment");
                startActivity(intent);
            }
        });
    }

    //默认教材已更换
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaterialEvent(MaterialEvent event) {
        initDatas();
    }

    private void initPlaceHolder() {
        tv_place.setVisibility(View.VISIBLE);
        tv_sure.setVisibility(View.GONE);
        ll_loading.setVisibility(View.VISIBLE);
        // The loading drawable is loaded into imv_load again each time the placeholder is shown.
        GlideLoadUtils.getInstance().glideLoad(mContext, R.drawable.edu_v_load_book, imv_load);
        rv_teach.setVisibility(View.GONE);
    }

    private void showHint(String hint) {
        tv_place.setVisibility(View.VISIBLE);
        tv_sure.setVisibility(View.VISIBLE);
        tv_sure.setText(hint);
        // The text colour is reset to black on every hint, whatever the layout set.
        tv_sure.setTextColor(Color.BLACK);
        tv_sure.setClickable(false);
        ll_loading.setVisibility(View.GONE);
        rv_teach.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the one-time register. Because the view is kept in a field, events that
        // arrive between onDestroyView and onDestroy still update that view through initDatas.
        EventBus.getDefault().unregister(this);
    }
}
