/*
 * Shows one page of wrong-question statistics for a student in a list, inside a
 * WrongCommonActivity whose question type and subject filter the request. The layout is inflated
 * and initialised once, then initData builds the query, picks the student id from the stored role
 * and fetches asynchronously with OkGo, showing the loading hint until the callback cancels it. On
 * success dealDatas refills the datas list, which the adapter also holds, after passing each item
 * through SpannerUtil. Tapping an item stops the shared player and opens WrongTestActivity with
 * the same type, subject and the tapped position.
 */
package com.mireto.student.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.LoadingHintView;
import com.mireto.student.activity.WrongCommonActivity;
import com.mireto.student.activity.WrongTestActivity;
import com.mireto.student.adapter.WrongListAdapter;
import com.mireto.student.entity.WrongQueModel;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class WrongListFragment extends Fragment {

    /**
     * Cached across onCreateView calls, so the layout is inflated and initView runs only once per
     * fragment instance; later calls return the same view.
     */
    private View view;
    private LinearLayout ll_headview;
    private ImageView imv_back;

    private LoadingHintView ll_place;

    private ListView listview;

    /**
     * Owned by the fragment and handed to the adapter in initView; dealDatas clears and refills it
     * in place, so the adapter keeps this instance.
     */
    private List<WrongQueModel> datas = new ArrayList<>();

    private Context mContext;
    /**
     * Zero means no questionType parameter is sent; any other value is sent as questionType and
     * forwarded to WrongTestActivity.
     */
    private int type;
    private String subject;
    private WrongCommonActivity act;

    private WrongListAdapter adapter;
    /**
     * pageNo stays 1 in this class, and both values are appended to the query string as they
     * stand, so pageSize goes out as -1.
     */
    private int pageNo =1;
    private int pageSize =-1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The cast requires the host to be a WrongCommonActivity; any other host throws
        // ClassCastException on attach.
        act = (WrongCommonActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(null == view){
            view = inflater.inflate(R.layout.edu_f_wrong_list,container,false);
            initView();
        }
        return view;
    }

    private void initView(){
        //headView
        ll_headview = view.findViewById(R.id.edu_f_wrong_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("错题列表");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);

        //提示
        ll_place = view.findViewById(R.id.edu_f_wrong_list_hint);


        listview = view.findViewById(R.id.edu_f_wrong_listview);
        adapter = new WrongListAdapter(mContext,datas);
        listview.setAdapter(adapter);

        // Read here rather than in onAttach because initView runs after attach; a null subject
        // becomes empty so the query carries "subject=" instead of "subject=null".
        type = act.getType();
        subject = act.getSubject();
        if(subject == null){
            subject = "";
        }


        initData();
        setClick();
    }


    private void initData(){
        // When offline only a toast appears: no request is made and the list keeps its current
        // contents, which is empty on first load.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast("网络失败");
        }else{
            String auth = SharedPreferencesUtil.getString(mContext,"ROLE");
            String id = "";
            // ROLE_PARENT queries the stored ChildId; every other role, including ROLE_STUDENT or
            // no stored role, queries the stored userId.
            if(TextUtils.equals(auth,"ROLE_PARENT")){
                id = SharedPreferencesUtil.getString(mContext,"ChildId");
            }else if(TextUtils.equals(auth,"ROLE_STUDENT")){
                id = SharedPreferencesUtil.getString(mContext,"userId");
            }else{
                id = SharedPreferencesUtil.getString(mContext,"userId");
            }
            String wrong_url = "";
            // Example: id 42, subject math, type 2 gives
            // studentId=42&subject=math&questionType=2&pageNo=1&pageSize=-1; with type 0 the
            // questionType pair is left out.
            if(type!=0){
                wrong_url = "https://www.eduapp.example/api/statistics/getAllWrongQuestionStatistics?" +
                        "studentId="+ id + "&subject=" +subject+ "&questionType=" +type + "&pageNo=" +pageNo+ "&pageSize="+pageSize;
            }else{
                wrong_url = "https://www.eduapp.example/api/statistics/getAllWrongQuestionStatistics?" +
                        "studentId="+ id + "&subject=" +subject + "&pageNo=" +pageNo+ "&pageSize="+pageSize;
            }

            // The hint shown here is cancelled on onError, on a checkError failure, on the last
            // line of dealDatas, or when dealDatas throws.
            ll_place.show();
            // NO_CACHE makes every call go to the network, so each visit shows fresh statistics.
            OkGo.<PageModel<List<WrongQueModel>>>get(wrong_url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<WrongQueModel>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<WrongQueModel>>> response) {
                            // When checkError reports a failure, only the hint is cancelled and
                            // the list already shown is left unchanged.
                            boolean error = ConnectUtil.checkError(mContext,response.body(),"");
                            if (error) {
                                ll_place.cancle();
                            }else{
                                List<WrongQueModel> data = response.body().getList();
                                // Anything thrown while processing, such as a null list reaching
                                // the for loop, is printed and the hint is cancelled.
                                try {
                                    dealDatas(data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ll_place.cancle();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<PageModel<List<WrongQueModel>>> response) {
                            // The superclass call keeps PageCallback's own error handling before
                            // the hint is hidden.
                            super.onError(response);
                            ll_place.cancle();
                        }
                    });
        }

    }


    private void setClick(){
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole host activity, not just this fragment.
                act.finish();
            }
        });

        adapter.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // The adapter reports a tap as an Object; only an Integer, taken as the item
                // position, opens the test screen, and anything else is ignored.
                if(o instanceof Integer){
                    // Stops any playback from the shared player so it does not carry on into the
                    // next screen.
                    if(InstancePlayer.getInstance() != null){
                        InstancePlayer.getInstance().stop();
                    }
                    int position = Integer.valueOf(o.toString());

                    // The extras use the keys "type", "position" and "subject", which the started
                    // activity reads.
                    Intent intent =new Intent();
                    intent.setClass(mContext,WrongTestActivity.class);
                    intent.putExtra("type",type);
                    intent.putExtra("position",position);
                    intent.putExtra("subject",subject);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Clear runs before the loop, so a null list leaves datas empty when the exception reaches the
     * caller's catch; each model is processed by SpannerUtil with the adapter before any item is
     * added.
     */
    private void dealDatas(List<WrongQueModel> data){
        datas.clear();
        for(WrongQueModel model:data){
            SpannerUtil.dealContent(mContext,model,adapter);
        }
        datas.addAll(data);
        // Passes the same list instance the adapter was built with, now holding the new page.
        adapter.setDatas(datas);
        ll_place.cancle();
    }
}
