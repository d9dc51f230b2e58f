/*
 * Lists the homework the current student has in the activity's classroom and opens the chosen
 * item. initView builds the RecyclerView with load-more off and the bottom bar hidden, then
 * initDatas fetches the list in one request and refills the shared datas list. Pull-to-refresh and
 * refreshData repeat the same fetch. Tapping an item stores its id as the activity's hid and
 * switches to fragment 3 for type 1 or fragment 2 for type 2.
 */
package com.mireto.teacher.fragment.shouke;

import android.content.Context;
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

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.NormalDecoration;
import com.mireto.teacher.activity.StuSkActivity;
import com.mireto.teacher.adapter.SKHWAdapter;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.SKHwModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description： 学生作业列表Fragment
 */
public class StuHWListlFragment extends Fragment {

    private StuSkActivity act;
    private View view;
    private Context mContext;
    private SmartRefreshLayout refresh;
    private RecyclerView rv_list;
    private SKHWAdapter adpater;
    private LinearLayout ll_bottom;
    /**
     * The same list object is passed to the adapter and refilled in place on every load, so it is
     * cleared before any new items are added.
     */
    private List<SKHwModel> datas = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (StuSkActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused; initDatas then runs here only on first creation,
        // and later reloads go through refresh or refreshData.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_sk_hw_list, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        refresh = view.findViewById(R.id.edu_f_smart_refresh);
        refresh.setEnableLoadmore(false);

        rv_list = view.findViewById(R.id.edu_f_rv_sk_general);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        // Divider uses the small_line_bg colour with a height taken from R.dimen.one.
        rv_list.addItemDecoration(new NormalDecoration(ContextCompat.getColor(mContext, R.color.small_line_bg), (int) act.getResources().getDimension(R.dimen.one)));
        adpater = new SKHWAdapter(mContext, datas,false);
        adpater.setEmptyMsg("暂无课堂作业");
        rv_list.setAdapter(adpater);

        ll_bottom = view.findViewById(R.id.edu_f_sk_ll_bottom);
        ll_bottom.setVisibility(View.GONE);

        initDatas();
        setClick();
    }

    /**
     * 获取作业列表
     */
    private void initDatas() {

        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String uid = SharedPreferencesUtil.getString(mContext, "userId");
            // Without a stored user id or a classroom id the method returns without a request and
            // without turning on the loading state.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(act.getClassRoomId())) {
                return;
            }
            String url = "https://www.eduhost.example/api/classroom/getListByStudent"+"?userId=" + uid + "&classroomId="+act.getClassRoomId()+"&type=100&pageNo=1&pageSize=-1";
            // Loading is shown only once a request is really sent, and every callback path turns
            // it off again.
            adpater.setShowLoading(true);
            OkGo.<PageModel<List<SKHwModel>>>get(url).cacheMode(CacheMode.NO_CACHE).execute(new PageCallback<PageModel<List<SKHwModel>>>() {
                @Override
                public void onSuccess(Response<PageModel<List<SKHwModel>>> response) {
                    adpater.setShowLoading(false);
                    boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                    if (error) {
                        // On an error response the list is emptied so items from an earlier load
                        // are not left on screen.
                        datas.clear();
                        adpater.setDatas(datas);
                    } else {
                        List<SKHwModel> data = response.body().getList();
                        datas.clear();
                        // A null or empty list from the server leaves datas empty.
                        if (data != null && !data.isEmpty()) {
                            datas.addAll(data);
                        }
                        adpater.setDatas(datas);
                        adpater.setShowLoading(false);
                    }
                }

                @Override
                public void onError(Response<PageModel<List<SKHwModel>>> response) {
                    super.onError(response);
                    datas.clear();
                    adpater.setDatas(datas);
                    adpater.setShowLoading(false);
                }
            });
        }

    }

    private void setClick() {
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initDatas();
                // The refresh animation is closed after a fixed 1000 ms delay, whether or not the
                // request has finished.
                refreshlayout.finishRefresh(1000);
            }
        });

        adpater.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object t) {
                if (t instanceof SKHwModel) {
                    SKHwModel homeworkModel = (SKHwModel) t;
                    // hid is stored before the switch because StuHWAnsFragment reads act.getHid()
                    // in its initView; for types other than 1 or 2 only the id is stored and the
                    // screen stays.
                    act.setHid(homeworkModel.getId());

                    if (homeworkModel.getType() == 1) {
                        act.switchFragment(3);
                    } else if (homeworkModel.getType() == 2) {
                        act.switchFragment(2);
                    }
                }
            }
        });
    }

    /**
     * Public entry the activity can call to reload the list with the same request as
     * pull-to-refresh.
     */
    public void refreshData() {
        initDatas();
    }
}
