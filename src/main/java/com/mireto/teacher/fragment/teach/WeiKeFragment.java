/*
 * Shows a tabbed screen with one tab per subject, where each tab holds a grid of that subject's
 * entries. onCreateView inflates the layout once, and initView reads attrId and the title from the
 * host TeachActivity's intent. initData then posts userId and attrId to fetch a stage, and that
 * stage's id feeds getStageData, which fetches a flat, ordered list of book tag rows. dealWithData
 * folds those rows into per-subject models, and initTab turns each model into a tab plus a
 * WeikeChildFragment in fragmentList, which backs reAdapter. The loading hint is shown before the
 * first request and stays up through the chained second request.
 */
package com.mireto.teacher.fragment.teach;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.mireto.common.adapter.FViewPagerAdapter;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.LoadingHintView;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.BookContent;
import com.mireto.teacher.entity.UserStage;
import com.mireto.teacher.entity.WeiKeChild;
import com.mireto.teacher.entity.WeiKeModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class WeiKeFragment extends Fragment {
    private Context mContext;
    private View view;
    private TeachActivity act;
    private ImageView imv_back;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FViewPagerAdapter reAdapter;
    /**
     * Passed to reAdapter in initView and refilled by initTab just before the adapter is attached
     * to the pager.
     */
    private List<Fragment> fragmentList=new ArrayList<>();
    /**
     * Read from the host intent and sent with the stage request.
     */
    private String attrId;
    private LinearLayout ll_headview;
    private LoadingHintView ll_loading;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext=context;
        // The host must be a TeachActivity, since initView calls getDataIntent on it.
        act= (TeachActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching the view means a later onCreateView on the same instance reuses the layout and
        // does not run initView or its requests again.
        if (view==null){
            view = inflater.inflate(R.layout.edu_f_weike,container,false);
            initView();
        }
        return view;
    }


    private void initView() {
        ll_headview= (LinearLayout) view.findViewById(R.id.edu_f_stu_wrong_head);
        TextView tv_title= (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        imv_back= (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);
        ll_loading= (LoadingHintView) view.findViewById(R.id.edu_f_weike_loadHint);
        tabLayout= (TabLayout) view.findViewById(R.id.edu_f_weike_tablayout);
        viewPager= (ViewPager) view.findViewById(R.id.edu_f_weike_viewpager);
        // The adapter is built over the still-empty list and is attached to the pager only in
        // initTab, once data exists.
        reAdapter=new FViewPagerAdapter(getChildFragmentManager(), fragmentList);
        attrId=act.getDataIntent().getStringExtra("attrId");
        String title=act.getDataIntent().getStringExtra("title");
        // A missing or empty title leaves the header blank.
        if (!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }else {
            tv_title.setText("");
        }
        initData();
        setClick();
    }


    private void initData() {
        // When offline, only a toast is shown, and the loading hint is never displayed.
        if (!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else {
            HttpParams params=new HttpParams();
            params.put("userId", SharedPreferencesUtil.getString(mContext,"userId"));
            params.put("attrId",attrId);
            // Shown before the request and kept visible until the chained content request ends or
            // an error path cancels it.
            ll_loading.show();
            OkGo.<String>post("https://www.eduservice.example/api/attr/user/stage")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json=response.body();
                            // When checkError flags the body, the chain stops and only the hint is
                            // dismissed.
                            boolean isErr= ConnectUtil.checkError(mContext,json,"请求失败");
                            if (isErr){
                                ll_loading.cancle();
                            }else {
                                UserStage userStage=Convert.fromJson(json,UserStage.class);
                                if (userStage!=null){
                                    // The stage id becomes the attrId of the second request, so
                                    // the hint is not cancelled here.
                                    getStageData(userStage.getId());
                                }else {
                                    ll_loading.cancle();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            ToastUtil.showShortToast("请求失败");
                            ll_loading.cancle();
                        }
                    });
        }
    }

    private void getStageData(String id) {
        if (!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else {
            // The query is built into the URL string: the stage id as attrId, level=3 and
            // withResource=0.
            String url="https://www.eduservice.example/api/teacher/getBookTagContent"+"?attrId="+id+"&level=3"+"&withResource=0";
            OkGo.<String>get(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json=response.body();
                            boolean isErr=ConnectUtil.checkError(mContext,json,"请求失败");
                            if (isErr){
                                ll_loading.cancle();
                            }else {
                                // A parse failure is logged and the hint is still dismissed below.
                                // An empty or null list builds no tabs.
                                try {
                                    List<BookContent> contentList=Convert.jsonToList(json,BookContent[].class);
                                    if (contentList!=null&&!contentList.isEmpty()){
                                        dealWithData(contentList);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                ll_loading.cancle();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            ll_loading.cancle();
                            ToastUtil.showShortToast("请求失败");
                        }
                    });
        }
    }

    /**
     * Groups the flat list in a single pass by level. Level 0 rows are skipped, and a level 1 row
     * starts a subject. A level 2 row sets the version prefix bootName, and level 3 or higher rows
     * become children named prefix plus name. For example, rows [L1 A, L2 V, L3 G1, L3 G2, L1 B,
     * L3 G3] give A with [VG1, VG2] and B with [VG3], because bootName is not reset when a subject
     * changes.
     */
    private void dealWithData(List<BookContent> datas) {
        List<WeiKeModel> modelList=new ArrayList<>();
        WeiKeModel model=new WeiKeModel();
        String bootName="";
        // Counts the level 1 rows seen, so the first one names the initial model instead of
        // closing an empty one.
        int i=0;
        List<WeiKeChild> childList=new ArrayList<>();
        for (BookContent content:datas){
            if (content.getLevel()==0){
                //过滤不显示
            }else if (content.getLevel()==1){
                //学科开始
                if (i==0){
                    model.setSubjectName(content.getName());
                }else {
                    model.setList(childList);
                    modelList.add(model);
                    model=new WeiKeModel();
                    childList=new ArrayList<>();
                    model.setSubjectName(content.getName());
                }
                i++;
            }else if (content.getLevel()==2){
                //版本
                bootName=content.getName();
            }else if (content.getLevel()>=3){
                //年级
                childList.add(new WeiKeChild(content.getId(),(bootName+content.getName())));
            }
        }
        // The last subject has no following level 1 row to close it, so it is flushed here.
        model.setList(childList);
        modelList.add(model);
        initTab(modelList);
    }

    private void initTab(List<WeiKeModel> modelList) {
        // Clearing keeps fragments aligned by position with the tabs built from modelList.
        fragmentList.clear();
        for (WeiKeModel model:modelList){
            if (!TextUtils.isEmpty(model.getSubjectName())){
                tabLayout.addTab(tabLayout.newTab().setText(model.getSubjectName()));
            }else {
                tabLayout.addTab(tabLayout.newTab().setText(""));
            }
            WeikeChildFragment fragment=new WeikeChildFragment();
            fragment.setDatas(model);
            fragmentList.add(fragment);
        }
        viewPager.setAdapter(reAdapter);
        // Posting defers the margin change until after this method returns, when
        // setupWithViewPager has produced the final tab views.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 5, 5);
            }
        });
        // setupWithViewPager rebuilds the tabs from the pager adapter, so the subject names are
        // applied again below by position. Index i matches because tabs and fragments were added
        // in modelList order.
        tabLayout.setupWithViewPager(viewPager);
        int i=0;
        for (WeiKeModel model:modelList){
            if (!TextUtils.isEmpty(model.getSubjectName())){
                tabLayout.getTabAt(i).setText(model.getSubjectName());
            }else {
                tabLayout.getTabAt(i).setText("");
            }
            i++;
        }
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the whole host activity, not just this fragment.
                act.finish();
            }
        });
    }

    /**
     * Reads TabLayout's private mTabStrip field by reflection to get the LinearLayout holding the
     * tab views. Each tab gets zero padding, an equal share of the width, and the given side
     * margins.
     */
    public  void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // dp are converted with the system display metrics, and the cast truncates. For example,
        // 5dp at density 2.0 gives 10px, and at density 1.5 it gives 7px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 makes every tab take an equal share of the strip.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

}
