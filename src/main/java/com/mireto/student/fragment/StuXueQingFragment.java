/*
 * Shows per-subject wrong-answer statistics in a list that is fetched once, when the view is first
 * created. For a parent account it requests the saved child's statistics, otherwise those of the
 * logged-in user. Tapping a subject opens the wrong-question set at that list position.
 */
package com.mireto.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.activity.StuWrongGernalActivity;
import com.mireto.student.adapter.StuXueQingAdapter;
import com.mireto.student.entity.WrongGroupModel;
import com.mireto.teacher.callback.EduCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生--学情：各学科的错题统计（家长看孩子的）
 */
public class StuXueQingFragment extends Fragment {
    private Context mContext;
    private View view;
    private StuXueQingAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so the list loads once per fragment instance and is not fetched
        // again when the page is shown again.
        if (view == null) {
            view = inflater.inflate(R.layout.stu_f_xue_qing, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_head = (LinearLayout) view.findViewById(R.id.edu_f_xueqing_head);
        TextView tv_title = (TextView) ll_head.findViewById(R.id.edu_v_headview_title);
        tv_title.setText(mContext.getResources().getString(R.string.tea_xueqing));
        StatusBarUtil.setPaddingSmart(mContext, ll_head);
        ListView lv_wrong = (ListView) view.findViewById(R.id.edu_f_xueqing_list);
        // The adapter starts empty, and the list stays blank until a reply is parsed.
        adapter = new StuXueQingAdapter(mContext, new ArrayList<WrongGroupModel>());
        lv_wrong.setAdapter(adapter);
        //错题集：每个学科一页
        lv_wrong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only the row index is passed, not a subject id.
                startActivity(new Intent(mContext, StuWrongGernalActivity.class).putExtra("position", position));
            }
        });
        initDatas();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            // When offline only a toast appears; nothing here retries the request, so the list
            // stays empty.
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            //家长查看孩子（ChildId）的学情
            String studentId = SharedPreferencesUtil.getString(mContext, "userId");
            // The request defaults to the logged-in user; only the exact role string ROLE_PARENT
            // switches it to the saved ChildId.
            if (TextUtils.equals(SharedPreferencesUtil.getString(mContext, "ROLE"), "ROLE_PARENT")) {
                studentId = SharedPreferencesUtil.getString(mContext, "ChildId");
            }
            String url = "https://www.edu-app.example/api/statistics/getAllWrongQuestionStatisticsSimpleInfo?studentId=" + studentId;
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    // checkError gets a non-empty failure message; when it reports an error the
                    // list is left as it was.
                    boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                    if (!error) {
                        List<WrongGroupModel> data = Convert.jsonToList(json, WrongGroupModel[].class);
                        // A null result from Convert leaves the current list unchanged instead of
                        // clearing it.
                        if (data != null) {
                            adapter.setDatas(data);
                        }
                    }
                }
            });
        }
    }
}
