/*
 * Lists the teacher's homework for the current classroom and starts a selected one. initDatas
 * fetches the list into datas, which the adapter shares, and the pull-to-refresh gesture and
 * refreshData call it again. Picking a homework pushes an open command to the classroom through
 * SpaceUtil, stores its id in ShoukeActivity and switches to fragment 5; the two text buttons
 * switch to fragments 3 and 4.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.NormalDecoration;
import com.mireto.teacher.activity.ShoukeActivity;
import com.mireto.teacher.adapter.SKHWAdapter;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.SKHwModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SKHWListlFragment extends Fragment {

    private Context mContext;
    private View view;
    private ShoukeActivity act;
    private SmartRefreshLayout refresh;
    private RecyclerView rv_list;
    private SKHWAdapter adpater;
    /**
     * Shared with the adapter from construction; initDatas clears and refills this same list
     * rather than replacing it.
     */
    private List<SKHwModel> datas = new ArrayList<>();
    private TextView tv_ass, tv_card;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ShoukeActivity or this cast throws.
        act = (ShoukeActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so initView, the first load and the listeners run
        // only once.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_sk_hw_list, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);
        // Only pull-to-refresh is used; the full list comes in one request.
        refresh.setEnableLoadmore(false);
        rv_list = (RecyclerView) view.findViewById(R.id.edu_f_rv_sk_general);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.addItemDecoration(new NormalDecoration(ContextCompat.getColor(mContext, R.color.small_line_bg), (int) act.getResources().getDimension(R.dimen.one)));
        adpater = new SKHWAdapter(mContext, datas, true);
        adpater.setEmptyMsg("暂无课堂作业");
        rv_list.setAdapter(adpater);
        tv_ass = (TextView) view.findViewById(R.id.edu_f_sk_tv_question);
        tv_ass.setText("题库\n出题");
        tv_card = (TextView) view.findViewById(R.id.edu_f_sk_tv_card);
        initDatas();
        setClick();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String userId = SharedPreferencesUtil.getString(mContext, "userId");
        // Without a stored userId or a classroom id nothing is loaded and the loading state is not
        // changed.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(act.getClassRoomId())) return;
        // The query passes the user and classroom ids plus fixed type, page number and page size
        // values.
        String url = "https://www.eduapp.example/api/classroom/getListByTeacher" + "?userId=" + userId + "&classroomId=" + act.getClassRoomId() + "&type=" + 100 + "&pageNo=" + 1 + "&pageSize=" + -1;
        adpater.setShowLoading(true);
        OkGo.<PageModel<List<SKHwModel>>>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new PageCallback<PageModel<List<SKHwModel>>>() {

                    @Override
                    public void onSuccess(Response<PageModel<List<SKHwModel>>> response) {
                        adpater.setShowLoading(false);
                        // On an error result the list is emptied so the adapter shows its empty
                        // message instead of stale items.
                        boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                        if (error) {

                            datas.clear();
                            adpater.setDatas(datas);
                        } else {
                            // A null or empty list leaves datas empty.
                            List<SKHwModel> data = response.body().getList();
                            datas.clear();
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
                        // A failed request also empties the list and ends the loading state.
                        datas.clear();
                        adpater.setDatas(datas);
                        adpater.setShowLoading(false);

                    }

                });
    }

    private void setClick() {

        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initDatas();
                // The refresh animation ends after 1000 ms whether or not the request has
                // finished.
                refreshlayout.finishRefresh(1000);
            }
        });
        adpater.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // Only SKHwModel items are handled; the open command is pushed before the activity
                // switches to the detail fragment.
                if (o instanceof SKHwModel) {
                    SKHwModel model = (SKHwModel) o;
                    //开放作业
                    Command command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(), "homework", "open");
                    Remarks remarks = new Remarks();
                    remarks.setHomeworkId(model.getId());
                    command.setRemarks(remarks);
                    EchoModel echoModel = new EchoModel(SpaceUtil.classRoomId, command);
                    Gson gs = new GsonBuilder().disableHtmlEscaping().create();
                    String objStr = gs.toJson(echoModel);
                    //发送通知
                    SpaceUtil.pushMessage("/app/teaching/homework/command", objStr);
                    // The detail fragment reads this id through getHid, so it must be set before
                    // switching to fragment 5.
                    act.setHid(model.getId());
                    act.switchFragment(5);
                }
            }
        });
        tv_ass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.switchFragment(3);
            }
        });
        tv_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.switchFragment(4);
            }
        });

    }

    /**
     * Reloads the list from the server with the same rules as the first load.
     */
    public void refreshData() {
        initDatas();
    }
}
