/*
 * Shows one question read-only inside SpaceCommonActivity: its type name, its stem with blanks
 * drawn as underscores, its options and its answer. initView reads questionId and questionType
 * from the host's intent and fetches at once, so the request runs once per inflated view.
 * showQuestion takes the type from the server response, using the extra when the response has
 * none. The type decides whether options are listed and whether the answer is built from the right
 * options or taken from the solution.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.AnswerItem;
import com.mireto.teacher.entity.QuestionModel;

import java.util.List;

/**
 * 试题: one question (extra questionId) with its stem, options and answer. The extra
 * questionType comes as a String (shared question, SpaceUtil) or as int 0 (favourites); it stands
 * for the question's type when the answer carries none. Plain text: SpannerUtil (images and sounds
 * in the text) needs the student SelectTestAdapter.
 */
public class QuestionFragment extends Fragment {
    private View view;
    private Context mContext;
    private SpaceCommonActivity act;
    private TextView tv_type, tv_content, tv_options, tv_answer;
    private String questionId;
    /**
     * Stays 0 when the extra is missing or not a number.
     */
    private int questionType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment works only inside SpaceCommonActivity; any other host throws
        // ClassCastException here.
        act = (SpaceCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_question, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_question_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("试题");
        ImageView imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        tv_type = (TextView) view.findViewById(R.id.edu_i_collect_type);
        tv_content = (TextView) view.findViewById(R.id.edu_i_collect_content);
        tv_options = (TextView) view.findViewById(R.id.edu_f_answer_container);
        tv_answer = (TextView) view.findViewById(R.id.edu_f_question_answer);
        questionId = act.getIntent().getStringExtra("questionId");
        // The extra is read as a plain Object because it may arrive as a String or as an int.
        Object type = act.getIntent().getExtras().get("questionType");
        try {
            // Going through String.valueOf handles both forms: "3" gives 3 and the int 0 gives "0"
            // and then 0. A missing extra gives "null", which fails to parse and falls to 0.
            questionType = Integer.parseInt(String.valueOf(type));
        } catch (NumberFormatException e) {
            questionType = 0;
        }
        // The only fetch happens here, so returning to the fragment does not reload the question.
        initDatas();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String url = "https://www.edu-platform.example/api/question/get?id=" + questionId;
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            if (!ConnectUtil.checkError(mContext, json, "试题获取失败")) {
                                QuestionModel info = Convert.fromJson(json, QuestionModel.class);
                                // If the response cannot be parsed, the views stay empty and no
                                // toast is shown.
                                if (info != null) {
                                    showQuestion(info);
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            ToastUtil.showShortToast("试题获取失败");
                        }
                    });
        }
    }

    /**
     * Choice and true/false questions (1, 3, 4) list their options "A、…" and give the right
     * letters as the answer; the other types give the teacher's answer (solution).
     */
    private void showQuestion(QuestionModel info) {
        // A non-zero type from the server wins; only a 0 falls back to the intent's value.
        int type = info.getType() != 0 ? info.getType() : questionType;
        tv_type.setText(info.getTypeName());
        String content = DensityUtil.strTrimBegin(info.getContent());
        // Each "[space]" marker becomes a visible blank. For example, "a[space]b" shows as "a
        // __________ b".
        tv_content.setText(content.replace("[space]", " __________ "));
        String answer = info.getSolution();
        if (type == 1 || type == 3 || type == 4) {
            List<AnswerItem> items = info.getAnswerItemVoList();
            String[] opIndex = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
            String optionText = "";
            // For these types, the answer is rebuilt from the options, replacing the solution
            // text.
            answer = "";
            // Letters follow list position. For example, three items with the first and third
            // marked right give "A、x\nB、y\nC、z" and the answer "AC".
            for (int i = 0; i < items.size(); i++) {
                optionText += opIndex[i] + "、" + items.get(i).getItemContent() + "\n";
                if (items.get(i).isIfRight()) {
                    answer += opIndex[i];
                }
            }
            tv_options.setVisibility(View.VISIBLE);
            // trim removes the newline left after the last option.
            tv_options.setText(optionText.trim());
        } else {
            tv_options.setVisibility(View.GONE);
        }
        // The answer line is hidden when empty, for example a choice question with no option
        // marked right, or another type with no solution.
        tv_answer.setVisibility(TextUtils.isEmpty(answer) ? View.GONE : View.VISIBLE);
        tv_answer.setText("答案：" + answer);
    }
}
