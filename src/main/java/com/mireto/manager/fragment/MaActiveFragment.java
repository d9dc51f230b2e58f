/*
 * Shows an administrator the active time of each grade. On the first onCreateView it inflates the
 * layout, wires the header and posts the office id from shared preferences with the period "day".
 * When the response has no error, it clears the list container and adds one SingleChoiceView per
 * grade, passing in the grade's class entries, the activity and the class ids joined with commas.
 * The inflated view is kept in a field, so later onCreateView calls return it without building the
 * header or reloading.
 */
package com.mireto.manager.fragment;

import android.app.Activity;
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
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.SingleChoiceView;
import com.mireto.manager.entity.DurationList;
import com.mireto.manager.entity.OfficeDuration;
import com.mireto.teacher.callback.EduCallback;

import java.util.List;

//管理员活跃度: 各年级的活跃时长
public class MaActiveFragment extends Fragment {
    /**
     * Inflated once and reused; while it is set, initView and the request do not run again.
     */
    private View view;
    /**
     * Captured in onAttach; the back button finishes it and each SingleChoiceView receives it.
     */
    private Activity act;
    private Context mContext;
    private LinearLayout ll_container;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_ma_active, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_ma_active_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("活跃度");
        ImageView imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        ll_container = (LinearLayout) view.findViewById(R.id.edu_f_ma_active_list);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        initDatas();
    }

    //获取各年级及其班级的活跃时长
    private void initDatas() {
        // Without a network it only shows a toast; no request is made and the list keeps its
        // current rows.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String url = "https://www.eduportal.example/api/stats/activeDuration/grade";
        HttpParams params = new HttpParams();
        params.put("officeId", SharedPreferencesUtil.getString(mContext, "CompanyId"));
        params.put("activeType", "day");
        OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                boolean error = ConnectUtil.checkError(mContext, json, false);
                if (!error) {
                    List<DurationList> data = Convert.jsonToList(json, DurationList[].class);
                    // Cleared first so that a repeated response replaces the rows instead of
                    // adding a second set.
                    ll_container.removeAllViews();
                    for (DurationList grade : data) {
                        //该年级下各班级ID, 切换日/周/月/年时按这些班级重新获取
                        String officeIds = "";
                        for (OfficeDuration duration : grade.getList()) {
                            officeIds += duration.getId() + ",";
                        }
                        // The loop leaves a trailing comma, which is trimmed here: class ids 11
                        // and 12 give "11,12," and then "11,12". A grade with no classes keeps the
                        // empty string, and this check skips the substring call, which would
                        // otherwise get an end index of -1.
                        if (!TextUtils.isEmpty(officeIds)) {
                            officeIds = officeIds.substring(0, officeIds.length() - 1);
                        }
                        SingleChoiceView choiceView = new SingleChoiceView(mContext);
                        choiceView.setDatas(grade.getList());
                        choiceView.setOfficeId(act, officeIds, grade.getGradeName());
                        ll_container.addView(choiceView);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A failed request only shows a toast; the rows already shown stay.
                ToastUtil.showShortToast("请求失败");
            }
        });
    }
}
