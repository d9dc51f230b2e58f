/*
 * Shows one question's answer summary in QuestionCommonActivity: the question text and options,
 * the correct answer, right and wrong counts, and each student's answer in a list. initDatas first
 * fetches the whole homework to turn the activity's selected position into a question id.
 * loadStats then fetches that question's answers and statistics and fills the views and the
 * AnswerSituationAdapter. When the adapter reports a changed judgement, only loadStats runs again.
 * initDatas runs again whenever the fragment is shown, and the header back arrow switches the
 * activity to fragment index 1.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.Dictionary;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.entity.StuAnswerItem;
import com.mireto.teacher.activity.QuestionCommonActivity;
import com.mireto.teacher.adapter.AnswerSituationAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.entity.AnswerItem;
import com.mireto.teacher.entity.HWQuestionAnswers;
import com.mireto.teacher.entity.HWQuestionModel;
import com.mireto.teacher.entity.HomeWorkFullModel;
import com.mireto.teacher.entity.Stats;
import com.mireto.teacher.view.ListViewForScrollView;

import java.util.List;

/**
 * 单题概况: 概况页点中的一题, 学生的作答及对错统计; 点学生看其作业, 批阅中可更改判定
 */
public class AnsStatusFragment extends Fragment {
    private View view;
    private QuestionCommonActivity act;
    private Context mContext;
    private AnswerSituationAdapter adapter;
    private TextView tv_right, tv_wrong, tv_type, tv_content, tv_correct;
    private ScrollView scrollview;
    private LinearLayout ll_container;
    /**
     * Question id: set only by a successful initDatas, then reused by every loadStats call,
     * including reloads from the adapter.
     */
    private String qid;//问题id

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to QuestionCommonActivity; any other host throws
        // ClassCastException when attaching.
        act = (QuestionCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_answer_situation, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only on show or hide, not on first creation, so initView also
        // calls initDatas. Reloading here lets the cached view follow a new position chosen on the
        // overview page.
        if (!hidden) {
            initDatas();
        }
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_answer_situation_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("单题概况");
        ImageView imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        ListViewForScrollView lv_answers = (ListViewForScrollView) view.findViewById(R.id.edu_f_answer_listview);
        adapter = new AnswerSituationAdapter(act);
        lv_answers.setAdapter(adapter);
        //更改判定后重新加载
        adapter.setResulstCallBack(new PopCallBack() {
            @Override
            public void onSuccess() {
                // Reuses the qid already found instead of fetching the homework again.
                loadStats();
            }
        });

        scrollview = (ScrollView) view.findViewById(R.id.edu_f_answer_scrollview);
        tv_right = (TextView) view.findViewById(R.id.edu_f_answer_right);
        tv_wrong = (TextView) view.findViewById(R.id.edu_f_answer_wrong);
        LinearLayout ll_questions = (LinearLayout) view.findViewById(R.id.edu_f_answer_question);
        tv_type = (TextView) ll_questions.findViewById(R.id.edu_i_collect_type);
        tv_content = (TextView) ll_questions.findViewById(R.id.edu_i_collect_content);
        ll_questions.findViewById(R.id.edu_i_collect_image).setVisibility(View.GONE);
        ll_container = (LinearLayout) ll_questions.findViewById(R.id.edu_f_answer_container);
        tv_correct = (TextView) view.findViewById(R.id.edu_f_correct_container);

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(1);
            }
        });
        // First load; later loads come from onHiddenChanged.
        initDatas();
    }

    /**
     * 由概况页点中的下标找到题目id, 再请求该题的答题情况
     */
    private void initDatas() {
        // Posted so the scroll runs after pending layout; it returns to the top, away from the
        // scroll position left by the previously shown question.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            // Offline: returns without clearing anything, so the previous question's content and
            // counts stay on screen.
            return;
        }
        String url = "https://www.eduapp.example/api/homework/get?id=" + act.getHid();
        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                            try {
                                HomeWorkFullModel<?> model = Convert.fromJson(json, HomeWorkFullModel.class);
                                // The activity's position indexes the homework's question list. An
                                // out-of-range index or a missing list throws, the catch below
                                // handles it, and qid and the display stay unchanged.
                                qid = model.getQuestionList().get(act.getPosition()).getId();
                                loadStats();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 请求该题的学生答题情况及统计
     */
    private void loadStats() {
        // Guards reloads that arrive before qid is known, for example an adapter callback before
        // the first lookup has succeeded.
        if (TextUtils.isEmpty(act.getHid()) || TextUtils.isEmpty(qid)) {
            ToastUtil.showShortToast("数据异常");
            return;
        }
        String url = "https://www.eduapp.example/api/homework/getHomeworkQuestionAndStats?hid=" + act.getHid() + "&qid=" + qid;
        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                            try {
                                HomeWorkFullModel<?> data = Convert.fromJson(json, HomeWorkFullModel.class);
                                // Only the first question of the reply is used, which is the one
                                // asked for by qid; an empty list throws, and the catch leaves the
                                // old display.
                                HWQuestionModel model = data.getQuestionList().get(0);
                                showQuestion(model);
                                // Type and hqId go to the adapter before dealAnswer hands it the
                                // rows.
                                adapter.setType(model.getType());
                                adapter.setHqId(model.getHqId());
                                dealAnswer(model.getStudentAnswers(), model.getType());
                                Stats stats = model.getStats();
                                tv_right.setText("正确 " + stats.getCommittedQaRightCount());
                                tv_wrong.setText("错误 " + stats.getCommittedQaWrongCount());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void showQuestion(HWQuestionModel model) {
        tv_type.setText(model.getTypeName());
        String content = DensityUtil.strTrimBegin(model.getContent());
        SpannerUtil.dealContent(mContext, tv_content, model.getQuestionResources(), content);
        // The same answer items drive both the option rows and the correct-answer text below.
        List<AnswerItem> items = model.getTcAnswerItemSet();
        SpannerUtil.dealOptions(mContext, items, model.getQuestionResources(), ll_container, model.getType());
        //正确答案: 选择题为选项字母, 其他为答案内容
        String str = "";
        for (AnswerItem item : items) {
            if (item.isIfRight()) {
                // Codes 1, 4 and 6 show the option letter from the item index, and other codes
                // show the item text; dealAnswer uses the same set of codes.
                if (model.getType() == 1 || model.getType() == 4 || model.getType() == 6) {
                    str = str + Dictionary.getOptionABCD(item.getItemIndex()) + "、";
                } else {
                    str = str + item.getItemContent() + "、";
                }
            }
        }
        if (!TextUtils.isEmpty(str)) {
            // Drops the trailing separator: two right items give "x、y、", which becomes "x、y". With
            // no right item, only the label prefix shows.
            str = str.substring(0, str.length() - 1);
        }
        tv_correct.setText("正确答案：" + str);
    }

    /**
     * 学生答案: 选择题为所选字母, 其他为作答内容
     */
    private void dealAnswer(List<HWQuestionAnswers> answerses, int type) {
        // Builds each student's display text, joined with "," rather than the "、" used for the
        // correct answer; a null item list gives an empty string.
        for (HWQuestionAnswers entity : answerses) {
            String answer = "";
            List<StuAnswerItem> answerItems = entity.getStudentAnswerItems();
            if (answerItems != null) {
                for (StuAnswerItem item : answerItems) {
                    if (type == 1 || type == 4 || type == 6) {
                        answer = answer + Dictionary.getOptionABCD(item.getAnswerIndex()) + ",";
                    } else {
                        answer = answer + item.getAnswerContent() + ",";
                    }
                }
            }
            if (!TextUtils.isEmpty(answer)) {
                answer = answer.substring(0, answer.length() - 1);
            }
            // The text is stored on each entry, and the whole list goes to the adapter only after
            // every entry is filled.
            entity.setShowAnswer(answer);
        }
        adapter.setDatas(answerses);
    }
}
