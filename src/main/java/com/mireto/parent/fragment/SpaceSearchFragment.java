/*
 * Collects a search word and hands the search over to the host. A tap on the user entry or the
 * public entry, or the keyboard's search key, calls search with type 1 or 5. search trims the word
 * and stops with a toast when nothing is left. Otherwise it hides the keyboard and stores the type
 * and the word on the host before switching to fragment 7, so the host holds both before the
 * results page loads. The keyboard is also hidden whenever this page is hidden or left through the
 * back button.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.activity.SpaceCommonActivity;

/**
 * 空间搜索: a search word and what to look for, users (type 1) or 人人通 spaces (type 5). The host
 * keeps both and SpaceSearchDetailFragment (7) shows the results.
 */
public class SpaceSearchFragment extends Fragment {
    /**
     * Inflated once and reused, so the typed word is still there after switching to the results
     * and back.
     */
    private View view;
    private Context mContext;
    private SpaceCommonActivity act;
    private ImageView imv_back;
    private EditText et_search;
    private TextView tv_user, tv_public;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SpaceCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // et_search is null until the view exists; hiding the keyboard here keeps it from staying
        // open over the next page.
        if (hidden && et_search != null) {
            SoftInputUtil.hideSoftInput(mContext, et_search);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_space_search, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_space_search_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("搜索");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        et_search = (EditText) view.findViewById(R.id.edu_f_space_search_et);
        et_search.setHint("输入姓名或人人通名称");
        tv_user = (TextView) view.findViewById(R.id.edu_f_space_search_user);
        tv_public = (TextView) view.findViewById(R.id.edu_f_space_search_public);
        setClick();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(mContext, et_search);
                // Back closes the whole host activity, not just this page.
                act.finish();
            }
        });
        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(1);
            }
        });
        tv_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(5);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard's search key repeats the last kind searched, users at first.
                    search(act.getType() == 5 ? 5 : 1);
                    return true;
                }
                return false;
            }
        });
    }

    private void search(int type) {
        // Trimmed so input of only spaces counts as empty; for example, "  " becomes "" and is
        // refused with a toast.
        String content = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShortToast("请输入搜索内容");
            return;
        }
        SoftInputUtil.hideSoftInput(mContext, et_search);
        // The type and word are stored before the switch because the results page reads both from
        // the host when it loads.
        act.setType(type);
        act.setQueryContent(content);
        act.switchFragment(7);
    }
}
