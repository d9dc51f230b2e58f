/*
 * Builds a tabbed pager of subjects from a flat knowledge-root list. Each level-0 entry becomes a
 * tab, and the entries after it become that tab's children, shown by a WeikeChildFragment.
 * initView reads the title from the intent and calls getStageData. On success, dealWithData groups
 * the entries into WeiKeModel objects, and initTab creates the tabs and child fragments and
 * attaches the pager. After layout, setIndicator gives every tab equal width with side margins.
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
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.adapter.FViewPagerAdapter;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.LoadingHintView;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.WYTContent;
import com.mireto.teacher.entity.WeiKeChild;
import com.mireto.teacher.entity.WeiKeModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WaiYuTFragment extends Fragment {

    private Context mContext;
    private TeachActivity act;
    private View view;
    private LinearLayout ll_headview;
    private ImageView imv_back;
    private LoadingHintView ll_loading;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private FViewPagerAdapter reAdapter;
    /**
     * The adapter holds this same list, so it must be filled before setAdapter is called in
     * initTab.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        act = (TeachActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view==null) {
            view = inflater.inflate(R.layout.edu_f_weike, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        ll_headview = view.findViewById(R.id.edu_f_stu_wrong_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);

        StatusBarUtil.setPaddingSmart(mContext,ll_headview);

        ll_loading = view.findViewById(R.id.edu_f_weike_loadHint);

        tabLayout = view.findViewById(R.id.edu_f_weike_tablayout);
        viewPager = view.findViewById(R.id.edu_f_weike_viewpager);

        // The adapter is created here with the still-empty list; initTab fills it before attaching
        // the adapter to the pager.
        reAdapter = new FViewPagerAdapter(getChildFragmentManager(),fragmentList);

        // The heading comes from the intent's title extra and stays blank when that extra is
        // missing or empty.
        String title = act.getDataIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }else {
            tv_title.setText("");
        }
        getStageData();

        setClick();
    }

    private void getStageData() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else {
            String url = "https://www.edu-service.example/api/gl/knowledge/root";
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    boolean isError = ConnectUtil.checkError(mContext, body, "请求失败");
                    if (isError) {
                        ll_loading.cancle();
                    }else {
                        try {
                            // An empty or null list builds no tabs; only the loading hint is
                            // hidden.
                            List<WYTContent> contents = Convert.jsonToList(body, WYTContent[].class);
                            if (contents!=null&&!contents.isEmpty()) {
                                dealWithData(contents);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The loading hint is hidden after success, an empty list or a parse
                        // failure alike.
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

    // Level-0 entries start a new subject; deeper entries become its children
    private void dealWithData(List<WYTContent> contents) {
        List<WeiKeModel> models = new ArrayList<>();
        // Counts the level-0 entries seen. Zero means the current model is still the first one and
        // only needs its name.
        int isFirst = 0;
        WeiKeModel model = new WeiKeModel();
        List<WeiKeChild> childs = new ArrayList<>();
        // Example: [0 English, 1 a, 1 b, 0 Math, 2 c] gives English[a, b] and Math[c]. Child
        // entries before the first level-0 entry join the first model. Entries with a negative
        // level are skipped.
        for (WYTContent content : contents) {
            if (content.getLevel()==0) {
                if (isFirst==0) {
                    model.setSubjectName(content.getName());
                }else {
                    model.setList(childs);
                    models.add(model);
                    model = new WeiKeModel();
                    childs = new ArrayList<>();
                    model.setSubjectName(content.getName());
                }
                isFirst++;
            }else if (content.getLevel()>=1){
                childs.add(new WeiKeChild(content.getId(),content.getName(),content.getXueke(),content.getNianji()));
            }
        }
        // Closes the last model. A model is always added, so a list with no level-0 entry gives
        // one unnamed model holding all the children.
        model.setList(childs);
        models.add(model);
        initTab(models);
    }

    private void initTab(List<WeiKeModel> models) {
        // Clearing keeps a rebuild from adding the same subjects' fragments twice.
        fragmentList.clear();
        for (WeiKeModel stage : models) {
            if (!TextUtils.isEmpty(stage.getSubjectName())) {
                // setupWithViewPager below removes these tabs and builds new ones from the
                // adapter's page titles, so the loop after it sets the subject names again.
                tabLayout.addTab(tabLayout.newTab().setText(stage.getSubjectName()));
            }else {
                tabLayout.addTab(tabLayout.newTab().setText(""));
            }
            WeikeChildFragment childFragment = new WeikeChildFragment();
            childFragment.setDatas(stage);
            fragmentList.add(childFragment);
        }
        viewPager.setAdapter(reAdapter);
        // Posting delays the restyle until the queued layout pass has run, after
        // setupWithViewPager below has created the final tab views.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout,5,5);
            }
        });

        tabLayout.setupWithViewPager(viewPager);

        // Index i matches the tab position, because there is one fragment per model and
        // setupWithViewPager made one tab per fragment.
        int i=0;
        for (WeiKeModel stage : models) {
            if (!TextUtils.isEmpty(stage.getSubjectName())) {
                tabLayout.getTabAt(i).setText(stage.getSubjectName());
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
                act.finish();
            }
        });
    }

    // Reads the TabLayout's private tab strip by reflection and sets equal-width tabs with side margins
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField searches only the exact runtime class, so the private mTabStrip
            // field must be declared on TabLayout itself.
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

        // Converts dips to pixels with the system display metrics, truncating. For example, 5 dip
        // at density 2.0 gives 10 pixels.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so that the weights alone decide each tab's width.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip's width equally among the tabs, after the
            // left and right margins are taken out.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
