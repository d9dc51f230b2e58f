/*
 * Fetches the combined resource named by the host activity's "comboId" extra and renders it as a
 * vertical list of text rows. onCreateView inflates once and calls initView, which wires the
 * header and starts initData. The request callback passes the first parsed CombineRes to
 * initGuide, which walks its keys and values and uses addText to append a title row per key and a
 * row per value. Rows backed by a resource get a click listener that opens it through TeachUtil.
 * When nothing can be drawn, the hint view shows "暂无数据" or "请求失败" instead.
 */
package com.mireto.teacher.fragment.teach;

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
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.entity.EduResource;
import com.mireto.teacher.activity.VacaBookActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.CombineContent;
import com.mireto.teacher.entity.CombineKey;
import com.mireto.teacher.entity.CombineRes;
import com.mireto.teacher.util.TeachUtil;

import java.util.List;

/**
 * 导读: the combined resource ("comboId") of a holiday book, each key with its values; a value
 * that carries a resource opens it.
 */
public class GuideFragment extends Fragment {
    /**
     * Set by the cast in onAttach, so hosting this fragment in any activity other than
     * VacaBookActivity throws ClassCastException at attach time.
     */
    private VacaBookActivity act;
    private Context mContext;
    private View view;
    private TextView tv_title, tv_hint;
    private LinearLayout ll_content;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (VacaBookActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView returns it without
        // re-running initView and the request is sent once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_guide, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_header = view.findViewById(R.id.edu_f_guide_head);
        tv_title = ll_header.findViewById(R.id.edu_v_headview_title);
        ImageView imv_back = ll_header.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_header);
        tv_title.setText("导读");
        tv_hint = view.findViewById(R.id.edu_f_guide_hint);
        ll_content = view.findViewById(R.id.edu_f_guide_content);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        initData();
    }

    private void initData() {
        // Offline, only a toast is shown and the hint keeps its layout text; nothing retries
        // later.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String comboId = act.getDataIntent().getStringExtra("comboId");
        String url = "https://www.edu-service.example/resource/resourceController/getResourcesDetailInfo?ids=" + comboId
                + "&userId=" + SharedPreferencesUtil.getString(mContext, "userId");
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                // A true result from checkError counts as failure and falls through to "暂无数据", as
                // does an empty list or one without keys; only the first list element is ever
                // used.
                if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                    List<CombineRes> list = Convert.jsonToList(json, CombineRes[].class);
                    // These null checks guard initGuide, which dereferences
                    // getCombineVo().getKeys() without checking again.
                    if (list != null && !list.isEmpty() && list.get(0).getCombineVo() != null
                            && list.get(0).getCombineVo().getKeys() != null) {
                        initGuide(list.get(0));
                        return;
                    }
                }
                tv_hint.setText("暂无数据");
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                tv_hint.setText("请求失败");
            }
        });
    }

    private void initGuide(CombineRes res) {
        // The header keeps "导读" unless the resource has a non-empty original name.
        if (!TextUtils.isEmpty(res.getOrigName())) {
            tv_title.setText(res.getOrigName());
        }
        tv_hint.setVisibility(View.GONE);
        // Clearing first means a repeated call replaces the rows instead of appending a second
        // copy.
        ll_content.removeAllViews();
        for (CombineKey key : res.getCombineVo().getKeys()) {
            addText(key.getName(), true);
            // A key with a null value list still gets its title row, just no value rows under it.
            if (key.getValues() == null) {
                continue;
            }
            for (CombineContent content : key.getValues()) {
                final EduResource resource = content.getResource();
                // A resource takes precedence over the plain text value; a value with neither a
                // resource nor text adds no row.
                if (resource == null) {
                    if (!TextUtils.isEmpty(content.getValue())) {
                        addText(content.getValue(), false);
                    }
                } else {
                    // 资源: 点击按类型打开
                    addText("▶ " + resource.getOrigName(), false).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TeachUtil.jumpToMedia(mContext.getApplicationContext(), resource);
                        }
                    });
                }
            }
        }
    }

    /**
     * Picks the key or value layout by the flag and inflates it with ll_content as parent but not
     * attached, so its layout params apply; the cast requires both layouts to have a TextView
     * root. The row is returned so the caller can attach a click listener.
     */
    private TextView addText(String text, boolean title) {
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(
                title ? R.layout.edu_i_guide_key : R.layout.edu_i_guide_value, ll_content, false);
        tv.setText(text);
        ll_content.addView(tv);
        return tv;
    }
}
