/*
 * Hosts the agent's two-page home: a JazzyViewPager holding the count page and the statistics
 * page, kept in step with a TbSelector tab bar in both directions. Tab taps move the pager without
 * animation, and page changes select the matching tab. Leaving the screen takes two back presses
 * within two seconds. Back presses and leaving the count page both hide that page's soft keyboard.
 */
package com.mireto.manager.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.lzy.okgo.OkGo;
import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.adapter.FViewPagerAdapter;
import com.mireto.common.model.TbSelecterInfo;
import com.mireto.common.utils.PointUtils;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.JazzyViewPager;
import com.mireto.common.view.TbSelector;
import com.mireto.manager.fragment.AgentCountFragment;
import com.mireto.manager.fragment.StatisticsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理--主界面: 各地区的用户统计, 统计图表.
 */
public class AgentActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private AgentCountFragment agentCountFragment;
    private List<Fragment> views;
    private TbSelector ntbMain;
    private JazzyViewPager vpMain;
    private long mExitTime;
    /**
     * Lets the exit path in onKeyDown run at most once, even if back is pressed again quickly.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_act_main);
        vpMain = (JazzyViewPager) findViewById(R.id.vp_main);
        ntbMain = (TbSelector) findViewById(R.id.ntb_main);

        // The list order gives the page indexes, 0 for the count page and 1 for the statistics
        // page, and matches the tab order built below.
        views = new ArrayList<>();
        agentCountFragment = new AgentCountFragment();
        views.add(agentCountFragment);
        views.add(new StatisticsFragment());

        ArrayList<TbSelecterInfo> tbSelecterInfos = new ArrayList<>();
        int defColor = ContextCompat.getColor(mContext, R.color.fontBlack);
        int pressColor = ContextCompat.getColor(mContext, R.color.white);
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.agent_count), defColor, pressColor, R.mipmap.edu_stu_status, R.mipmap.edu_stu_status));
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.agent_statistics), defColor, pressColor, R.mipmap.edu_stu_xue, R.mipmap.edu_stu_xue));
        ntbMain.setRole(1);
        ntbMain.inItTabS(tbSelecterInfos);
        ntbMain.setOnTbSelectListener(new TbSelector.onTbSelectListener() {
            @Override
            public void onSelectChange(int position) {
                vpMain.setCurrentItem(position, false);
            }
        });

        vpMain.setAdapter(new FViewPagerAdapter(getSupportFragmentManager(), views));
        // With two pages the limit is 1, so neither page is destroyed while the other is shown.
        vpMain.setOffscreenPageLimit(views.size() - 1);
        vpMain.addOnPageChangeListener(this);
        vpMain.setCurrentItem(0, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending OkGo requests when the screen goes away.
        OkGo.getInstance().cancelAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key counts; auto-repeats fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            agentCountFragment.hideSoftKeyboard();
            // For example, with mExitTime at 10000 ms, a press at 11500 ms is 1500 ms later and
            // the app exits. A press at 12500 ms only shows the toast again and restarts the
            // two-second window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtil.showShortToast("再按一次退出" + getResources().getString(R.string.app_name));
                mExitTime = System.currentTimeMillis();
            } else if (isFirst) {
                PointUtils.finishToPoint(mContext, this);
                isFirst = false;
            }
            // The back key is always consumed here, so super never finishes the activity directly.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab bar in step after a swipe.
        ntbMain.setCurrItem(position);
        //离开统计页时收起键盘
        if (position != views.indexOf(agentCountFragment)) {
            agentCountFragment.hideSoftKeyboard();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
