/*
 * Shows one offline exam for the student: its description, a grid of past attempts, and the
 * questions of the attempt whose id the host holds as recordId. Each load fetches attempts and
 * questions together; initRecord runs first to set the highlighted attempt, the status field and
 * the host's last id and status, and dealData then uses that status to fill the list and the
 * score. Picking an attempt in the grid changes the host's recordId and reloads, and the start
 * button chooses between continuing the last attempt and starting a new one.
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
import com.mireto.common.view.CustomGridView;
import com.mireto.student.activity.StuExamAnswerActivity;
import com.mireto.student.activity.StuExamGeneralActivity;
import com.mireto.student.adapter.StuESAdapter;
import com.mireto.student.adapter.StuRecordAdapter;
import com.mireto.student.entity.ExamRecord;
import com.mireto.student.entity.StuExaminationItem;
import com.mireto.student.entity.StuExaminationModel;
import com.mireto.student.entity.StuQueItem;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生--线下考试概览：考试说明、历次考试记录（格子）、所选记录的题目列表。
 * 点题目或"开始/继续/再考一次"进入答题页（请求码0，返回101带新的recordId）
 */
public class StuExamGeneralFragment extends Fragment {

    private Context mContext;
    private View view;
    /**
     * The host holds eid, recordId, content and the last attempt's id and status; this fragment
     * reads and writes those values rather than keeping its own copies.
     */
    private StuExamGeneralActivity act;
    private TextView right, tv_start;
    private ImageView imv_back;
    private StuESAdapter adapter;
    private ListView listview;
    private List<StuQueItem> mQuestion = new ArrayList<>();
    private StuRecordAdapter grid_adpter;
    private List<ExamRecord> records = new ArrayList<>();
    /**
     * 当前记录的状态：没有记录（"new"）或未交卷为 0/1，已交卷为 2 及以上
     */
    private int status;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (StuExamGeneralActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.stu_f_exam_general, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both resume and becoming visible reload, so returning from the answer screen shows the
        // updated attempt.
        initDatas();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initDatas();
        } else if (InstancePlayer.getInstance() != null) {
            InstancePlayer.getInstance().stop();
        }
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_stu_gen_head);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        ((TextView) ll_headview.findViewById(R.id.edu_v_headview_title)).setText("考试");
        right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        ((TextView) view.findViewById(R.id.edu_f_stu_gen_content)).setText(act.getContent());
        view.findViewById(R.id.edu_f_stu_gen_recorde).setVisibility(View.VISIBLE);
        tv_start = (TextView) view.findViewById(R.id.edu_f_stu_gen_start);
        tv_start.setVisibility(View.VISIBLE);
        listview = (ListView) view.findViewById(R.id.edu_f_stu_gen_list);
        adapter = new StuESAdapter(mContext, mQuestion);
        listview.setAdapter(adapter);
        CustomGridView gridview = (CustomGridView) view.findViewById(R.id.edu_f_stu_gen_grid);
        grid_adpter = new StuRecordAdapter(mContext, records);
        gridview.setAdapter(grid_adpter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Audio is stopped before switching attempts so playback from the old question
                // list does not continue.
                if (InstancePlayer.getInstance() != null) {
                    InstancePlayer.getInstance().stop();
                }
                act.setRecordId(records.get(position).getId());
                // Scrolls the question list back to the top for the newly chosen attempt.
                listview.setSelection(0);
                initDatas();
            }
        });
        setClick();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String url = "https://www.learnapp.example/api/tcExamination/getStudentExamination?studentId=" + SharedPreferencesUtil.getString(mContext, "userId")
                    + "&examinationId=" + act.getEid() + "&index=" + act.getRecordId();
            OkGo.<String>get(url).cacheKey("StuExamGeneralFragment_" + url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                        // Any exception while reading the parsed model, such as a missing question
                        // list, is printed, and the screen keeps its previous contents.
                        try {
                            StuExaminationModel model = Convert.fromJson(json, StuExaminationModel.class);
                            // initRecord must run before dealData because dealData reads the
                            // status that initRecord sets.
                            initRecord(model.getStu_exam_record());
                            List<StuExaminationItem> info = model.getQuestionList().getList();
                            if (info != null) {
                                dealData(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 记录格子高亮当前记录；最后一条记录决定"继续考试"（未交卷）还是"再考一次"
     */
    private void initRecord(List<ExamRecord> recos) {
        records.clear();
        if (recos != null) {
            records.addAll(recos);
        }
        grid_adpter.setDatas(records);
        // Reset to status 0 and no highlight before the search, so a recordId matching no attempt,
        // such as "new", leaves status 0 and no highlighted cell.
        status = 0;
        grid_adpter.setIndex(-1);
        for (int i = 0; i < records.size(); i++) {
            // With attempt ids a, b, c and recordId b, the cell at index 1 is highlighted and
            // status takes b's status.
            if (TextUtils.equals(act.getRecordId(), records.get(i).getId())) {
                grid_adpter.setIndex(i);
                status = records.get(i).getStatus();
            }
        }
        // No attempts means the next start creates one, so the last id becomes "new" with status
        // 0.
        if (records.isEmpty()) {
            act.setLastId("new");
            act.setLastStatus(0);
            tv_start.setText("开始考试");
        } else {
            ExamRecord last = records.get(records.size() - 1);
            act.setLastId(last.getId());
            act.setLastStatus(last.getStatus());
            // The last attempt decides the button: status 0 or 1 shows continue, 2 or more shows
            // try again.
            tv_start.setText(last.getStatus() < 2 ? "继续考试" : "再考一次");
        }
    }

    private void dealData(List<StuExaminationItem> info) {
        mQuestion.clear();
        for (StuExaminationItem e : info) {
            mQuestion.addAll(e.getQuestionItems());
        }
        // Points are summed as ints over every question of every section.
        int total_score = 0;
        int right_score = 0;
        for (StuQueItem child : mQuestion) {
            SpannerUtil.dealContent(mContext, child, adapter);
            total_score = total_score + child.getExam_ques_points();
            // Only answers with status 3 count toward the score: questions worth 2, 3 and 5 with
            // the first and third at status 3 give 7 of 10.
            if (child.getAnswerStatus() == 3) {
                right_score = right_score + child.getExam_ques_points();
            }
        }
        adapter.setStatus(status);
        adapter.setDatas(mQuestion);
        // The score appears only for a submitted attempt; otherwise the header text is cleared.
        right.setText(status >= 2 ? "得分:" + right_score + "/" + total_score : "");
    }

    /**
     * 已交卷的记录以状态3打开（只看不答）
     */
    private void startAnswer(String recordId, int position, int status) {
        Intent intent = new Intent(mContext, StuExamAnswerActivity.class);
        intent.putExtra("eid", act.getEid());
        intent.putExtra("position", position);
        // Statuses 0 and 1 pass through unchanged; 2 and above become 3.
        intent.putExtra("status", status >= 2 ? 3 : status);
        intent.putExtra("recordId", recordId);
        intent.putExtra("type", "offLine");
        // Started through the host activity with request code 0, so the activity's
        // onActivityResult receives the result, not this fragment's.
        act.startActivityForResult(intent, 0);
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        adapter.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof Integer) {
                    // The adapter reports a tapped question by its Integer position; the current
                    // attempt and its status are passed along with it.
                    startAnswer(act.getRecordId(), (Integer) o, status);
                }
            }
        });
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上一次未交卷就接着答，否则新开一次（recordId 为 "new"，答第一题时生成记录）
                if (act.getLastStatus() < 2) {
                    act.setRecordId(act.getLastId());
                } else {
                    act.setRecordId("new");
                }
                // Always opens at the first question with status 0.
                startAnswer(act.getRecordId(), 0, 0);
            }
        });
    }
}
