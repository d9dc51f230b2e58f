/*
 * Shows the question list of one challenge, using the host activity's hid as the challenge id:
 * each resume fetches the questions, prepares every question's display content and pushes the list
 * and status into the adapter. When the challenge status is "committed", the header's right-hand
 * text shows points earned over the full score; otherwise it is cleared. Tapping a question opens
 * the challenge screen at that position.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.activity.StuChallengeActivity;
import com.mireto.student.activity.StuHWGeneralActivity;
import com.mireto.student.adapter.StuCSAdapter;
import com.mireto.student.entity.ChallengeRecord;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.HWQuestionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生--一次挑战的概览（StuHWGeneralActivity 的 hid 即挑战id）：题目列表，交卷后显示得分；
 * 点题目进入 StuChallengeActivity（recordId, position）
 */
public class StuChallGeralFragment extends Fragment {

    private Context mContext;
    private View view;
    /**
     * Cast in onAttach, so the host must be a StuHWGeneralActivity; getHid supplies the id for
     * both the request and the launched screen.
     */
    private StuHWGeneralActivity act;
    private TextView right;
    private StuCSAdapter adapter;
    /**
     * Shared with the adapter at construction and refilled in place by dealData, so the adapter
     * and this field refer to the same list.
     */
    private List<HWQuestionModel> datas = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (StuHWGeneralActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.stu_f_chall_geral, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up answers given in the challenge screen once the
        // student comes back.
        initDatas();
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_chall_head);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        ((TextView) ll_headview.findViewById(R.id.edu_v_headview_title)).setText("挑战");
        right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        ll_headview.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        ListView listview = (ListView) view.findViewById(R.id.edu_f_chall_list);
        adapter = new StuCSAdapter(mContext, datas);
        listview.setAdapter(adapter);
        adapter.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // The adapter reports a tap as an Integer position; any other callback value is
                // ignored.
                if (o instanceof Integer) {
                    Intent intent = new Intent(mContext, StuChallengeActivity.class);
                    intent.putExtra("recordId", act.getHid());
                    intent.putExtra("position", (Integer) o);
                    startActivity(intent);
                }
            }
        });
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // The challenge id is read from the host on each call, so the request always follows
            // the host's current hid.
            String url = "https://www.learning-platform.example/api/challenge/getQuestionByChallenge?challengeId=" + act.getHid() + "&pageNo=1&pageSize=-1";
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                        ChallengeRecord info = Convert.fromJson(json, ChallengeRecord.class);
                        if (info != null) {
                            dealData(info);
                        }
                    }
                }
            });
        }
    }

    private void dealData(ChallengeRecord info) {
        // Cleared and refilled rather than replaced, keeping the same instance the adapter was
        // built with.
        datas.clear();
        datas.addAll(info.getQuestionList());
        for (HWQuestionModel model : datas) {
            // Each question's content is prepared with the adapter passed in, before status and
            // data are set.
            SpannerUtil.dealContent(mContext, model, adapter);
        }
        adapter.setStatus(info.getStatus());
        adapter.setDatas(datas);
        // The score is shown only for a committed challenge that also carries a student record; a
        // committed one without that record clears the text.
        if (TextUtils.equals(info.getStatus(), "committed") && info.getStudentChallenge() != null) {
            double totalPoints = info.getStudentChallenge().getTotalPoints();
            // Whole numbers drop the decimal: 8.0 points against a score of 10 shows "得分:8/10",
            // while 7.5 shows "得分:7.5/10".
            right.setText("得分:" + (totalPoints % 1 == 0 ? String.valueOf((int) totalPoints) : String.valueOf(totalPoints)) + "/" + info.getScore());
        } else {
            right.setText("");
        }
    }
}
