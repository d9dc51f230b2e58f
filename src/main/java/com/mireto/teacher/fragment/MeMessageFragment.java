/*
 * Shows the signed-in user's notice list in a pull-to-refresh list. onCreateView inflates the
 * layout once and runs initView. initView binds the header, wires the adapter to the shared datas
 * list, fires the first request through initDatas and registers the listeners. Each successful
 * response clears and refills datas, switches between the list and a placeholder text, and hands
 * the list to the adapter; pull-to-refresh repeats the same request. The host activity must be a
 * MeCommonActivity, because onAttach casts to it and the back arrow finishes it.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.adapter.MeMsgBaseAdapter;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.entity.MeMsgBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

//个人信息模块--信息界面
public class MeMessageFragment extends Fragment {

    /**
     * The inflated root is kept so that a later onCreateView call returns the same view instead of
     * inflating again and repeating the request.
     */
    private View view;
    private MeCommonActivity act;
    private Context mContext;
    private LinearLayout ll_headview;
    private ImageView imv_back;
    /**
     * The adapter shares this list. Each successful response clears it before adding, so items are
     * not duplicated across refreshes.
     */
    private List<MeMsgBase> datas = new ArrayList<>();
    private MeMsgBaseAdapter adapter;
    private TextView tv_placeholder;
    private ListView lv_message;

    private SmartRefreshLayout refresh;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        act = (MeCommonActivity) getActivity();
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates; once view is non-null, the earlier view, its listeners and
        // its data are reused.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_me_message, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        ll_headview = view.findViewById(R.id.edu_f_me_message_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("消息");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        //StatusBar沉浸式
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        refresh = view.findViewById(R.id.edu_f_smart_refresh);
        // Only pull-to-refresh is used. The request sends no page parameter, so there is nothing
        // further to load.
        refresh.setEnableLoadmore(false);

        tv_placeholder = view.findViewById(R.id.edu_f_tea_message_placeHolder);
        lv_message = view.findViewById(R.id.edu_f_me_message_list);
        adapter = new MeMsgBaseAdapter(mContext, datas);
        lv_message.setAdapter(adapter);
        initDatas();
        setClick();
    }

    private void initDatas() {
        // When offline, only a toast is shown, and the current list and its visibility stay as
        // they were.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String userId = SharedPreferencesUtil.getString(mContext, "userId");
            // With no stored user id, no request is made and the list stays as it is.
            if (!TextUtils.isEmpty(userId)) {
                String url = "https://app.example/api/user/getNotice?id=" + userId;
                OkGo.<PageModel<List<MeMsgBase>>>get(url)
                        .cacheKey("MeMessageFragment_message" + SharedPreferencesUtil.getString(mContext, "userId"))
                        .cacheMode(CacheMode.NO_CACHE)
                        .execute(new PageCallback<PageModel<List<MeMsgBase>>>() {
                            @Override
                            public void onSuccess(Response<PageModel<List<MeMsgBase>>> response) {
                                // When checkError reports an error, processing stops, so the list
                                // and the placeholder keep their previous state.
                                boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                                if (!error) {
                                    List<MeMsgBase> msgList = response.body().getList();
                                    // Clearing first means a null or empty list from the server
                                    // empties the screen. For example, going from 5 notices to 0
                                    // hides the list and shows only the placeholder text.
                                    datas.clear();
                                    if (msgList != null && !msgList.isEmpty()) {
                                        datas.addAll(msgList);
                                        lv_message.setVisibility(View.VISIBLE);
                                        tv_placeholder.setVisibility(View.GONE);
                                    } else {
                                        lv_message.setVisibility(View.GONE);
                                        tv_placeholder.setVisibility(View.VISIBLE);
                                    }
                                    // The adapter receives the same datas instance it was built
                                    // with and redraws from the refreshed contents.
                                    adapter.setDatas(datas);
                                }
                            }

                            @Override
                            public void onCacheSuccess(Response<PageModel<List<MeMsgBase>>> response) {
                                // A cached response takes exactly the same path as a network one.
                                onSuccess(response);
                            }
                        });
            }
        }
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });

        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initDatas();
                // The refresh indicator is closed after 1000 ms, whether or not the request has
                // finished or failed by then.
                refreshlayout.finishRefresh(1000);
            }
        });
    }

}
