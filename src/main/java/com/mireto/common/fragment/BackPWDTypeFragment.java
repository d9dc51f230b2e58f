/*
 * Shows a password-recovery page whose header reads "找回密码" and whose back arrow closes the host
 * activity. The layout is inflated and wired only once per fragment instance. The host must be a
 * RegisterActivity, because onAttach casts to that type.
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

public class BackPWDTypeFragment extends Fragment {

    private View view;
    private RegisterActivity act;
    private ImageView imv_back;

    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity is not a RegisterActivity.
        act = (RegisterActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached view keeps initView from running again when the fragment's view is
        // recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_backpwd_type, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_register_general_head);
        TextView textView = ll_headview.findViewById(R.id.edu_v_headview_title);
        textView.setText("找回密码");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);

        setClick();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity rather than moving back to an earlier fragment.
                act.finish();
            }
        });
    }
}
