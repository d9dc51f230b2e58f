/*
 * Lists the teacher's classes as checkable rows and hands the checked ones to the host activity's
 * exam entity. When the view is first built, it requests the classes for the stored userId and
 * parses the JSON into ChangeClassEntity rows. It then drops rows whose classId repeats an earlier
 * one, marks the row matching the stored "DefaultClass", and refreshes the adapter. The shared
 * datas list feeds both the adapter and the "确定" handler, which stores the checked rows and calls
 * switchFragment(1); the back icon switches without storing.
 */
package com.mireto.teacher.fragment.exam;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.mireto.teacher.activity.ExamPublicCommonActivity;
import com.mireto.teacher.adapter.ExamPClassAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.ChangeClassEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   :  选择班级
 * </pre>
 */
public class ExamPClassFragment extends Fragment {

    private View view;
    private ImageView imv_back;
    private TextView tv_right;
    private ListView listView;

    /**
     * Backing list handed to the adapter at construction and read by the confirm button. It is
     * refilled in place, so both keep pointing at the same object.
     */
    private List<ChangeClassEntity> datas = new ArrayList<>();
    private ExamPClassAdapter adapter;
    private ExamPublicCommonActivity act;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (ExamPublicCommonActivity) getActivity();
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_exam_pclass, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_exam_pclass_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right = ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_title.setText("考试班级");
        tv_right.setText("确定");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);

        listView = view.findViewById(R.id.edu_f_exam_pclass_listview);
        adapter = new ExamPClassAdapter(mContext, datas);
        listView.setAdapter(adapter);

        initDatas();
        setClick();

    }

    private void initDatas() {
        // When offline, only a toast is shown: no request is sent and the list stays as it was.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String userId = SharedPreferencesUtil.getString(mContext,"userId");
            // Without a stored userId nothing is requested and no message is shown.
            if (!TextUtils.isEmpty(userId)) {
                String url = "https://www.eduserver.example/api/teacher/getClasses?id="+userId;
                // The cache key is built from the same userId, but with CacheMode.NO_CACHE the
                // result comes from the network. onCacheSuccess still routes any cached response
                // through onSuccess, so both paths share one handling.
                OkGo.<String>get(url)
                        .cacheKey("ChangeClassFragment_class" + SharedPreferencesUtil.getString(mContext, "userId"))
                        .cacheMode(CacheMode.NO_CACHE)
                        .execute(new EduCallback<String>() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String json = response.body();
                                // When checkError reports a failure the list is left untouched;
                                // otherwise the body is parsed as an array of ChangeClassEntity.
                                boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                                if (!error) {
                                    List<ChangeClassEntity> rawdata = Convert.jsonToList(json, ChangeClassEntity[].class);
                                    dealData(rawdata);
                                }
                            }

                            @Override
                            public void onCacheSuccess(Response<String> response) {
                                onSuccess(response);
                            }
                        });
            }
        }
    }

    private void dealData(List<ChangeClassEntity> rawdata) {
        List<ChangeClassEntity> data = new ArrayList<>();
        data.addAll(rawdata);
        if (data != null) {
            String DefaultClass = SharedPreferencesUtil.getString(mContext, "DefaultClass");
            //去掉重复班级，并勾选默认班级
            if (!data.isEmpty()) {
                // Removes later rows whose classId repeats an earlier one, keeping the first
                // occurrence. The inner loop walks backward so removing index j does not shift the
                // indices still to be checked, and the outer bound is re-read as the list shrinks.
                // Example: ids A,B,A,C,B; i=0 removes index 2, giving A,B,C,B; i=1 removes index
                // 3, giving A,B,C; the loop then ends with C as the last row.
                for (int i = 0; i < data.size() - 1; i++) {
                    for (int j = data.size() - 1; j > i; j--) {
                        if (data.get(j).getClassId().equals(data.get(i).getClassId())) {
                            data.remove(j);
                        }
                    }
                    // The outer loop stops one short of the end, so every row except the last gets
                    // the default-class test here. The last row gets the same test after the loop,
                    // and a one-row list skips the loop entirely.
                    if (TextUtils.equals(DefaultClass, data.get(i).getClassId())) {
                        // Check is only ever set here, never cleared. Because classIds are unique
                        // after the removal pass, this step marks at most one row.
                        data.get(i).setCheck(true);
                    }
                }
                int last = data.size() - 1;
                if (TextUtils.equals(DefaultClass, data.get(last).getClassId())) {
                    data.get(last).setCheck(true);
                }
            }
            // Replacing the contents in place keeps the adapter's reference valid before it is
            // told to refresh.
            datas.clear();
            datas.addAll(data);
            adapter.setDatas(datas);
        }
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
                // Checked rows are gathered in display order. With none checked, an empty list is
                // still stored and replaces any earlier selection.
                List<ChangeClassEntity> list = new ArrayList<>();
                for (ChangeClassEntity e : datas) {
                    if (e.isCheck()) {
                        list.add(e);
                    }
                }
                act.getExamPublicEntity().setEPClass(list);
                act.switchFragment(1);
            }
        });
    }
}
