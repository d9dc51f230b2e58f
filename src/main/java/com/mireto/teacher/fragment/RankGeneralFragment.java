/*
 * Lists every student's result for the host activity's homework as a ranking. It reuses the
 * hand-in detail layout, fetches a paged list through PageCallback for the activity's hid, sorts
 * it locally by right answers and then by time, and hands the sorted list to RankGeneralAdapter.
 * Loading happens once, when the view is first built.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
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
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.QuestionCommonActivity;
import com.mireto.teacher.adapter.RankGeneralAdapter;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.entity.RankModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 全部排行: 一份作业的学生排行
 */
public class RankGeneralFragment extends Fragment {

    private Context mContext;
    private View view;
    private QuestionCommonActivity act;
    private ImageView imv_back;

    /**
     * Shared with the adapter and refilled in place after each load.
     */
    private List<RankModel> datas = new ArrayList<>();
    private RankGeneralAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (QuestionCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view keeps initView, and so the single load, to one run per instance.
        if (view == null) {
            // The hand-in detail layout is reused, which is why the header and list ids below
            // carry the hand_in prefix.
            view = inflater.inflate(R.layout.tea_f_hand_in_detail, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_hand_in_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("全部排行");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        // Only the list and header are wired up from the reused layout.
        ListView lv_rank = (ListView) view.findViewById(R.id.edu_f_hand_in_listview);
        adapter = new RankGeneralAdapter(mContext, datas);
        lv_rank.setAdapter(adapter);

        initDatas();
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String hid = act.getHid();
        // The homework id comes from the host activity, the same one the other question screens
        // use.
        String url = "https://www.school.example/api/teacher/getAllStudentsHomeworkByHid?hid=" + hid;
        // The cache key is per homework, but NO_CACHE sends every request to the network.
        OkGo.<PageModel<List<RankModel>>>get(url)
                .cacheKey("RankGeneralFragment_rank" + hid)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new PageCallback<PageModel<List<RankModel>>>() {
                    @Override
                    public void onSuccess(Response<PageModel<List<RankModel>>> response) {
                        // An empty fallback message is passed to checkError.
                        boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                        if (!error) {
                            try {
                                // Cleared before adding, so the list holds only the latest
                                // response.
                                datas.clear();
                                datas.addAll(response.body().getList());
                                //答对多者在前, 同分用时少者在前
                                Collections.sort(datas, new Comparator<RankModel>() {
                                    @Override
                                    public int compare(RankModel m1, RankModel m2) {
                                        // More right answers come first: with m1 at 8 and m2 at 6
                                        // the result is 6 − 8 = −2, so m1 sorts ahead.
                                        if (m1.getRightCount() != m2.getRightCount()) {
                                            return m2.getRightCount() - m1.getRightCount();
                                        }
                                        // On equal right counts the shorter time wins: m1 at 120 s
                                        // and m2 at 95 s give a positive result, so m2 sorts
                                        // ahead.
                                        return Long.compare(m1.getTimeSeconds(), m2.getTimeSeconds());
                                    }
                                });
                                adapter.setDatas(datas);
                            } catch (Exception e) {
                                // A failure while reading or sorting the list is only logged, and
                                // setDatas is skipped.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
