/*
 * Hosts the administrator's help pages in one container. loadFragment puts in the start page with
 * replace, chosen by the "fragment" extra. switchFragment(int) then moves between pages by hiding
 * the current one and adding or showing the target, so each page keeps its state. The start page
 * is reused as the matching page when its type fits. flag and model carry state that the pages
 * read and set through the getters.
 */
package com.mireto.manager.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.manager.entity.MaFeedBackInfo;
import com.mireto.manager.fragment.MaActiveFragment;
import com.mireto.manager.fragment.MaPBFragment;
import com.mireto.manager.fragment.MaSugNormalListFragment;
import com.mireto.manager.fragment.MaSuggestInfoFragment;
import com.mireto.manager.fragment.MaSuggestListFragment;

/**
 * 管理员--联系客服、反馈记录、常见问题、活跃度; 首页由 "fragment" 决定
 */
public class ManagerComActivity extends BaseActivity {
    private MaSuggestListFragment suggestListFragment;
    private MaPBFragment pbFragment;
    private MaSuggestInfoFragment suggestInfoFragment;
    private MaSugNormalListFragment sugNormalListFragment;
    private String frgName;
    private boolean flag;//true: 从常见问题进入
    private MaFeedBackInfo model;//当前查看的反馈

    /**
     * The start page; the switch cases reuse it when it has the type they need.
     */
    Fragment changeFragment;
    /**
     * The page now shown; both switchFragment methods hide it before showing another.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        frgName = getIntent().getStringExtra("fragment");
        flag = getIntent().getBooleanExtra("flag", false);
        loadFragment();
    }

    private void loadFragment() {
        // On later calls the same start page is put back in place.
        if (changeFragment == null) {
            if (TextUtils.equals(frgName, "MaSugNormalListFragment")) {
                changeFragment = new MaSugNormalListFragment();
            } else if (TextUtils.equals(frgName, "MaActiveFragment")) {
                changeFragment = new MaActiveFragment();
            } else {
                changeFragment = new MaPBFragment();
            }
            currentFragment = changeFragment;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.edu_content, changeFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 1 反馈记录, 2 联系客服, 3 反馈详情, 4 常见问题
     */
    public void switchFragment(int num) {
        // Does nothing before loadFragment has run; a number outside 1 to 4 is also ignored.
        if (currentFragment != null) {
            switch (num) {
                case 1:
                    if (suggestListFragment == null) {
                        if (changeFragment instanceof MaSuggestListFragment) {
                            suggestListFragment = (MaSuggestListFragment) changeFragment;
                        } else {
                            suggestListFragment = new MaSuggestListFragment();
                        }
                    }
                    switchFragment(suggestListFragment, "A");
                    break;
                case 2:
                    if (pbFragment == null) {
                        if (changeFragment instanceof MaPBFragment) {
                            pbFragment = (MaPBFragment) changeFragment;
                        } else {
                            pbFragment = new MaPBFragment();
                        }
                    }
                    switchFragment(pbFragment, "B");
                    break;
                case 3:
                    // No page of this type can be the start page, so one is always created on the
                    // first request.
                    if (suggestInfoFragment == null) {
                        suggestInfoFragment = new MaSuggestInfoFragment();
                    }
                    switchFragment(suggestInfoFragment, "C");
                    break;
                case 4:
                    if (sugNormalListFragment == null) {
                        if (changeFragment instanceof MaSugNormalListFragment) {
                            sugNormalListFragment = (MaSugNormalListFragment) changeFragment;
                        } else {
                            sugNormalListFragment = new MaSugNormalListFragment();
                        }
                    }
                    switchFragment(sugNormalListFragment, "D");
                    break;
            }
        }
    }

    private void switchFragment(Fragment targetFragment, String tags) {
        FragmentManager fragementManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragementManager.beginTransaction();
        // Runs the start page's pending replace first, so isAdded and findFragmentByTag see the
        // real container state.
        fragementManager.executePendingTransactions();
        // A page not yet in the container is added under its tag; one already added is only shown
        // again.
        if (!targetFragment.isAdded() && fragementManager.findFragmentByTag(tags) == null) {
            transaction.hide(currentFragment).add(R.id.edu_content, targetFragment, tags).commitAllowingStateLoss();
        } else {
            transaction.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
        }
        currentFragment = targetFragment;
    }

    /**
     * 返回键与各页面标题栏的返回一致
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back from the record list goes to the contact page. Back from a detail returns to
            // the help list when flag is set, otherwise to the record list. Any other page
            // finishes the activity.
            if (currentFragment instanceof MaSuggestListFragment) {
                switchFragment(2);
            } else if (currentFragment instanceof MaSuggestInfoFragment) {
                switchFragment(flag ? 4 : 1);
            } else {
                finish();
            }
        } else {
            // Other keys and key-up events return false without calling super.
            result = false;
        }
        return result;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public MaFeedBackInfo getModel() {
        return model;
    }

    public void setModel(MaFeedBackInfo model) {
        this.model = model;
    }
}
