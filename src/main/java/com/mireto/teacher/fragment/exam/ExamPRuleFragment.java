/*
 * Edits the points given to each question type of the exam being published: choice, fill-in-blank,
 * true/false, answer and writing. Values come from the host activity's getRules() into five fields
 * on the first resume and again each time the fragment is unhidden. "完成" turns the fields into
 * five ExamRule objects, hands them to setRules, records a preference flag and calls
 * switchFragment(1). The back icon calls switchFragment(1) without saving.
 */
package com.mireto.teacher.fragment.exam;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.activity.ExamPublicCommonActivity;
import com.mireto.teacher.entity.examModel.ExamRule;
import com.mireto.teacher.view.LastInputEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 分数规则
 * </pre>
 */
public class ExamPRuleFragment extends Fragment {

    private View view;
    private ImageView imv_back;
    private TextView tv_title, tv_right;
    private LastInputEditText et_single,et_blank,et_boolean,et_answer,et_write;

    private ExamPublicCommonActivity act;
    private Context mContext;
    private boolean dataLoaded;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (ExamPublicCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Closes the soft keyboard using the window token of et_single; the fields share one
        // window, so any of them would serve. This requires initView to have run.
        InputMethodManager imm = (InputMethodManager) et_single.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_single.getWindowToken(), 0);
        // Reloading on show overwrites any unsaved typing with the rules the activity currently
        // holds.
        if (!hidden){
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads scores on the first resume only, which covers the first display.
        if (!dataLoaded) {
            // Later resumes, such as returning from the background, skip the reload so typed
            // values are not replaced.
            dataLoaded = true;
            initData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_exam_rule, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview =  view.findViewById(R.id.edu_f_exam_rule_head);
        tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right = ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_title.setText("分数规则");
        tv_right.setText("完成");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);

        et_single = view.findViewById(R.id.edu_f_exam_rule_single);
        et_blank = view.findViewById(R.id.edu_f_exam_rule_blank);
        et_boolean = view.findViewById(R.id.edu_f_exam_rule_boolean);
        et_answer = view.findViewById(R.id.edu_f_exam_rule_answer);
        et_write = view.findViewById(R.id.edu_f_exam_rule_write);

        setClick();
    }

    /**
     * Fills each field whose type name matches a rule. Unknown names are ignored, fields with no
     * matching rule keep their text, and a null list changes nothing. If two rules share a name,
     * the later one wins.
     */
    private void initData() {
        List<ExamRule> list = act.getRules();
        if (list != null){
            for (ExamRule r :list){
                switch (r.getTypeName()){
                    case "选择题":
                        // Prefixing "" turns the point into a String, so setText receives text.
                        et_single.setText(""+r.getPoint());
                        break;
                    case "填空题":
                        et_blank.setText(""+r.getPoint());
                        break;
                    case "判断题":
                        et_boolean.setText(""+r.getPoint());
                        break;
                    case "解答题":
                        et_answer.setText(""+r.getPoint());
                        break;
                    case "写作题":
                        et_write.setText(""+r.getPoint());
                        break;
                }
            }

        }
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves the activity's rules unchanged, and unsaved edits are replaced by a
                // reload when this fragment is shown again.
                act.switchFragment(1);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rules are saved before switching, so the activity already holds them when the
                // next fragment is shown.
                saveRule();
                act.switchFragment(1);
            }
        });

    }

    /**
     * Always builds five rules, with ids 1 to 5 for choice, blank, answer, writing and true/false
     * in that order. An empty field becomes 0; otherwise the trimmed text is parsed, so "15" in
     * the choice field gives ExamRule(1, "选择题", 15). Text that is not a valid integer makes
     * parseInt throw NumberFormatException.
     */
    private void saveRule() {
        List<ExamRule> list = new ArrayList<>();
        if (TextUtils.isEmpty(et_single.getText().toString())) {
            list.add(new ExamRule(1,"选择题", 0));
        } else {
            list.add(new ExamRule(1, "选择题",Integer.parseInt(et_single.getText().toString().trim())));
        }
        if (TextUtils.isEmpty(et_blank.getText().toString())) {
            list.add(new ExamRule(2, "填空题",0));
        } else {
            list.add(new ExamRule(2, "填空题",Integer.parseInt(et_blank.getText().toString().trim())));
        }
        if (TextUtils.isEmpty(et_answer.getText().toString())) {
            list.add(new ExamRule(3, "解答题",0));
        } else {
            list.add(new ExamRule(3, "解答题",Integer.parseInt(et_answer.getText().toString().trim())));
        }
        if (TextUtils.isEmpty(et_write.getText().toString())) {
            list.add(new ExamRule(4, "写作题",0));
        } else {
            list.add(new ExamRule(4, "写作题",Integer.parseInt(et_write.getText().toString().trim())));
        }
        if (TextUtils.isEmpty(et_boolean.getText().toString())) {
            list.add(new ExamRule(5, "判断题",0));
        } else {
            list.add(new ExamRule(5, "判断题",Integer.parseInt(et_boolean.getText().toString().trim())));
        }

        act.setRules(list);
        // Stores "2" under the "pointFlag" preference key after the rules have been handed to the
        // activity.
        SharedPreferencesUtil.putString(mContext,"pointFlag","2");
    }


}
