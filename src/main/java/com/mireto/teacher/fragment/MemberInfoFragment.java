/*
 * Shows the parents linked to the student currently selected in the host MeCommonActivity, fetched
 * from the server into a list. The inflated view is cached, so setup and the first load run only
 * when the view is first built. After that, each time the fragment is shown again, onHiddenChanged
 * re-reads the student from the activity, retitles the header and reloads. The row list is shared
 * by reference with the adapter, so the network callback refills it in place and hands it back.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.lzy.okgo.request.GetRequest;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.adapter.MemberInfoAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.StudentInfo;

import java.util.ArrayList;
import java.util.List;

public class MemberInfoFragment extends Fragment {

    private Context mContext;
    private MeCommonActivity act;
    private View view;
    private LinearLayout ll_headview;
    private TextView tv_title;
    private ImageView imv_back;
    private StudentInfo info;
    private TextView tv_right, tv_placeholder;

    private ListView lv_info;
    private List<StudentInfo> datas = new ArrayList<>();
    private MemberInfoAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is a MeCommonActivity; any other host throws a
        // ClassCastException at attach time.
        act = (MeCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            info = act.getInfo();
            // tv_title stays null until initView has run, so a visibility change that comes before
            // the view exists skips the title update.
            if (null != info && null != tv_title) {
                tv_title.setText(info.getName());
            }
            initDatas();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the view is reused, initView and its first data load run once per fragment
        // instance, not on every onCreateView.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_class_manage, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_class_manage_head);
        tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        tv_placeholder = (TextView) view.findViewById(R.id.edu_f_tea_approve_placeHolder);
        // This text is shown in place of the list when the server returns no parents for the
        // student.
        tv_placeholder.setText("暂无数据");

        lv_info = (ListView) view.findViewById(R.id.edu_f_class_manage_listview);
        adapter = new MemberInfoAdapter(mContext, datas);
        lv_info.setAdapter(adapter);

        info = act.getInfo();
        if (null != info && null != tv_title) {
            tv_title.setText(info.getName());
        }

        initDatas();
        setClick();
    }

    private void initDatas() {
        // When offline, only a toast is shown and the current rows stay as they are; when no
        // student is selected, nothing is requested.
        if (ConnectUtil.isNetworkConnected(mContext)) {
            if (null != act.getInfo()) {
                // The student id goes in as a query parameter and caching is off, so every load
                // goes to the server.
                GetRequest request = OkGo.get("https://api.edu.example/api/user/getAllParentsOfStudent?studentId=" + act.getInfo().getId())
                        .cacheMode(CacheMode.NO_CACHE);
                request.execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                        if (!error) {
                            List<StudentInfo> list = Convert.jsonToList(json, StudentInfo[].class);
                            // A null parse result leaves the previous rows and visibility
                            // untouched. A non-null result replaces the rows: for example, two
                            // parents show the list and zero parents show the placeholder.
                            if (null != list) {
                                datas.clear();
                                if (!list.isEmpty()) {
                                    datas.addAll(list);
                                    lv_info.setVisibility(View.VISIBLE);
                                    tv_placeholder.setVisibility(View.GONE);
                                } else {
                                    lv_info.setVisibility(View.GONE);
                                    tv_placeholder.setVisibility(View.VISIBLE);
                                }
                                // datas is the same list the adapter was built with, so this hands
                                // the refreshed list back to it.
                                adapter.setDatas(datas);
                            }

                        }
                    }
                });
            }
        } else {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks the host activity to switch to its fragment at index 4.
                act.switchFragment(4);
            }
        });
    }
}
