/*
 * Fetches the content entries of one book item named by the intent's itemId, gathers the resources
 * of every entry above level 0 into one list, and shows them with VacaBookAdapter. initView reads
 * the intent, builds the adapter with its loading indicator on, then calls initData and binds
 * clicks; both request callbacks and the offline branch switch the indicator off. Tapping a
 * resource opens VacaBookActivity with that resource's id, and pull-to-refresh repeats the
 * request. datas is passed to the adapter when it is built and again through setDatas after each
 * successful parse.
 */
package com.mireto.teacher.fragment.teach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.entity.EduResource;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.activity.VacaBookActivity;
import com.mireto.teacher.adapter.VacaBookAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.BookContent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 暑假课本
 */
public class VacaBookFragment extends Fragment {
    private TeachActivity act;
    private Context mContext;
    private View view;
    private ImageView imv_back;
    private RecyclerView rv_book;
    private VacaBookAdapter adapter;
    private SmartRefreshLayout refresh;
    //暑假课本id
    private String itemId;
    private List<EduResource> datas = new ArrayList<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a TeachActivity, whose data intent supplies itemId and title.
        act = (TeachActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so initView and its request run only on the first
        // creation.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_vaca_book, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_header = view.findViewById(R.id.edu_f_vaca_header);
        imv_back = ll_header.findViewById(R.id.edu_v_headview_back);
        TextView tv_title = ll_header.findViewById(R.id.edu_v_headview_title);
        StatusBarUtil.setPaddingSmart(mContext, ll_header);

        // itemId is read once here, so a refresh always reloads the same item.
        itemId = act.getDataIntent().getStringExtra("itemId");
        String title = act.getDataIntent().getStringExtra("title");
        // A missing or empty title leaves the header text blank.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            tv_title.setText("");
        }

        refresh = view.findViewById(R.id.edu_f_smart_refresh);
        refresh.setEnableLoadmore(false);
        rv_book = view.findViewById(R.id.edu_f_vaca_book_list);
        rv_book.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new VacaBookAdapter(act, datas);
        // The loading indicator is on before the request so the list shows it until a callback
        // turns it off.
        adapter.setShowLoading(true);
        rv_book.setAdapter(adapter);
        initData();
        setClick();
    }

    private void initData() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            adapter.setShowLoading(false);
        } else {
            // Without an itemId the URL stays empty, and the request below is still issued with
            // it.
            String url = "";
            if(!TextUtils.isEmpty(itemId)) {
                url = "https://www.edu-service.example/api/teacher/getBookTagContent?itemId=" + itemId;
            }
            OkGo.<String>get(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // The indicator is turned off first, so it also stops when the body is
                            // an error reply or cannot be parsed.
                            adapter.setShowLoading(false);
                            String json = response.body();
                            boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                            if (!error) {
                                try {
                                    List<BookContent> list = Convert.jsonToList(json, BookContent[].class);
                                    // A null or empty result leaves the previously shown resources
                                    // in place.
                                    if (list != null && !list.isEmpty()) {
                                        initTitle(list);
                                    }
                                } catch (Exception e) {
                                    // A parse failure is only logged, so the list keeps its
                                    // earlier contents.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            adapter.setShowLoading(false);
                        }
                    });
        }
    }

    /**
     * Level-0 entries are skipped and entries with null resources add nothing. For example,
     * entries at levels 0 (3 resources), 1 (2 resources) and 2 (null) produce a list of 2.
     */
    private void initTitle(List<BookContent> list) {
        // Cleared first so each successful load replaces the list instead of appending to it.
        datas.clear();
        for (BookContent bookContent : list) {
            if (bookContent.getLevel() > 0) {
                List<EduResource> resourceList = bookContent.getResources();
                if (resourceList != null) {
                    datas.addAll(resourceList);
                }
            }
        }
        adapter.setDatas(datas);
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.finish();
            }
        });
        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // Objects that are not an EduResource are ignored. For a resource,
                // VacaBookActivity gets "GuideFragment" as the fragment extra and the resource id
                // as comboId.
                if (o instanceof EduResource) {
                    EduResource resource = ((EduResource) o);
                    Intent intent = new Intent(mContext, VacaBookActivity.class);
                    intent.putExtra("fragment", "GuideFragment");
                    intent.putExtra("comboId", resource.getId());
                    mContext.startActivity(intent);
                }
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
                // The spinner closes after 1000 ms no matter when the request ends.
                refreshlayout.finishRefresh(1000);
            }
        });
    }

}
