/*
 * Pages through challenge questions, one per page, and submits each answer to the server as soon
 * as it is given. setDatas copies the questions and lets SpannerUtil prepare display content for
 * those that have resources. instantiateItem shows an option list or a text box, depending on
 * whether the question has options. Answers are accepted only while status is "not_commit". After
 * a successful submit, the question's stored answer and "my answer" label are updated and the
 * server's CommitQueModel goes to callback. When status is "committed", the label also lists the
 * correct option letters.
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
import com.mireto.student.view.ClickableMovementMethod;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.AnswerItem;
import com.mireto.teacher.entity.HWQuestionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战答题：每页一道题。单选、判断点一个选项，多选（type 4）点选项增减，其余的题写答案后保存；
 * 每次作答都提交到服务器，返回的 CommitQueModel 交给 callback。status 为 not_commit 时可作答
 */
public class ChallengePagerAdapter extends AnswerPagerAdapter<HWQuestionModel> {
    /**
     * Compared with "not_commit" (answerable) and "committed" (show correct answers). Any other
     * value, including null, allows neither.
     */
    private String status;

    public ChallengePagerAdapter(Activity act) {
        super(act);
    }

    public void setDatas(List<HWQuestionModel> list) {
        datas.clear();
        datas.addAll(list);
        for (HWQuestionModel item : datas) {
            // Only questions with a non-null resource list are processed, and this adapter is
            // passed along with each one.
            if (item.getQuestionResources() != null) {
                SpannerUtil.dealContent(mContext, item, this);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.stu_i_answer_page, container, false);
        // The heading below numbers questions from 1: position 0 with 5 points reads "1." followed
        // by the type name and "（5分）".
        final HWQuestionModel item = datas.get(position);
        ((TextView) page.findViewById(R.id.edu_i_ans_type)).setText((position + 1) + "." + item.getTypeName() + "（" + item.getPoints() + "分）");
        TextView tv_content = (TextView) page.findViewById(R.id.edu_i_ans_content);
        // Uses the spannable content prepared in setDatas when there is one, otherwise the raw
        // content. The movement method lets clickable spans respond to taps.
        tv_content.setText(item.getSpanString() != null ? item.getSpanString() : item.getContent());
        tv_content.setMovementMethod(ClickableMovementMethod.getInstance());
        setShareClick(page, item);
        final TextView tv_mine = (TextView) page.findViewById(R.id.edu_i_ans_mine);
        showMine(tv_mine, item);
        ListView lv_options = (ListView) page.findViewById(R.id.edu_i_ans_options);
        final EditText et_answer = (EditText) page.findViewById(R.id.edu_i_ans_answer);
        TextView tv_save = (TextView) page.findViewById(R.id.edu_i_ans_save);
        // Read once per page build, so a later setStatus only affects pages built after it, for
        // example after notifyDataSetChanged.
        final boolean editable = TextUtils.equals(status, "not_commit");
        final List<AnswerItem> options = item.getTcAnswerItemSet();
        // A non-empty option list means a choice question, so the text field and save button are
        // hidden.
        if (!options.isEmpty()) {
            et_answer.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
            SelectTestAdapter selectAdapter = new SelectTestAdapter();
            lv_options.setAdapter(selectAdapter);
            SpannerUtil.dealOptions(mContext, selectAdapter, item, new ArrayList<SelectTestEntity>());
            // When not editable, no click listener is set and the options are display only.
            if (editable) {
                lv_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        // 多选题增减选项，其余只留这一项
                        boolean check = !options.get(i).isCheck();
                        // Example: for type 4 with A checked, tapping B checks A and B, and
                        // tapping A again unchecks A. For other types, every option is cleared and
                        // the tapped one is checked, so a second tap keeps it checked.
                        if (item.getType() != 4) {
                            for (AnswerItem option : options) {
                                option.setCheck(false);
                            }
                            check = true;
                        }
                        options.get(i).setCheck(check);
                        List<StuAnswerItem> answers = new ArrayList<>();
                        String answer = "";
                        // Collects checked options in list order, each with its id and letter. For
                        // example, the first and third checked give two entries and the answer
                        // "AC".
                        for (int k = 0; k < options.size(); k++) {
                            if (options.get(k).isCheck()) {
                                answers.add(new StuAnswerItem(options.get(k).getId(), OP_INDEX[k]));
                                answer += OP_INDEX[k];
                            }
                        }
                        // If nothing is left checked, the empty list is still submitted, and
                        // answer is null so the label later shows the unanswered text.
                        saveAnswer(item, answers, TextUtils.isEmpty(answer) ? null : answer, tv_mine);
                    }
                });
            }
        } else {
            lv_options.setVisibility(View.GONE);
            // Text questions are prefilled with the stored answer.
            et_answer.setText(item.getAnswer());
            if (editable) {
                setSaveClick(tv_save, et_answer, item, tv_mine);
            } else {
                // Read-only page: the field is disabled and the save button hidden.
                et_answer.setEnabled(false);
                tv_save.setVisibility(View.GONE);
            }
        }
        container.addView(page);
        return page;
    }

    private void showMine(TextView tv_mine, HWQuestionModel item) {
        // A null stored answer shows "未作答" instead of a "my answer" line.
        String text = item.getAnswer() != null ? "我的答案：" + item.getAnswer() : "未作答";
        if (TextUtils.equals(status, "committed")) {
            String right = "";
            // Correct letters come from the options flagged right. For example, the second and
            // fourth flagged give "BD". Questions without options leave right empty, so nothing is
            // appended.
            List<AnswerItem> options = item.getTcAnswerItemSet();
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

    @Override
    void saveAnswer(final HWQuestionModel item, final List<StuAnswerItem> answers, final String answer, final TextView tv_mine) {
        // With no network connection it only shows a toast: nothing is sent and the question's
        // stored answer is unchanged.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        HttpParams params = new HttpParams();
        // recordId is sent as the challenge id, the user id is read from shared preferences, and
        // Gson serializes the answers to JSON.
        params.put("challengeId", recordId);
        params.put("questionId", item.getId());
        params.put("uid", SharedPreferencesUtil.getString(mContext, "userId"));
        params.put("answers", new Gson().toJson(answers));
        OkGo.<String>post("https://www.learning-platform.example/api/challenge/commitAnswer")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        // Proceeds only when checkError reports no error for the response body.
                        if (!ConnectUtil.checkError(mContext, json, "保存失败")) {
                            CommitQueModel model = Convert.fromJson(json, CommitQueModel.class);
                            // The stored answer, answer items and label are updated only after the
                            // body parses into a model; then callback gets that model.
                            if (model != null) {
                                item.setAnswer(answer);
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
                        // the question data stays as it was.
                        ToastUtil.showShortToast("保存失败");
                    }
                });
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
