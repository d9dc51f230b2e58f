/*
 * Loads the class approvals waiting for the signed-in teacher and shows them in a list, with a
 * placeholder when there are none. initView builds the header and adapter, then calls initDatas.
 * Its callback clears and refills the lstDatas list shared with the adapter and switches which
 * view is visible. The list loads once each time the view is first created and has no refresh.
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
import com.mireto.R;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.adapter.ClassApproveAdapter;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.entity.ClassApproveModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 班级审批处理
 *
 */

public class ClassApproveFragment extends Fragment {

    private MeCommonActivity act;
    private View view;
    private Context mContext;
    private LinearLayout ll_headview;
    private ImageView imv_back;
    private ListView lv_approve;
    private TextView tv_placeholder;
    private ClassApproveAdapter adapter;
    /**
     * The same list object the adapter holds; it is cleared and refilled in place on each load.
     */
    private List<ClassApproveModel>lstDatas=new ArrayList<>();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act= (MeCommonActivity) getActivity();
        mContext=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so the approvals load only the first time.
        if(view==null){
            view=inflater.inflate(R.layout.tea_f_class_manage,container,false);
            initView();
        }
        return view;
    }

    private void initView() {

        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_class_manage_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("审批信息");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);

        tv_placeholder = (TextView) view.findViewById(R.id.edu_f_tea_approve_placeHolder);
        lv_approve = (ListView) view.findViewById(R.id.edu_f_class_manage_listview);
        adapter=new ClassApproveAdapter(mContext,lstDatas);
        lv_approve.setAdapter(adapter);
        initDatas();
        setClick();
    }

    private void initDatas() {

        // The stored user id is added to the url as it is.
        String teacherId=SharedPreferencesUtil.getString(mContext,"userId");
        String url="https://www.edu-platform.example/api/user/getToApprovalsByTeacher?teacherId="+teacherId;
        OkGo.<PageModel<List<ClassApproveModel>>>get(url).cacheMode(CacheMode.NO_CACHE).execute(new PageCallback<PageModel<List<ClassApproveModel>>>() {
            @Override
            public void onSuccess(Response<PageModel<List<ClassApproveModel>>> response) {
                boolean hasError= ConnectUtil.checkError(mContext,response.body(),"");
                if(!hasError){
                    List<ClassApproveModel>data=response.body().getList();
                    // Cleared before the check so an empty or null reply also empties the list;
                    // the adapter is updated in both cases.
                    lstDatas.clear();
                    if(data!=null&&!data.isEmpty()){
                      lstDatas.addAll(data);
                      lv_approve.setVisibility(View.VISIBLE);
                      tv_placeholder.setVisibility(View.GONE);
                    }else{
                        lv_approve.setVisibility(View.GONE);
                        tv_placeholder.setVisibility(View.VISIBLE);
                    }
                    adapter.setDatas(lstDatas);
                }
            }
        });

    }

    private void setClick() {

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks the host activity to switch to another of its fragments, the same
                // index the change-class screen uses.
                act.switchFragment(8);
            }
        });
    }
}
