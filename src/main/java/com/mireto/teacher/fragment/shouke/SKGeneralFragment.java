/*
 * Loads the classrooms of the logged-in teacher, whose user id comes from shared preferences,
 * filtered by the host's textbook id when one is set. Shows them in SKGeneralAdapter with a
 * loading state and an empty message. Pull-to-refresh re-runs the same request, and load-more is
 * turned off. Tapping a classroom starts ShoukeActivity with that classroom's ids, subject and
 * text id as extras. The datas list is the one handed to the adapter; it is cleared and refilled
 * on every response.
 */
package com.mireto.teacher.fragment.shouke;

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
import android.widget.LinearLayout;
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
import com.mireto.teacher.activity.SKCommonActivity;
import com.mireto.teacher.activity.ShoukeActivity;
import com.mireto.teacher.adapter.SKGeneralAdapter;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时课堂: the teacher's classrooms (of the textbook bookId when given). A classroom opens in
 * ShoukeActivity, which joins it.
 */
public class SKGeneralFragment extends Fragment {
    private Context mContext;
    private View view;
    private SKCommonActivity act;
    private SmartRefreshLayout refresh;
    private SKGeneralAdapter adapter;
    /**
     * The same instance is given to the adapter, so it is cleared before each refill to keep rows
     * from doubling.
     */
    private List<ClassRoom> datas = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SKCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_sk_general, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_head = (LinearLayout) view.findViewById(R.id.edu_f_sk_general_head);
        ((TextView) ll_head.findViewById(R.id.edu_v_headview_title)).setText("实时课堂");
        StatusBarUtil.setPaddingSmart(mContext, ll_head);
        ll_head.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);
        // A single request returns the whole list, so there is nothing to page.
        refresh.setEnableLoadmore(false);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initDatas();
                // The refresh animation ends after a fixed delay, whether or not the request has
                // returned by then.
                refreshlayout.finishRefresh(1000);
            }
        });
        RecyclerView rv_list = (RecyclerView) view.findViewById(R.id.edu_f_rv_sk_general);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new SKGeneralAdapter(mContext, datas);
        adapter.setEmptyMsg("暂无课堂");
        rv_list.setAdapter(adapter);
        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // The adapter hands back an Object; anything that is not a ClassRoom is ignored.
                if (o instanceof ClassRoom) {
                    ClassRoom room = (ClassRoom) o;
                    Intent intent = new Intent(mContext, ShoukeActivity.class);
                    intent.putExtra("classRoomId", room.getId());
                    intent.putExtra("classId", room.getClassId());
                    intent.putExtra("subject", room.getSubject());
                    // The classroom's text id travels under the key "tagId".
                    intent.putExtra("tagId", room.getTextId());
                    startActivity(intent);
                }
            }
        });
        initDatas();
    }

    private void initDatas() {
        // Offline, no request is made and the loading state is left untouched.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String userId = SharedPreferencesUtil.getString(mContext, "userId");
        // Example: userId "u1" and bookId "b2" give
        // "...getClassroomsByTeacher?userId=u1&textbookId=b2". An empty bookId leaves the
        // textbookId parameter out.
        String url = "https://www.eduapp.example/api/classroom/getClassroomsByTeacher?userId=" + userId
                + (TextUtils.isEmpty(act.getBookId()) ? "" : "&textbookId=" + act.getBookId());
        // The loading state is turned on here and turned off in both callbacks.
        adapter.setShowLoading(true);
        OkGo.<PageModel<List<ClassRoom>>>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new PageCallback<PageModel<List<ClassRoom>>>() {
                    @Override
                    public void onSuccess(Response<PageModel<List<ClassRoom>>> response) {
                        datas.clear();
                        // Rows are added only when checkError returns false and the list is
                        // non-null; otherwise an empty list is passed to the adapter.
                        if (!ConnectUtil.checkError(mContext, response.body(), "") && response.body().getList() != null) {
                            datas.addAll(response.body().getList());
                        }
                        adapter.setDatas(datas);
                        adapter.setShowLoading(false);
                    }

                    @Override
                    public void onError(Response<PageModel<List<ClassRoom>>> response) {
                        super.onError(response);
                        // On failure, the rows shown before are dropped rather than kept.
                        datas.clear();
                        adapter.setDatas(datas);
                        adapter.setShowLoading(false);
                    }
                });
    }
}
