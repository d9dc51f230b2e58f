/*
 * Presents the registration role choice: student, parent or teacher. Each choice asks the host
 * RegisterActivity to switch to another fragment by index, and the back arrow closes the activity.
 * The layout is inflated once and cached, so the header setup and the click listeners are wired
 * only the first time onCreateView runs.
 */
package com.mireto.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.activity.RegisterActivity;
import com.mireto.common.utils.StatusBarUtil;

/**
 * A role-picker page whose three clickable rows map directly to the host's fragment indexes 2, 3
 * and 8.
 */
public class RegisterGeneralFragment extends Fragment {

    private View view;
    /**
     * Cast in onAttach; a host of any other activity type throws ClassCastException there.
     */
    private RegisterActivity act;
    private ImageView imv_back;
    /**
     * These are LinearLayout rows, not TextViews, even though their names start with tv_.
     */
    private LinearLayout tv_student;
    private LinearLayout tv_parent;
    private LinearLayout tv_teacher;

    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (RegisterActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view is returned on later calls, so initView is not repeated and no listeners
        // are added twice.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_register_general, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_register_general_head);
        TextView textView = ll_headview.findViewById(R.id.edu_v_headview_title);
        textView.setText("注册");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        tv_student = view.findViewById(R.id.edu_f_register_general_student);
        tv_parent = view.findViewById(R.id.edu_f_register_general_parent);
        tv_teacher = view.findViewById(R.id.edu_f_register_general_teacher);

        setClick();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole registration activity instead of switching fragments.
                act.finish();
            }
        });

        tv_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The student row opens host fragment index 2.
                act.switchFragment(2);
            }
        });

        tv_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent row opens host fragment index 3.
                act.switchFragment(3);
            }
        });

        tv_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The teacher row opens host fragment index 8; these indexes must match what
                // RegisterActivity.switchFragment expects.
                act.switchFragment(8);
            }
        });
    }
}
