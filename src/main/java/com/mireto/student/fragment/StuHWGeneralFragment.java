/*
 * Shows one homework for the student: its description text and its question list, fetched for the
 * activity's hid and the stored user id. The questions go into the host activity's shared datas
 * list, which StuASAdapter displays, and the count of unanswered questions goes to act.setNum().
 * The header's right-hand label decides what a tap does. It either opens QuestionPaperActivity, or
 * asks for confirmation and then submits the homework. A successful submit posts a RefreshMixEvent
 * and finishes the activity. Data is reloaded on every onResume and whenever the fragment is shown
 * again; hiding the fragment stops the shared InstancePlayer.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.NormalPopuwindow;
import com.mireto.student.activity.QuestionPaperActivity;
import com.mireto.student.activity.StuHWGeneralActivity;
import com.mireto.student.adapter.StuASAdapter;
import com.mireto.student.entity.RefreshMixEvent;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.QuestionModel;
import com.mireto.teacher.entity.StudentAnswerInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StuHWGeneralFragment extends Fragment {
    private Context mContext;
    private View view;
    /**
     * The host activity owns the question list, the homework id and the unanswered count, and it
     * shares them with the adapter and with QuestionPaperActivity.
     */
    private StuHWGeneralActivity act;
    private TextView tv_content;

    //头标
    private LinearLayout ll_headview;
    private TextView tv_right;
    private ImageView imv_back;

    //问题集合
    private ListView listview;
    private StuASAdapter adapter;

    //作业的状态
    private int status;

    //弹出框
    private NormalPopuwindow pop;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (StuHWGeneralActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so initView() and setClick() run only on the first
        // call.
        if (view == null) {
            view = inflater.inflate(R.layout.stu_f_hw_general, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume brings back answers made in QuestionPaperActivity when the
        // user returns.
        initDatas();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initDatas();
        }else {
            // Hiding the fragment stops any playback in the shared player instance, if one exists.
            if (InstancePlayer.getInstance() != null){
                InstancePlayer.getInstance().stop();
            }
        }
    }

    private void initView() {
        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_stu_gen_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_title.setText("作业");
        tv_right.setText("开始答题");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        tv_content = (TextView) view.findViewById(R.id.edu_f_hw_general_content);
        listview = (ListView) view.findViewById(R.id.edu_f_stu_gen_list);
        // The adapter holds act.datas, the same list that initDatas() clears and refills.
        adapter = new StuASAdapter(mContext, act.datas);
        listview.setAdapter(adapter);

        // A single popup is created here and reused by every submitHW() call.
        pop = new NormalPopuwindow(act);

        setClick();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String hid = act.getHid();
            String url = "https://www.edu-service.example/api/homework/getStudentHomework?hid=" + hid + "&sid=" + SharedPreferencesUtil.getString(mContext, "userId");
            OkGo.<String>get(url)
                    .cacheKey("QuestionGeneralFragment_questionList" + SharedPreferencesUtil.getString(mContext, "userId"))
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                            if (!error) {
                                try {
                                    StudentAnswerInfo model = Convert.fromJson(json, StudentAnswerInfo.class);
                                    // The description is only replaced when the server sends
                                    // non-empty text; otherwise the previous text stays.
                                    if (!TextUtils.isEmpty(model.getContent())){
                                        //加载作业的描述信息
                                        tv_content.setText(model.getContent());
                                    }
                                    // Any exception while reading the model, such as a missing
                                    // page object, is caught below and reported with a "请求失败"
                                    // toast.
                                    List<QuestionModel> list = model.getQaListPage().getList();
                                    status = model.getStatus();
                                    // A null or empty list leaves datas, the unanswered count and
                                    // the adapter unchanged.
                                    if (list != null && list.size() > 0) {
                                        act.datas.clear();
                                        int num = 0;
                                        // Null entries are skipped. Any answered question
                                        // (non-null aId) sets the label from status, and each
                                        // unanswered one adds to num. Example: 5 questions, 2
                                        // answered, status 1 gives num 3 and label "提交作业". If none
                                        // are answered, the label keeps its earlier value.
                                        for (QuestionModel qm : list) {
                                            if (qm == null){
                                                continue;
                                            }
                                            act.datas.add(qm);
                                            if (qm.getaId() != null) {
                                                //已经作答
                                                if (status < 2){
                                                    tv_right.setText("提交作业");
                                                }else {
                                                    tv_right.setText("已提交");
                                                }
                                            } else {
                                                //未作答
                                                num++;
                                            }
                                        }
                                        //设置未答题目的数量
                                        act.setNum(num);
                                        dealData();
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

    /**处理题目列表数据*/
    private void dealData() {
        // Each question goes through SpannerUtil.dealContent with the adapter before the adapter
        // receives the refreshed list.
        for (QuestionModel model:act.datas){
            SpannerUtil.dealContent(mContext,model,adapter);
        }
        adapter.setDatas(act.datas);
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.finish();
            }
        });
        adapter.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object response) {
                // The adapter reports a tapped row as an Integer position, and the paper opens at
                // that position with the current status.
                if (response instanceof Integer) {
                    int pos = Integer.valueOf(response.toString());
                    Intent intent = new Intent();
                    intent.setClass(mContext, QuestionPaperActivity.class);
                    intent.putExtra("hid", act.getHid());
                    intent.putExtra("position", pos);
                    intent.putExtra("status", status);
                    mContext.startActivity(intent);
                }
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch is chosen by the label text. "已提交" does nothing, and any other label
                // than "开始答题" goes to submitHW(), so the strings set in initView() and
                // initDatas() must match this check.
                if (TextUtils.equals("开始答题", tv_right.getText().toString())) {
                    // Starting from the header opens the paper with no position extra.
                    Intent intent = new Intent();
                    intent.setClass(mContext, QuestionPaperActivity.class);
                    intent.putExtra("hid", act.getHid());
                    intent.putExtra("status", status);
                    mContext.startActivity(intent);
                }else if (!TextUtils.equals("已提交", tv_right.getText().toString())) {
                    submitHW();
                }
            }
        });
    }

    /**提交作业*/
    private void submitHW() {
        String content = "";
        // The prompt uses the unanswered count from the last load; for example, num 3 gives
        // "您还有3道题未交，确定提交吗？".
        if (act.getNum() == 0){
            content = "您已答完所有题目，确定提交吗？";
        }else {
            content = "您还有"+act.getNum()+"道题未交，确定提交吗？";
        }
        pop.setTitle(content);
        pop.setLeft("取消");
        pop.setRight("确定");
        pop.showAtLocation(view);
        // Submission runs only when the user taps the right-hand confirm button.
        pop.setRightCallback(new PopCallBack() {
            @Override
            public void onSuccess() {
                TestConnect();
            }
        });
    }

    /**
     * Despite its name, this method submits the homework: it posts hid and uid after checking the
     * network.
     */
    private void TestConnect() {
        if (!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else {
            HttpParams params = new HttpParams();
            params.put("hid",act.getHid());
            params.put("uid",SharedPreferencesUtil.getString(mContext,"userId"));
            OkGo.<String>post("https://www.edu-service.example/api/homework/commitHomework")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            boolean error = ConnectUtil.checkError(mContext,json,"请求失败");
                            if (!error){
                                StudentAnswerInfo info = Convert.fromJson(json,StudentAnswerInfo.class);
                                ToastUtil.showShortToast("提交作业成功");
                                //发送刷新通知
                                EventBus.getDefault().post(new RefreshMixEvent(true,0));
                                act.finish();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // The parent's onError runs first, then a failure toast is shown; the
                            // activity stays open.
                            ToastUtil.showShortToast("提交作业失败");
                        }
                    });
        }
    }
}
