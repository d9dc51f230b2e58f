/*
 * Shows the personal and school textbook folders as two tabs in MaterialActivity. initDatas
 * fetches the subject configuration. initPager gives the personal list (an empty list if absent)
 * to the activity and the personal tab, and the office list to the school tab. On the first
 * successful load only, it also sets the default tab from personalConfig and builds the pager and
 * tabs. Each tab's callback makes the other tab rerun initDefault, an AddMateEvent reloads the
 * data, and the fragment stays registered on EventBus from initView until onDestroy.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.mireto.common.adapter.FViewPagerAdapter;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.entity.AddMateEvent;
import com.mireto.student.entity.ConfigureBook;
import com.mireto.teacher.activity.MaterialActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.entity.MateConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 教材目录: the personal folder (MateMyFragment) and the school folder (MateScFragment) as tabs;
 * personalConfig "1"/"2" says which folder is the default.
 */
public class MateExFragment extends Fragment {
    private MaterialActivity act;
    private Context mContext;
    private View view;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Both child fragments are created with this fragment and reused by every reload, so fresh
     * lists reach the same instances.
     */
    private MateMyFragment mateMyFragment = new MateMyFragment();
    private MateScFragment mateScFragment = new MateScFragment();
    /**
     * Stays empty until the first successful load; while it is empty, the pager has not been built
     * yet.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (MaterialActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_mate_ex, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_header = view.findViewById(R.id.edu_f_mate_ex_head);
        ((TextView) ll_header.findViewById(R.id.edu_v_headview_title)).setText("教材目录");
        ImageView imv_back = ll_header.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_header);
        tabLayout = view.findViewById(R.id.edu_f_mate_ex_tablayout);
        viewPager = view.findViewById(R.id.edu_f_mate_ex_viewpager);

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole activity rather than switching fragments.
                act.finish();
            }
        });
        // 一个设为默认后, 另一个取消默认
        mateMyFragment.setCallBack(new PopCallBack() {
            @Override
            public void onSuccess() {
                mateScFragment.initDefault();
            }
        });
        mateScFragment.setCallBack(new PopCallBack() {
            @Override
            public void onSuccess() {
                mateMyFragment.initDefault();
            }
        });
        // Registered only when the view is first built, since initView runs once per instance;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        initDatas();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String url = "https://www.schoolapp.example/api/personal/subject/list";
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                    MateConfig config = Convert.fromJson(json, MateConfig.class);
                    // A null config leaves the tabs unbuilt until a later load succeeds.
                    if (config != null) {
                        initPager(config);
                    }
                }
            }
        });
    }

    private void initPager(MateConfig config) {
        // A null personal list becomes an empty list for both the activity and the tab; the office
        // list is passed on as received.
        List<ConfigureBook> mylist = config.getPersonalSubjectList() != null
                ? config.getPersonalSubjectList() : new ArrayList<ConfigureBook>();
        act.setMylist(mylist);
        mateMyFragment.setDatas(mylist);
        mateScFragment.setDatas(config.getOfficeSubjectList());
        // 页面建好前设置默认 (setCheck 只在页面创建时生效)
        if (fragmentList.isEmpty()) {
            // "1" marks the personal folder as default and "2" the school folder; a null config or
            // any other value marks neither.
            String value = config.getPersonalConfig() != null ? config.getPersonalConfig().getValue() : "";
            mateMyFragment.setCheck(TextUtils.equals(value, "1"));
            mateScFragment.setCheck(TextUtils.equals(value, "2"));
            fragmentList.add(mateMyFragment);
            fragmentList.add(mateScFragment);
            viewPager.setAdapter(new FViewPagerAdapter(getChildFragmentManager(), fragmentList));
            tabLayout.setupWithViewPager(viewPager);
            // Tab indexes follow the order the fragments were added: 0 is personal, 1 is school.
            tabLayout.getTabAt(0).setText("个人教材");
            tabLayout.getTabAt(1).setText("学校教材");
        }
    }

    //教材已添加/修改/删除
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMateEvent(AddMateEvent event) {
        // A reload refreshes the lists, but because fragmentList is already filled it changes
        // neither the default flags nor the pager.
        initDatas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
