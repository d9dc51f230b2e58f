/*
 * Shows one homework read-only, as the parent sees the default child's answers. The header shows
 * the homework status and the body shows the homework text and its question list. The view is
 * inflated once and kept in view, while onResume fetches the data again each time the fragment
 * returns, so changes made in the preview screen show up. hid and status come from the host
 * ParentCommonActivity, the child id from the "ChildId" preference. Tapping a question passes its
 * position to QuestionPreviewActivity, and hiding the fragment stops the shared InstancePlayer.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.activity.ParentCommonActivity;
import com.mireto.parent.activity.QuestionPreviewActivity;
import com.mireto.student.adapter.StuASAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.QuestionModel;
import com.mireto.teacher.entity.StudentAnswerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长--孩子的作业概览（StuHWGeneralFragment 的家长版）：作业描述和题目列表，只读；点题目进入
 * QuestionPreviewActivity (hid, position, status)。数据是默认孩子 (ChildId) 的作答。
 */
public class PaHWGeneralFragment extends Fragment {
    /**
     * Set in onAttach and used by every toast, adapter and network call below.
     */
    private Context mContext;
    private View view;
    private ParentCommonActivity act;
    private TextView tv_content;
    private ImageView imv_back;
    private ListView listview;
    private StuASAdapter adapter;
    /**
     * The list StuASAdapter receives in initView; initDatas clears and refills this same object
     * rather than replacing it.
     */
    private List<QuestionModel> datas = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment works only inside ParentCommonActivity; any other host throws
        // ClassCastException here.
        act = (ParentCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is recreated, the cached tree and adapter are returned as they are, so
        // initView runs only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.stu_f_hw_general, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, not only the first one, so the list is always reloaded from the
        // server.
        initDatas();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the switch to hidden stops playback; becoming visible again does not restart it.
        if (hidden && InstancePlayer.getInstance() != null) {
            InstancePlayer.getInstance().stop();
        }
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_stu_gen_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        TextView tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_title.setText("作业");
        //作业状态：0 未作答，1 未提交，2 已提交
        if (act.getHwStatus() == 2) {
            tv_right.setText("已提交");
        } else if (act.getHwStatus() == 1) {
            tv_right.setText("未提交");
        } else {
            tv_right.setText("未作答");
        }
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        tv_content = (TextView) view.findViewById(R.id.edu_f_hw_general_content);
        listview = (ListView) view.findViewById(R.id.edu_f_stu_gen_list);
        // The adapter starts on the empty datas list and is filled later by the network callback.
        adapter = new StuASAdapter(mContext, datas);
        listview.setAdapter(adapter);
        setClick();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            // When offline, only a toast is shown, and the list keeps whatever it showed before.
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // The server picks the answers by the homework id from the host and the child id
            // stored under "ChildId". NO_CACHE means every resume reaches the server.
            String url = "https://api.example/api/homework/getStudentHomework?hid=" + act.getHid() + "&sid=" + SharedPreferencesUtil.getString(mContext, "ChildId");
            OkGo.<String>get(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            // Parsing continues only when checkError returns false; it is given
                            // the failure text to show.
                            if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                                try {
                                    StudentAnswerInfo model = Convert.fromJson(json, StudentAnswerInfo.class);
                                    // An empty description keeps the text that is already shown.
                                    if (!TextUtils.isEmpty(model.getContent())) {
                                        tv_content.setText(model.getContent());
                                    }
                                    // A missing page object throws here and ends in the catch
                                    // below with the failure toast; a null list is handled by the
                                    // next check.
                                    List<QuestionModel> list = model.getQaListPage().getList();
                                    // An empty or null list leaves the previous questions on
                                    // screen instead of clearing them.
                                    if (list != null && list.size() > 0) {
                                        datas.clear();
                                        for (QuestionModel qm : list) {
                                            if (qm != null) {
                                                // Null entries are skipped; each kept question has
                                                // its content prepared by SpannerUtil, which
                                                // receives the adapter, before it is listed.
                                                SpannerUtil.dealContent(mContext, qm, adapter);
                                                datas.add(qm);
                                            }
                                        }
                                        adapter.setDatas(datas);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showShortToast("请求失败");
                                }
                            }
                        }
                    });
        }
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not just this fragment.
                act.finish();
            }
        });
        adapter.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object response) {
                // The adapter reports the tapped position as an Integer; payloads of any other
                // type are ignored.
                if (response instanceof Integer) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, QuestionPreviewActivity.class);
                    intent.putExtra("hid", act.getHid());
                    intent.putExtra("position", (Integer) response);
                    // The preview gets the same hid and status the header used, plus the tapped
                    // position.
                    intent.putExtra("status", act.getHwStatus());
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
