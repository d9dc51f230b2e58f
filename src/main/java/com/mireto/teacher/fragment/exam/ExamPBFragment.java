/*
 * Collects a free-text remark for the exam being published, inside an ExamPublicCommonActivity
 * host that owns the shared exam entity. Tapping the header's "完成" stores the typed text on that
 * entity and calls switchFragment(1). The back icon calls switchFragment(1) without storing, so
 * the entity keeps its earlier remark. The soft keyboard is closed each time the fragment is
 * hidden or shown.
 */
package com.mireto.teacher.fragment.exam;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.activity.ExamPublicCommonActivity;

/**
 * <pre>
 *     desc   : 发布考试备注Fragment
 * </pre>
 */
public class ExamPBFragment extends Fragment {

    private View view;
    private ImageView imv_back;
    private TextView tv_title, tv_right;
    private EditText edtiText;

    private ExamPublicCommonActivity act;
    private Context mContext;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be an ExamPublicCommonActivity; any other host
        // throws ClassCastException here.
        act = (ExamPublicCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Relies on edtiText having been set in initView, so onCreateView must have run first. The
        // token of the edit box's window is used to dismiss the keyboard.
        InputMethodManager imm = (InputMethodManager) edtiText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtiText.getWindowToken(), 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned on later calls, so initView runs once
        // and the typed text and listeners stay with the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_exam_pb, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_exam_pb_head);
        tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right = ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_title.setText("考试备注");
        tv_right.setText("完成");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        edtiText = view.findViewById(R.id.edu_f_exam_pb_et);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);

        setClick();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(1);

            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is stored exactly as typed, without trimming, and an empty box stores
                // an empty remark.
                act.getExamPublicEntity().setEPRemark(edtiText.getText().toString());
                act.switchFragment(1);
            }
        });
    }
}
