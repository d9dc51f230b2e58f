/*
 * Shows a paged ranking of average scores (word, phonetic or read-along, picked by the host
 * intent's "AvType" extra) inside a WrongCommonActivity. initView builds the header and list once,
 * then initData fetches a page over OkGo with a URL from getUrlString. The response is parsed and
 * merged into the shared datas list that the adapter displays. Pull-to-refresh, load-more, the
 * period popup and the order toggle all change pageNo, activeType or flag and then call initData
 * again.
 */
package com.mireto.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.NormalDecoration;
import com.mireto.student.activity.WrongCommonActivity;
import com.mireto.student.adapter.AverageAdapter;
import com.mireto.student.entity.VoiceTestModel;
import com.mireto.student.entity.VoiceTestRank;
import com.mireto.student.entity.VoiceTestScore;
import com.mireto.student.entity.VoiceTestStats;
import com.mireto.student.view.VoiceDateView;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AverageListFragment extends Fragment {
    private View view;
    private Context mContext;
    private LinearLayout ll_headview;
    private ImageView imv_date,imv_order,imv_back;
    /**
     * pageNo is the page to ask for next; load-more raises it and a failed later page lowers it
     * again.
     */
    private int pageNo=1,pageSize=20;
    private AverageAdapter adapter;
    /**
     * The same list object is handed to the adapter, so clearing or appending here changes what
     * the list shows.
     */
    private List<VoiceTestRank> datas=new ArrayList<>();
    private RecyclerView recyclerView;
    private SmartRefreshLayout refresh;
    private WrongCommonActivity act;
    private VoiceDateView pop;
    /**
     * Order toggle state; getUrlString turns false into 1 and true into 2.
     */
    private boolean flag=false;
    /**
     * type comes from the intent in initView; activeType is the period for the current stats.
     */
    private String type,activeType="week";
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The cast makes a WrongCommonActivity host a requirement; its getDataIntent and resources
        // are used in initView.
        act = (WrongCommonActivity) getActivity();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused, so initView and its listener setup run
        // only once per fragment instance.
        if(view == null){
            view = inflater.inflate(R.layout.edu_f_average_list, container, false);
            initView();
        }
        return view;
    }
    private void initView(){
        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_average_head);
        TextView tv_title=view.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("");
        imv_back=view.findViewById(R.id.edu_v_headview_back);
        imv_date=view.findViewById(R.id.edu_v_headview_imv1);
        imv_order=view.findViewById(R.id.edu_v_headview_imv2);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        refresh=(SmartRefreshLayout)view.findViewById(R.id.edu_f_smart_refresh);
        recyclerView = (RecyclerView)view.findViewById(R.id.edu_f_average_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(act));
        // Divider uses the small_line_bg color with a thickness read from the dimen resource
        // "one".
        recyclerView.addItemDecoration(new NormalDecoration(ContextCompat.getColor(mContext,R.color.small_line_bg),(int) act.getResources().getDimension(R.dimen.one)));
        adapter=new AverageAdapter(mContext,datas);
        adapter.setShowLoading(true);
        recyclerView.setAdapter(adapter);
        // An AvType other than word, phone or read leaves the title empty and, in getUrlString,
        // selects the readrank endpoint.
        type=act.getDataIntent().getStringExtra("AvType");
        if(TextUtils.equals(type,"word")){
            tv_title.setText("单词平均分");
        }else if(TextUtils.equals(type,"phone")){
            tv_title.setText("音标平均分");
        }else if(TextUtils.equals(type,"read")){
            tv_title.setText("英语点读平均分");
        }
        pop=new VoiceDateView(act);
        // Passes the literal "week", which matches the field's default activeType.
        initData(flag,"week");
        setClick();
    }

    /**
     * The parameters shadow the fields; the callback uses these values from the time of the call,
     * but reads pageNo from the field when the response arrives.
     */
    private void initData(final boolean flag,final String activeType) {
        // Without a network only a toast is shown: no request is sent and the loading state is
        // left as is.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast("网络失败");
        }else {
            String url=getUrlString(flag,activeType);
            OkGo.<String>get(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            adapter.setShowLoading(false);
                            String json=response.body();
                            // A response that checkError flags empties the list whatever the page
                            // number.
                            boolean isError=ConnectUtil.checkError(mContext,json,"");
                            if(isError){
                                datas.clear();
                                adapter.setDatas(datas);
                            }else{
                                VoiceTestModel model=Convert.fromJson(json,VoiceTestModel.class);
                                try {
                                    VoiceTestStats stats=model.getStats();
                                    VoiceTestScore score=null;
                                    // The period picks the matching block, e.g. "day" gives
                                    // stats.getDay(); an unmatched period leaves score null, and
                                    // the later call then throws into the catch below.
                                    if(TextUtils.equals(activeType,"day")){
                                        score=stats.getDay();
                                    }else if(TextUtils.equals(activeType,"week")){
                                        score=stats.getWeek();
                                    }else if(TextUtils.equals(activeType,"month")){
                                        score=stats.getMonth();
                                    }else if(TextUtils.equals(activeType,"year")){
                                        score=stats.getYear();
                                    }
                                    List<VoiceTestRank> list=score.getRankList().getList();
                                    // Page 1 replaces the rows; later pages append to them.
                                    if(pageNo==1){
                                        datas.clear();
                                    }
                                    datas.addAll(list);
                                    adapter.setDatas(datas);
                                }catch (Exception e){
                                    // Any parse or null failure clears only on page 1, so
                                    // later-page rows already shown stay.
                                    if(pageNo==1){
                                        datas.clear();
                                        adapter.setDatas(datas);
                                    }
                                    e.printStackTrace();
                                }
                            }
                        }
                        // A failed first page empties the list; a failed later page keeps the rows
                        // shown and steps pageNo back so the same page is asked for again.
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            adapter.setShowLoading(false);
                            if(pageNo==1){
                                datas.clear();
                                adapter.setDatas(datas);
                            }else{
                                pageNo--;
                            }
                        }
                    });
        }
    }

    private String getUrlString(boolean flag,String activeType) {
        String url="";
        // Parents query their child's id, taken from the "ChildId" preference; students and every
        // other role use their own "userId".
        String userId,role=SharedPreferencesUtil.getString(mContext,"ROLE");
        if(TextUtils.equals(role,"ROLE_PARENT")){
            userId=SharedPreferencesUtil.getString(mContext,"ChildId");
        }else if(TextUtils.equals(role,"ROLE_STUDENT")){
            userId = SharedPreferencesUtil.getString(mContext,"userId");;
        }else {
            userId = SharedPreferencesUtil.getString(mContext,"userId");;
        }
        // the order toggle is sent as flag 1 or 2
        int pos=1;
        if(flag){
            pos=2;
        }
        // The single | evaluates both checks but gives the same result as ||.
        if(TextUtils.equals(type,"word")|TextUtils.equals(type,"phone")){
            // e.g. type "word", activeType "week", flag false, pageNo 1 gives
            // ...rank?userId=<id>&type=word&activeType=week&flag=1&pageNo=1&pageSize=20.
            url="https://www.eduhost.example/api/voice/stats/rank"+"?userId="+userId+"&type="+type+"&activeType="+activeType+"&flag="+pos+"&pageNo="+pageNo+"&pageSize="+pageSize;
        }else {
            // The readrank endpoint takes no type parameter.
            url="https://www.eduhost.example/api/voice/stats/readrank"+"?userId="+userId+"&activeType="+activeType+"&flag="+pos+"&pageNo="+pageNo+"&pageSize="+pageSize;
        }
        return url;
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts from page 1, which makes onSuccess replace the list.
                pageNo=1;
                initData(flag,activeType);
                // The header closes after a fixed 1000 ms delay, not when the request completes.
                refreshlayout.finishRefresh(1000);
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request so getUrlString sends the next page;
                // onError undoes this on failure.
                pageNo++;
                initData(flag,activeType);
                refreshlayout.finishLoadmore();
            }
        });
        imv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the current period in the popup before showing it under the date icon.
                pop.setCheck(activeType);
                pop.showAsDropDown(v);
            }
        });
        pop.setCallBackListener(new TextCallBackListener() {
            @Override
            public void onSuccess(Object value) {
                // Only String values are applied; the chosen period replaces activeType and the
                // list reloads from page 1.
                if(value instanceof String){
                    activeType=value.toString();
                    pageNo=1;
                    initData(flag,activeType);
                }
            }
        });
        imv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the order resets to page 1 so the old rows are replaced, not appended
                // to.
                flag=!flag;
                pageNo=1;
                initData(flag,activeType);
            }
        });
    }

}
