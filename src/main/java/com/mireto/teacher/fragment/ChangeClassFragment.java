/*
 * Shows the classes a teacher teaches, lets the teacher open a class-picking screen, and saves the
 * classes chosen there. initView builds the header and list, registers for EventBus events and
 * loads the list through initDatas. The server reply goes to DealSuccess, which drops repeated
 * class ids, puts an "添加" entry last and hands the list to the adapter. When a SCManageEvent
 * arrives with chosen children, UpdateClass posts their ids joined by commas and reloads the list
 * on status 200. The datas list is shared with the adapter and changed in place.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.entity.SCManageEvent;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.activity.SchoolExActivity;
import com.mireto.teacher.adapter.ChangeClassAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.entity.ChangeClassEntity;
import com.mireto.teacher.entity.TestNjChild;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ description 切换班级
 */
public class ChangeClassFragment extends Fragment {
    /**
     * Set in onAttach by casting the host, so this fragment can only be attached to a
     * MeCommonActivity without a ClassCastException.
     */
    private MeCommonActivity act;
    private View view;
    private LinearLayout ll_headview;
    private SmartRefreshLayout refresh;
    private ImageView imv_back;
    private RecyclerView lv_books;
    private ChangeClassAdapter adapter;
    private TextView tv_current;
    /**
     * The same list object the adapter holds; after initView and after each successful load its
     * last entry is the "添加" row.
     */
    private List<ChangeClassEntity> datas = new ArrayList<>();
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
        act= (MeCommonActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so initView runs once per fragment instance;
        // running it again would register with EventBus twice and seed a second "添加" row.
        if(view==null){
            view=inflater.inflate(R.layout.tea_f_change_class,container,false);
            initView();
        }
        return view;
    }

    private void initView() {
        ll_headview= (LinearLayout) view.findViewById(R.id.edu_f_change_book_head);
        TextView tv_title= (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("切换班级");
        imv_back= (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);

        refresh= (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);
        // Only pull-to-refresh is used; there is no paging.
        refresh.setEnableLoadmore(false);
        tv_current= (TextView) view.findViewById(R.id.edu_f_change_book_current);

        TextView tv_currentclass= (TextView) view.findViewById(R.id.edu_f_change_book_current_class);
        tv_currentclass.setText("当前班级");
        TextView tv_replace= (TextView) view.findViewById(R.id.edu_f_change_book_replace);
        tv_replace.setText("带课班级");

        // Seeds the "添加" row so the list has its add entry before the network reply arrives.
        datas.add(new ChangeClassEntity("","添加"));
        lv_books= (RecyclerView)view.findViewById(R.id.edu_f_change_book_listview);
        lv_books.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter gets the shared datas list and the current-class label.
        adapter=new ChangeClassAdapter(act,datas,tv_current);
        lv_books.setAdapter(adapter);
        //EventBus 注册
        EventBus.getDefault().register(this);

        initDatas();
        setClick();
    }

    /**
     * Delivered on the main thread because UpdateClass may show a toast and the later reload
     * touches views; events without a child list are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNameEvent(SCManageEvent manageEvent) {
        if (manageEvent.getChildList() != null) {
            List<TestNjChild> childList = manageEvent.getChildList();
              UpdateClass(childList);
          }
       }

    private void initDatas() {
        // Without a network only a toast is shown and the list keeps what it had.
        if(!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else{
            String teacherId= SharedPreferencesUtil.getString(mContext,"userId");
            // With no stored user id no request is sent and the list is left unchanged.
            if(!TextUtils.isEmpty(teacherId)) {
                String url = "https://www.edu-platform.example/api/teacher/getClasses?id=" + teacherId;
                OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DealSuccess(response);
                    }
                });
            }
        }
    }

    private void DealSuccess(Response<String> response) {
        String json=response.body();
        // The body is parsed only when checkError reports no error.
        boolean hasError= ConnectUtil.checkError(mContext,json,"请求失败");
        if(!hasError){
            List<ChangeClassEntity> rawdata=Convert.jsonToList(json,ChangeClassEntity[].class);
             List<ChangeClassEntity> data=new ArrayList<>();
            data.addAll(rawdata);

            if(data!=null) {
                //去除重复ClassId
                if (!data.isEmpty()) {

                    // Keeps the first entry of each class id: for each i, j walks down from the
                    // end to i+1 and removes later matches, so removals never shift indexes still
                    // to be checked. Ids A,B,A,C,B: i=0 removes index 2 giving A,B,C,B; i=1
                    // removes index 3 giving A,B,C.
                    for (int i = 0; i < data.size() - 1; i++) {
                        for (int j = data.size() - 1; j > i; j--) {
                            if (data.get(j).getClassId().equals(data.get(i).getClassId())) {
                                data.remove(j);
                            }
                        }
                    }

                }
                // Cleared and refilled in place because the adapter holds this same list.
                datas.clear();
                datas.addAll(data);
                // Adds the "添加" row again so it stays last after the server entries.
                datas.add(new ChangeClassEntity("", "添加"));
                adapter.setDatas(datas);
            }

        }
    }


    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks the host activity to switch to another of its fragments instead of
                // finishing.
                act.switchFragment(8);
            }
        });
        // The adapter's callback opens SchoolExActivity with the fragment name and isFromOut set
        // to true.
        adapter.setCallBack(new PopCallBack() {
            @Override
            public void onSuccess() {
                Intent intent=new Intent(mContext, SchoolExActivity.class);
                intent.putExtra("fragment", "ScNJClassFragment");
                intent.putExtra("isFromOut",true);
                mContext.startActivity(intent);
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initDatas();
                // Ends the refresh animation after a 1000 ms delay, whether or not the request has
                // finished by then.
                refreshlayout.finishRefresh(1000);
            }
        });

    }
    private void UpdateClass(List<TestNjChild> list) {

        if(!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else{

            // Ids are each followed by a comma and the last comma is cut off, so ids 3 and 7 give
            // "3,7," and then "3,7".
            StringBuilder strIds=new StringBuilder();
            String ids="";
            if(list!=null&&!list.isEmpty()){
                for(TestNjChild child:list){
                    strIds.append(child.getId()+",");
                }
                if(!TextUtils.isEmpty(strIds)){
                    ids=strIds.substring(0,strIds.length()-1);
                }
            }

            // An empty or null list leaves ids empty, so no update is sent.
            if(!TextUtils.isEmpty(ids)){
                // The same subject value is sent with every update.
                String subject="语文";
                String url= "https://www.edu-platform.example/api/teacher/updateTeacherClasses";
                HttpParams param=new HttpParams();
                param.put("teacherClassId",ids);
                param.put("subjects",subject);

                OkGo.<String>post(url).params(param).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json=response.body();
                        boolean hasError=ConnectUtil.checkError(mContext,json,"请求失败");
                        if(!hasError){
                            CommonResult result=Convert.fromJson(json,CommonResult.class);
                            // Only a status of 200 reloads the list, so the screen then shows the
                            // classes as saved.
                            if(result!=null&&result.getStatus()==200){
                                initDatas();
                            }
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy, not when the view goes, so events are still handled while the
        // cached view is detached.
        EventBus.getDefault().unregister(this);
    }
}
