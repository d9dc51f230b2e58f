/*
 * Lists famous teachers and their lessons, keeping only lessons whose resource type matches the
 * host intent's "filter" extra. initView reads the title and filter from the TeachActivity intent
 * and calls initDatas, which shows the LoadingHintView, requests the list and passes it to
 * showDatas. showDatas builds one block per teacher with at least one matching lesson, each lesson
 * row opening its resource via TeachUtil. It reports whether anything was added, so the callback
 * can choose between showNoData and cancle. fits holds the type-matching rule and reads the filter
 * field, which must be set before the request.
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
import com.mireto.common.model.GradeModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.LoadingHintView;
import com.mireto.student.entity.EduResource;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.FamousModel;
import com.mireto.teacher.util.TeachUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 名师课堂 / 点读 / 名师课件: the famous teachers with their lessons, keeping the lessons whose
 * resource fits the intent's "filter" (video: videos, read: read-along books, other: the rest).
 * A lesson opens its resource.
 */
public class MingShiFragment extends Fragment {
    private View view;
    private Context mContext;
    private TeachActivity act;
    private LoadingHintView ll_holder;
    private LinearLayout ll_container;
    /**
     * Read once in initView; null or any value other than "video" or "read" selects the
     * "everything else" branch of fits.
     */
    private String filter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (TeachActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_ming_shi, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_ming_shi_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        ImageView imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        String title = act.getDataIntent().getStringExtra("title");
        tv_title.setText(TextUtils.isEmpty(title) ? "" : title);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        ll_holder = (LoadingHintView) view.findViewById(R.id.edu_f_ming_shi_holder);
        ll_container = (LinearLayout) view.findViewById(R.id.edu_f_ming_shi_container);
        filter = act.getDataIntent().getStringExtra("filter");
        initDatas();
    }

    private void initDatas() {
        // Returns before ll_holder.show, so offline the holder stays in its initial state.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        ll_holder.show();
        String url = "https://www.edu-service.example/api/famous/list";
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                // On a checkError failure the holder is only cancelled; no no-data state is shown.
                if (ConnectUtil.checkError(mContext, json, "请求失败")) {
                    ll_holder.cancle();
                    return;
                }
                List<FamousModel> list = Convert.jsonToList(json, FamousModel[].class);
                // A null list and a list in which no teacher keeps a lesson both end in
                // showNoData.
                if (list == null || !showDatas(list)) {
                    ll_holder.showNoData();
                } else {
                    ll_holder.cancle();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showShortToast("请求失败");
                ll_holder.cancle();
            }
        });
    }

    /**
     * One block per teacher that has lessons of the filter; false when none has.
     */
    private boolean showDatas(List<FamousModel> list) {
        ll_container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (FamousModel famous : list) {
            // Rebuilt for each teacher; lessons with a null resource are left out under every
            // filter.
            List<GradeModel> classes = new ArrayList<>();
            if (famous.getClasses() != null) {
                for (GradeModel lesson : famous.getClasses()) {
                    if (lesson.getResource() != null && fits(lesson.getResource().getType())) {
                        classes.add(lesson);
                    }
                }
            }
            // A teacher with no matching lessons gets no block, so no name appears without rows
            // beneath it.
            if (classes.isEmpty()) {
                continue;
            }
            View block = inflater.inflate(R.layout.edu_i_ming_shi, ll_container, false);
            ((TextView) block.findViewById(R.id.edu_i_tv_name)).setText(famous.getName());
            LinearLayout ll_classes = (LinearLayout) block.findViewById(R.id.edu_i_ll_classes);
            for (final GradeModel lesson : classes) {
                View row = inflater.inflate(R.layout.edu_i_arrow_right, ll_classes, false);
                ((TextView) row.findViewById(R.id.edu_v_tv_left)).setText(lesson.getName());
                ((TextView) row.findViewById(R.id.edu_v_tv_content)).setText(lesson.getResource().getOrigName());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TeachUtil.jumpToMedia(mContext, lesson.getResource());
                    }
                });
                ll_classes.addView(row);
            }
            ll_container.addView(block);
        }
        // Relies on removeAllViews at the start, so the child count holds only blocks added by
        // this call.
        return ll_container.getChildCount() > 0;
    }

    /**
     * Example: type "polyvVideo" with filter "video" returns true, but with filter null it counts
     * as video and returns false; type "pdf" or null with filter null is neither video nor read
     * and returns true; type "read" matches only filter "read".
     */
    private boolean fits(String type) {
        boolean video = TextUtils.equals(type, "video") || TextUtils.equals(type, "polyvVideo");
        boolean read = TextUtils.equals(type, "read");
        if (TextUtils.equals(filter, "video")) {
            return video;
        } else if (TextUtils.equals(filter, "read")) {
            return read;
        }
        return !video && !read;
    }
}
