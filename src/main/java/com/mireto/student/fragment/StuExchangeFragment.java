/*
 * Loads the comments for the host activity's homework id into a ListView and lets the student post
 * a new comment through a SpaceInputPop. The host must be a StuHWGeneralActivity, which supplies
 * the id through getHid(). Both a pull-to-refresh and a successful post call initDatas() again,
 * which refetches the whole list. The datas list is shared with CommentAdapter and is refilled in
 * place. The view is inflated once and cached, so views and listeners are set up only on the first
 * onCreateView.
 */
package com.mireto.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.view.SpaceInputPop;
import com.mireto.student.activity.StuHWGeneralActivity;
import com.mireto.student.adapter.CommentAdapter;
import com.mireto.student.entity.CommentModel;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示作业评论的界面
 */

public class StuExchangeFragment extends Fragment {

    private Context mContext;
    private View view;
    private SmartRefreshLayout refresh;
    private ListView listView;
    private LinearLayout ll_input;
    private SpaceInputPop inputPop;

    private CommentAdapter adapter;
    /**
     * This is the same list instance given to CommentAdapter, so dealData() clears and refills it
     * rather than swapping in a new list.
     */
    private List<CommentModel> datas = new ArrayList<>();
    private StuHWGeneralActivity act;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the fragment is attached to any other activity; act is later used for
        // getHid() and to build the input popup.
        act = (StuHWGeneralActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field so later onCreateView calls return it without
        // re-running initView(), and listeners are registered only once.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_answer_exchange, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);
        // Only pull-to-refresh is enabled, because the request fetches the whole comment list in
        // one call.
        refresh.setEnableLoadmore(false);
        listView = (ListView) view.findViewById(R.id.edu_f_me_contact_list);
        adapter = new CommentAdapter(mContext, datas);
        listView.setAdapter(adapter);
        ll_input = (LinearLayout) view.findViewById(R.id.edu_f_me_ll_input);
        inputPop = new SpaceInputPop(act);

        /**初始化数据信息*/
        initDatas();

        /**设置点击事件*/
        setClick();

    }

    //获取网络数据
    private void initDatas() {
        // When offline, only a toast is shown; no request is made and the current list stays as it
        // is.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String url = "https://www.edu-service.example/api/homeworkComment/getHomeworkCommentsByHomeworkId?homework_id="
                    + act.getHid();
            // NO_CACHE makes every call go to the network even though a per-user cacheKey is set.
            OkGo.<PageModel<List<CommentModel>>>get(url)
                    .cacheKey("StuExchangeFragment_message" + SharedPreferencesUtil.getString(mContext, "userId"))
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<CommentModel>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<CommentModel>>> response) {
                            // The page body is read only when checkError reports no error; an
                            // empty message is passed here.
                            boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                            if (!error) {
                                List<CommentModel> list = response.body().getList();
                                dealData(list);
                            }
                        }
                    });
        }
    }

    /**
     * Clearing and then adding keeps the adapter's list reference valid; an empty result empties
     * the view.
     */
    private void dealData(List<CommentModel> list) {
        datas.clear();
        datas.addAll(list);
        adapter.setDatas(datas);
    }

    /**
     * Sends homework_id, content, user_id from SharedPreferences and type 1; the newly added
     * comment is not appended locally.
     */
    private void addComment(String content) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            HttpParams params = new HttpParams();
            params.put("homework_id", act.getHid());
            params.put("content", content);
            params.put("user_id", SharedPreferencesUtil.getString(mContext, "userId"));
            params.put("type", 1);
            OkGo.<String>post("https://www.edu-service.example/api/homeworkComment/addHomeworkComment")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            boolean error = ConnectUtil.checkError(mContext, json, "发送失败");
                            if (!error) {
                                // The list is reloaded only when the response parses into a
                                // non-null CommentModel.
                                CommentModel model = Convert.fromJson(json, CommentModel.class);
                                if (model != null) {
                                    initDatas();
                                }
                            }
                        }
                    });
        }
    }

    private void setClick() {
        ll_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is reset before every show, and the popup is anchored to the
                // fragment's root view.
                inputPop.setTarget("Raw");
                inputPop.showAtLocation(view);
            }
        });
        inputPop.setReplyCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object response) {
                // Only String replies are posted; any other reply type is ignored.
                if (response instanceof String) {
                    String content = response.toString();
                    addComment(content);
                }
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The fetch runs asynchronously, and finishRefresh(1000) ends the refresh
                // animation after a fixed delay whether or not the request has finished.
                initDatas();
                refreshlayout.finishRefresh(1000);
            }
        });
    }
}
