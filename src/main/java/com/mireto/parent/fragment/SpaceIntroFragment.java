/*
 * Edits the description of the activity's public space. The text box is filled from the activity's
 * stored info, both when first built and each time the fragment is shown again. Saving posts the
 * trimmed text with the publicId. On a status of 200 the activity's info is updated, a
 * RefreshManagerEvent is posted so SpaceManageFragment reloads, and the activity switches to index
 * 1; any other outcome only shows a toast and stays here.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.activity.SpaceManagerActivity;
import com.mireto.parent.entity.RefreshManagerEvent;
import com.mireto.teacher.callback.EduCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 圈子公告: edits the public space's notice (the host's info) and saves it.
 */
public class SpaceIntroFragment extends Fragment {
    private View view;
    private Context mContext;
    private SpaceManagerActivity act;
    /**
     * Kept as a field because both header click handlers and onHiddenChanged read or reset it.
     */
    private EditText et_info;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SpaceManagerActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so initView runs only for the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_space_intro, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_space_intro_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("圈子公告");
        TextView tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_right.setText("保存");
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        et_info = (EditText) view.findViewById(R.id.edu_f_space_intro_et);
        // act.getInfo holds whatever SpaceManageFragment last loaded or this fragment last saved.
        et_info.setText(act.getInfo());
        ll_headview.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden on both back and save, before the page can change.
                SoftInputUtil.hideSoftInput(mContext, et_info);
                act.switchFragment(1);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(mContext, et_info);
                // Leading and trailing spaces are never sent, and all-blank text is sent as an
                // empty description.
                save(et_info.getText().toString().trim());
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unsaved edits are discarded on re-show, since the box is reset from the activity's info.
        // The view check skips this before onCreateView has run, while et_info is still null.
        if (!hidden && view != null) {
            et_info.setText(act.getInfo());
        }
    }

    private void save(final String info) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        HttpParams params = new HttpParams();
        params.put("id", act.getPublicId());
        params.put("description", info);
        OkGo.<String>post("https://edu-app.example/api/space/public/update").cacheMode(CacheMode.NO_CACHE).params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        if (!ConnectUtil.checkError(mContext, body, "保存失败")) {
                            CommonResult result = Convert.fromJson(body, CommonResult.class);
                            if (result != null && result.getStatus() == 200) {
                                ToastUtil.showShortToast("保存成功");
                                // The activity copy is updated before the event, so any reader of
                                // getInfo sees the saved text even before the reload answers.
                                act.setInfo(info);
                                EventBus.getDefault().post(new RefreshManagerEvent(1));
                                act.switchFragment(1);
                            } else {
                                ToastUtil.showShortToast("保存失败");
                            }
                        }
                    }
                });
    }
}
