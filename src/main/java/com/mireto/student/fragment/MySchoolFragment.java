/*
 * Shows the school and class names stored in SharedPreferences under "meinfo_CompanyName" and
 * "MyClassName", below a header whose back arrow finishes the host activity. mContext comes from
 * onAttach, which runs before onCreateView. The inflated view is kept in a field, so initView runs
 * only on the first onCreateView.
 */
package com.mireto.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;

/**
 * 我的学校：登录时保存的学校名和班级名
 */
public class MySchoolFragment extends Fragment {
    private Context mContext;
    private View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the same view, so the stored values are read once. A change saved
        // afterwards shows only in a new fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.stu_f_my_school, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_my_school_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("我的学校");
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        ImageView imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        TextView tv_school = view.findViewById(R.id.edu_f_my_school_name);
        TextView tv_class = view.findViewById(R.id.edu_f_my_school_class);
        tv_school.setText(SharedPreferencesUtil.getString(mContext, "meinfo_CompanyName"));
        tv_class.setText(SharedPreferencesUtil.getString(mContext, "MyClassName"));
    }
}
