/*
 * Sets who may see the files named by the host's prids. initView adds six radio buttons for scopes
 * 0 to 5, labelled by Dictionary.getSpaceType, and checks the host's current scope. Save converts
 * the checked button back to a scope and posts it with prids. On success it posts a
 * RefreshFileEvent and finishes the host; on failure it toasts and stays open.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.Dictionary;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.activity.SpaceManagerActivity;
import com.mireto.parent.entity.RefreshFileEvent;
import com.mireto.teacher.callback.EduCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改权限: who may see a file of a public space (the host's prids), one of the space types
 * (Dictionary.getSpaceType 0-5); starts on the host's scope.
 */
public class SpacePowerFragment extends Fragment {
    private View view;
    private Context mContext;
    /**
     * Host activity cast on attach; it supplies prids and the starting scope, and the fragment
     * finishes it on back or after a save.
     */
    private SpaceManagerActivity act;
    private RadioGroup rg_scope;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SpaceManagerActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_space_power, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_space_power_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("修改权限");
        TextView tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_right.setText("保存");
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        ll_headview.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity instead of switching fragments.
                act.finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button ids are scope + 1, so a checked id of 4 sends scope 3.
                save(rg_scope.getCheckedRadioButtonId() - 1);
            }
        });
        rg_scope = (RadioGroup) view.findViewById(R.id.edu_f_space_power_group);
        // id = scope + 1: a view id must not be 0
        for (int scope = 0; scope <= 5; scope++) {
            RadioButton button = new RadioButton(mContext);
            button.setId(scope + 1);
            // The scope is passed as its decimal string to get the label.
            button.setText(Dictionary.getSpaceType(String.valueOf(scope)));
            rg_scope.addView(button);
        }
        // The same + 1 offset turns the host's scope into the id of the button to check.
        rg_scope.check(act.getScope() + 1);
    }

    private void save(int scope) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        HttpParams params = new HttpParams();
        // Sent as the host returns it.
        params.put("prids", act.getPrids());
        params.put("scope", scope);
        OkGo.<String>post("https://edu-app.example/api/space/public/res/scope").cacheMode(CacheMode.NO_CACHE).params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        // The first check is checkError on the raw body, then the parsed
                        // CommonResult must have status 200.
                        if (!ConnectUtil.checkError(mContext, body, "设置失败")) {
                            CommonResult result = Convert.fromJson(body, CommonResult.class);
                            if (result != null && result.getStatus() == 200) {
                                ToastUtil.showShortToast("设置成功");
                                // Subscribers get the refresh event before the host closes.
                                EventBus.getDefault().post(new RefreshFileEvent(1));
                                act.finish();
                            } else {
                                ToastUtil.showShortToast("设置失败");
                            }
                        }
                    }
                });
    }
}
