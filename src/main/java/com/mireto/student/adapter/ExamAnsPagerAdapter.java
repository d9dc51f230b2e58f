/*
 * Pages through exam questions, one per page, and submits each answer to the server as it is
 * given. setDatas prepares display content for questions with a non-empty resource list.
 * instantiateItem shows an option list, where a tap submits that option, or a text box with a save
 * button. Answering is allowed while status is below 2; from 2 up the pages are read-only and the
 * "my answer" labels add the correct letters. On success saveAnswer stores the returned record id
 * in recordId, so later offline submissions send that record.
 */
package com.mireto.student.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.entity.CommitQueModel;
import com.mireto.student.entity.SelectTestEntity;
import com.mireto.student.entity.StuAnswerItem;
import com.mireto.student.entity.StuQueItem;
import com.mireto.student.view.ClickableMovementMethod;
import com.mireto.teacher.callback.EduCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试答题：每页一道题。有选项的题点选项作答，其余的题写答案后保存；每次作答都提交到服务器，
 * 返回的 CommitQueModel（id 为考试记录id，线下考试第一次作答时生成）交给 callback。
 * status 小于2时可作答，否则只显示我的答案和正确答案
 */
public class ExamAnsPagerAdapter extends AnswerPagerAdapter<StuQueItem> {
    /**
     * eid is sent as examId; type is compared with "offLine" to decide whether the record id is
     * sent.
     */
    private String eid, type;
    /**
     * Below 2 the pages are answerable; 2 or more makes them read-only and shows correct answers.
     * The default of 0 is answerable.
     */
    private int status;
    /**
     * Holds the text field of whichever editable text page was built last, which need not be the
     * page on screen.
     */
    private EditText editText;

    public ExamAnsPagerAdapter(Activity act) {
        super(act);
    }

    public void setDatas(List<StuQueItem> list) {
        datas.clear();
        datas.addAll(list);
        for (StuQueItem item : datas) {
            // Skips questions whose resource list is null or empty; the others get content
            // prepared from their resources and question text.
            if (item.getQuestionResources() != null && !item.getQuestionResources().isEmpty()) {
                SpannerUtil.dealContent(mContext, item.getQuestionResources(), item.getQuestion_content(), item, this);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.stu_i_answer_page, container, false);
        final StuQueItem item = datas.get(position);
        ((TextView) page.findViewById(R.id.edu_i_ans_type)).setText((position + 1) + "." + item.getType_name() + "（" + item.getExam_ques_points() + "分）");
        TextView tv_content = (TextView) page.findViewById(R.id.edu_i_ans_content);
        if (item.getSpanString() != null) {
            tv_content.setText(item.getSpanString());
        } else {
            // Without prepared content, each "[space]" marker becomes a blank, so "a[space]b"
            // reads "a __________ b".
            tv_content.setText(item.getQuestion_content().replace("[space]", " __________ "));
        }
        tv_content.setMovementMethod(ClickableMovementMethod.getInstance());
        setShareClick(page, item);
        final TextView tv_mine = (TextView) page.findViewById(R.id.edu_i_ans_mine);
        showMine(tv_mine, item);
        ListView lv_options = (ListView) page.findViewById(R.id.edu_i_ans_options);
        final EditText et_answer = (EditText) page.findViewById(R.id.edu_i_ans_answer);
        TextView tv_save = (TextView) page.findViewById(R.id.edu_i_ans_save);
        final List<StuQueItem.AnswerItem> options = item.getAnswerItems();
        if (!options.isEmpty()) {
            et_answer.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
            SelectTestAdapter selectAdapter = new SelectTestAdapter();
            lv_options.setAdapter(selectAdapter);
            SpannerUtil.dealOptions(mContext, selectAdapter, item, new ArrayList<SelectTestEntity>());
            // Below status 2, option taps submit answers; otherwise the options are display only.
            if (status < 2) {
                lv_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        // Each tap submits only the tapped option, and no check state is changed
                        // here. For example, tapping the third option sends one entry and the
                        // answer "C".
                        List<StuAnswerItem> answers = new ArrayList<>();
                        answers.add(new StuAnswerItem(options.get(i).getId(), OP_INDEX[i]));
                        saveAnswer(item, answers, OP_INDEX[i], tv_mine);
                    }
                });
            }
        } else {
            lv_options.setVisibility(View.GONE);
            // Text questions are prefilled with the student's stored answer.
            et_answer.setText(item.getStu_answer_answer());
            if (status < 2) {
                // Remembered so the host can reach this field through getEditText.
                editText = et_answer;
                setSaveClick(tv_save, et_answer, item, tv_mine);
            } else {
                et_answer.setEnabled(false);
                tv_save.setVisibility(View.GONE);
            }
        }
        container.addView(page);
        return page;
    }

    private void showMine(TextView tv_mine, StuQueItem item) {
        // A null stored answer shows "未作答".
        String text = item.getStu_answer_answer() != null ? "我的答案：" + item.getStu_answer_answer() : "未作答";
        // At status 2 or above, letters of options flagged right are appended. For example, only
        // the first flagged gives "A"; questions without options get nothing appended.
        if (status >= 2) {
            String right = "";
            List<StuQueItem.AnswerItem> options = item.getAnswerItems();
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).isIfRight()) {
                    right += OP_INDEX[i];
                }
            }
            if (!TextUtils.isEmpty(right)) {
                text += "    正确答案：" + right;
            }
        }
        tv_mine.setText(text);
    }

    /**
     * 保存一道题的答案；线下考试带上考试记录id（"new" 时由服务器新建记录）
     */
    @Override
    void saveAnswer(final StuQueItem item, final List<StuAnswerItem> answers, final String answer, final TextView tv_mine) {
        // Without a network connection it only shows a toast; nothing is sent and the item is
        // unchanged.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        HttpParams params = new HttpParams();
        params.put("examId", eid);
        params.put("studentId", SharedPreferencesUtil.getString(mContext, "userId"));
        params.put("questionId", item.getQuestion_id());
        params.put("answers", new Gson().toJson(answers));
        // The record id is added only when type equals "offLine" exactly; other exam types send no
        // record id.
        if (TextUtils.equals(type, "offLine")) {
            params.put("studentExamId", recordId);
        }
        OkGo.<String>post("https://www.learnapp.example/api/tcExamination/commitAnswer")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        if (!ConnectUtil.checkError(mContext, json, "保存失败")) {
                            CommitQueModel model = Convert.fromJson(json, CommitQueModel.class);
                            if (model != null) {
                                // The returned id replaces recordId, so the next offline
                                // submission refers to the record the server returned.
                                recordId = model.getId();
                                item.setStu_answer_answer(answer);
                                item.setStudentAnswerItems(answers);
                                showMine(tv_mine, item);
                                if (callback != null) {
                                    callback.onSuccess(model);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a request failure the base callback's handling runs, then a toast;
                        // the item and label keep their previous answer.
                        ToastUtil.showShortToast("保存失败");
                    }
                });
    }

    /**
     * Returns null until an editable text page has been built.
     */
    public EditText getEditText() {
        return editText;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Only stored; pages already built keep their listeners and labels until they are rebuilt.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
