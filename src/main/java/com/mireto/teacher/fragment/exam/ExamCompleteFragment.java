/*
 * Shows the statistics summary of one exam for the host ExamDetailCommonActivity. initView runs
 * once from onCreateView: it binds the header and three count fields, wires navigation, and starts
 * initData. initData fetches the exam's stats for act.getEid() and stores the parsed ExamStats in
 * examStats. onActivityCreated looks up both chart views and draws them with zero-filled defaults.
 * On a successful reply the count fields are filled and getChatData redraws both charts from
 * examStats.
 */
package com.mireto.teacher.fragment.exam;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.EmpPositions;
import com.mireto.common.model.JerryChartInfo;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.MDStatisticsJerryChatView;
import com.mireto.common.view.SingleVerticalView;
import com.mireto.teacher.activity.ExamDetailCommonActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.examModel.ExamStats;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩登统计
 * 成绩统计——详情——Fragment
 */

public class ExamCompleteFragment extends Fragment {
    private View view;
    private Context mContext;
    private ExamDetailCommonActivity act;
    private ImageView imv_back;
    private MDStatisticsJerryChatView ChartView;
    private SingleVerticalView SingleView;
    private TextView tv_fst;
    private TextView tv_scd;
    private TextView tv_thd;
    private TextView tv_more;
    private LinearLayout ll_distribution;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (ExamDetailCommonActivity) getActivity();
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and initView happen once per fragment instance, so the stats request is not
        // repeated when the view is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_exam_complete, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The chart views are looked up here, not in initView. getChatData dereferences both, so
        // it depends on this step having run before the request callback calls it.
        ChartView = (MDStatisticsJerryChatView) view.findViewById(R.id.mdstatisticsjerrychatview);
        SingleView = (SingleVerticalView) view.findViewById(R.id.edu_f_exam_com_singleView);

        getChatData();
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_exam_complete_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("考试详情");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        tv_fst = (TextView) view.findViewById(R.id.edu_f_exam_com_fst);
        tv_scd = (TextView) view.findViewById(R.id.edu_f_exam_com_scd);
        tv_thd = (TextView) view.findViewById(R.id.edu_f_exam_com_thd);
        tv_more = (TextView) view.findViewById(R.id.edu_f_exam_com_more);
        ll_distribution = (LinearLayout) view.findViewById(R.id.edu_f_exam_com_distribution);

        setClick();

        initData();
    }

    /**
     * examStats stays null until the stats request succeeds and parses; getChatData branches on it
     * to choose between real and default values.
     */
    private ExamStats examStats;

    private void initData() {
        // Without a network connection only a toast is shown and examStats stays null, so the
        // default charts from onActivityCreated remain.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            final String url = "https://www.school.example/api/tcExamination/getExamStats?examId=" + act.getEid() + "&order=1&rev=0";
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    // checkError reports whether the body is an error reply and is given the
                    // "request failed" message to show; on error nothing is parsed.
                    boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                    if (!error) {
                        try {
                            // A parse exception or a null result is only printed or ignored, so
                            // the count fields keep their layout text and the charts keep their
                            // defaults.
                            ExamStats info = Convert.fromJson(json, ExamStats.class);
                            if (info != null) {
                                examStats = info;
                                // Appending an empty string turns each count into text; a number
                                // passed straight to setText would be read as a string resource
                                // id.
                                tv_fst.setText(examStats.getCommittedQaWrongCount()+"");
                                tv_scd.setText(examStats.getSumMaxWrongCountOfQuestion() + "");
                                tv_thd.setText(examStats.getSumUnAnswerStudent() + "");
                                getChatData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    //上方的chatView
    private void getChatData() {
        List<JerryChartInfo> datas = new ArrayList<>();
        if (examStats != null) {
            // The chart gets two slices, uncommitted and committed students, each with its own
            // colour and label. setExtra receives the average total points and the class size.
            datas.add(new JerryChartInfo(Color.parseColor("#fa8e4e"), examStats.getUncommittedStudentCount(), Color.parseColor("#666666"), false, "缺考"));
            datas.add(new JerryChartInfo(Color.parseColor("#00CC99"), examStats.getCommittedStudentCount(), Color.parseColor("#666666"), true, "交卷"));
            ChartView.setExtra(examStats.getAvgTotalPoints(), examStats.getClassStudentCount());
        } else {
            // Before stats arrive, the chart shows 10 absent, 0 submitted and zero extras.
            datas.add(new JerryChartInfo(Color.parseColor("#fa8e4e"), 10, Color.parseColor("#666666"), false, "缺考"));
            datas.add(new JerryChartInfo(Color.parseColor("#00CC99"), 0, Color.parseColor("#666666"), true, "交卷"));
            ChartView.setExtra(0, 0);
        }
        ChartView.setData(datas);

        //各分数段人数
        EmpPositions empPositions = new EmpPositions();
        List<EmpPositions.ObjectBean> data = new ArrayList<>();
        if (examStats != null) {
            // The bar view lists students at 90 and above, 80 and above, and 60 and above, in that
            // order.
            data.add(new EmpPositions.ObjectBean("优秀人数(90分以上)", examStats.getRange90(), 0));
            data.add(new EmpPositions.ObjectBean("良好人数(80分以上)", examStats.getRange80(), 0));
            data.add(new EmpPositions.ObjectBean("及格人数(60分以上)", examStats.getRange60(), 0));
        } else {
            data.add(new EmpPositions.ObjectBean("优秀人数(90分以上)", 0, 0));
            data.add(new EmpPositions.ObjectBean("良好人数(80分以上)", 0, 0));
            data.add(new EmpPositions.ObjectBean("及格人数(60分以上)", 0, 0));
        }
        empPositions.setObject(data);
        SingleView.setEmpPositions(empPositions);
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.finish();
            }
        });

        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.switchFragment(3);
            }
        });

        ll_distribution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before switching. ExamDetailFragment reads getFlag on back, and
                // flag 1 makes it return through switchFragment(4) instead of finishing the
                // activity.
                act.setFlag(1);
                act.switchFragment(1);
            }
        });
    }
}
