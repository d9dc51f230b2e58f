/*
 * Hosts the teacher settings pages and the child-binding pages in one container and moves between
 * them. onCreate reads the "fragment" extra, and loadFragment installs the named first page with a
 * replace. switchFragment(int) maps the numbers 1 to 9 to pages, creating each once and hiding the
 * current page while adding or showing the next. The back key uses currentFragment either to
 * finish or to step to a parent page, and activity results are passed on to the about page. A
 * refresh flag is kept here for the pages to share.
 */
package com.mireto.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.parent.fragment.BindChildFragment;
import com.mireto.parent.fragment.ChildListFragment;
import com.mireto.teacher.fragment.MeSettingFragment;
import com.mireto.teacher.fragment.ModifyPwdFragment;
import com.mireto.teacher.fragment.SettingAboutFragment;
import com.mireto.teacher.fragment.SettingAccountFragment;
import com.mireto.teacher.fragment.SettingCancleFragment;
import com.mireto.teacher.fragment.SettingNoticeFragment;
import com.mireto.teacher.fragment.SettingThemeFragment;

/**
 * 我的设置
 */
public class MeSettingActivity extends BaseActivity {

    /**
     * Visible page; it stays null when the extra names no known page, which turns every numbered
     * switch into a no-op.
     */
    private Fragment currentFragment;
    //相关我的设置
    private MeSettingFragment meSettingFragment;//我的设置
    private SettingAccountFragment settingAccountFragment;//账号与安全
    private ModifyPwdFragment modifyPwdFragment;//修改密码
    private SettingNoticeFragment settingNoticeFragment;//消息通知
    private SettingAboutFragment settingAboutFragment;//关于喵老师
    private SettingThemeFragment settingThemeFragment;//模板设置
    //绑定相关的fragment
    private BindChildFragment bindChildFragment;//绑定孩子
    private ChildListFragment childListFragment;//孩子查询
    private SettingCancleFragment settingCancleFragment;//注销授权

    Fragment changeFragment;
    private String frgName;
    /**
     * Shared flag for the pages; false until one of them sets it.
     */
    private boolean refresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edu_act_common);
        frgName = getIntent().getStringExtra("fragment");
        loadFragment();
    }

    //选择展示的页面
    public void switchFragment(int skipType) {
        if (currentFragment == null) {
            return;
        }
        //此处实现Fragment防止重叠的解决方法,采用hide和show的方式,防止重叠
        //以此替换replace方法
        switch (skipType) {
            case 1://我的设置
                if (this.meSettingFragment == null) {
                    this.meSettingFragment = new MeSettingFragment();
                }
                switchFragment(this.meSettingFragment, "A");
                break;
            case 2://账号与安全
                if (this.settingAccountFragment == null) {
                    this.settingAccountFragment = new SettingAccountFragment();
                }
                switchFragment(this.settingAccountFragment, "B");
                break;
            case 3://修改密码
                if (this.modifyPwdFragment == null) {
                    this.modifyPwdFragment = new ModifyPwdFragment();
                }
                switchFragment(this.modifyPwdFragment, "C");
                break;
            case 4://消息设置
                if (this.settingNoticeFragment == null) {
                    this.settingNoticeFragment = new SettingNoticeFragment();
                }
                switchFragment(this.settingNoticeFragment, "D");
                break;
            case 5://关于喵老师
                if (this.settingAboutFragment == null) {
                    this.settingAboutFragment = new SettingAboutFragment();
                }
                switchFragment(this.settingAboutFragment, "E");
                break;
            case 6://模板设置
                if (this.settingThemeFragment == null) {
                    this.settingThemeFragment = new SettingThemeFragment();
                }
                switchFragment(this.settingThemeFragment, "F");
                break;
            case 7://绑定孩子
                if (this.bindChildFragment == null) {
                    this.bindChildFragment = new BindChildFragment();
                }
                switchFragment(this.bindChildFragment, "G");
                break;
            case 8://孩子查询
                if (this.childListFragment == null) {
                    this.childListFragment = new ChildListFragment();
                }
                switchFragment(this.childListFragment, "H");
                break;
            case 9://注销授权
                if (this.settingCancleFragment == null) {
                    this.settingCancleFragment = new SettingCancleFragment();
                }
                switchFragment(this.settingCancleFragment, "I");
                break;
        }
    }

    /**
     * 根据传过来的标签加载不同的fragment
     *
     */
    private void loadFragment() {
        if(this.changeFragment == null) {
            if(TextUtils.equals(frgName,"MeSettingFragment")){
                // Stored in both fields so switchFragment(1) later shows this same instance; it is
                // already added, so the show branch runs.
                this.changeFragment= this.meSettingFragment = new MeSettingFragment();
                this.currentFragment = this.changeFragment;
            }else if(TextUtils.equals(frgName,"ChildListFragment")){
                // The child list is kept the same way, so switchFragment(8) brings back the
                // launched instance.
                this.changeFragment= this.childListFragment = new ChildListFragment();
                this.currentFragment = this.changeFragment;
            }else if(TextUtils.equals(frgName,"BindChildFragment")){
                // The bind page is held only as the first and current page, not in
                // bindChildFragment.
                this.changeFragment= new BindChildFragment();
                this.currentFragment = this.changeFragment;
            }
        }
        this.changeFragment(this.changeFragment);
    }


    /**
     * 更改fragment
     *
     * @param fragment
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first page enters with replace and no tag; isAdded() is what later recognises it.
        ft.replace(R.id.edu_content,fragment);
        ft.commitAllowingStateLoss();
    }


    /**
     * 页面切换
     *
     * @param fragment
     */
    private void switchFragment(Fragment fragment,String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Flushes pending commits so isAdded and findFragmentByTag see fragments committed
        // earlier.
        fm.executePendingTransactions();
        if (!fragment.isAdded()&& fm.findFragmentByTag(tag) == null) {
            // The previous page is hidden rather than removed, so it keeps its state.
            ft.hide(currentFragment).add(R.id.edu_content, fragment,tag).commitAllowingStateLoss();
        } else {
            ft.hide(currentFragment).show(fragment).commitAllowingStateLoss();
        }
        currentFragment = fragment;
    }
    //键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back mapping: settings home and the child list close the screen, password change
            // returns to account security (2), binding returns to the child list (8), and every
            // other page returns to settings home (1). Example: launched on ChildListFragment,
            // opening the bind page and pressing back shows the launched list again.
            if (this.currentFragment instanceof MeSettingFragment) {//我的设置 back结束
                this.finish();
            } else if (this.currentFragment instanceof ModifyPwdFragment) {//修改密码 返回上个页面
                switchFragment(2);
            } else if (this.currentFragment instanceof ChildListFragment) {//孩子查询 back结束
                this.finish();
            } else if (this.currentFragment instanceof BindChildFragment) {//绑定孩子 返回上页
                switchFragment(8);
            } else {//其他页面 返主页
                switchFragment(1);
            }
            // Every BACK key-down is reported as handled here; other keys return false.
            result = true;
        }
        return result;
    }

    //是否有的刷新
    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the about page receives results, and only after switchFragment(5) has created it;
        // before that, a result is passed to no page.
        if(settingAboutFragment!=null){
            this.settingAboutFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
