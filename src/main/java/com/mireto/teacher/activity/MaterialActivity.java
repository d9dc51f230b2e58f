/*
 * Hosts the textbook catalogue page and the add-textbook page in one container and carries the
 * data they pass between them. onCreate reads the "fragment" extra, and loadFragment installs the
 * named page with a replace; switchFragment(int) then hides the current page and adds or shows the
 * other. The page built at launch is reused when its type comes up again, so each page exists
 * once. statu, mylist and modifyModel are plain fields the pages read and write through the
 * getters and setters.
 */
package com.mireto.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.student.entity.ConfigureBook;
import com.mireto.teacher.fragment.AddMateFragment;
import com.mireto.teacher.fragment.MateExFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 教材目录
 */
public class MaterialActivity extends BaseActivity {

    /**
     * Visible page; it stays null when the extra names no known page, and then switchFragment(int)
     * does nothing.
     */
    private Fragment currentFragment;

    private MateExFragment mateExFragment;//教材目录主
    private AddMateFragment addMateFragment;//教材目录添加主页
    private ConfigureBook modifyModel;//需要保存到添加页
    private int statu;
    /**
     * Starts as an empty list rather than null, so a page can read it before anything was stored.
     */
    private List<ConfigureBook> mylist = new ArrayList<>();



    Fragment changeFragment;
    private String frgName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        frgName = getIntent().getStringExtra("fragment");
        loadFragment();
    }

    //获取数据
    public Intent getDataIntent() {
        return this.getIntent();
    }

    //选择展示的页面
    public void switchFragment(int skipType) {
        if (currentFragment == null) {
            return;
        }

        //此处实现Fragment防止重叠的解决方法,采用hide和show的方式,防止重叠
        //以此替换replace方法
        switch (skipType) {
            case 1://我的教材目录页面
                if (this.mateExFragment == null) {
                    // The launch page is reused: the replace added it without a tag, so the tag
                    // lookup alone would miss it, but isAdded() sends it to the show branch.
                    if(changeFragment instanceof  MateExFragment){
                        this.mateExFragment = (MateExFragment) changeFragment;
                    }else {
                        this.mateExFragment = new MateExFragment();
                    }

                }
                // Tags A and B keep the two pages apart for findFragmentByTag.
                switchFragment(mateExFragment,"A");
                break;
            case 2://添加教材页面
                if (this.addMateFragment == null) {
                    if(changeFragment instanceof  AddMateFragment){
                        this.addMateFragment = (AddMateFragment) changeFragment;
                    }else {
                        this.addMateFragment = new AddMateFragment();
                    }

                }
                switchFragment(addMateFragment,"B");
                break;
        }
    }

    /**
     * 根据传过来的标签加载不同的fragment
     *
     */
    private void loadFragment() {
        if (this.changeFragment == null) {
            // Only the names "MateExFragment" and "AddMateFragment" create a first page.
            if(TextUtils.equals(frgName,"MateExFragment")){
                this.changeFragment= new MateExFragment();
                this.currentFragment = this.changeFragment;
            }else if(TextUtils.equals(frgName,"AddMateFragment")){
                this.changeFragment= new AddMateFragment();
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
        // replace clears the container before the first page goes in; later moves use hide and
        // show so pages keep their state.
        ft.replace(R.id.edu_content, fragment);
        ft.commitAllowingStateLoss();
    }

    private void switchFragment(Fragment fragment,String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Applies pending commits first, so isAdded and the tag lookup reflect the replace done in
        // onCreate.
        fm.executePendingTransactions();
        if (!fragment.isAdded() && fm.findFragmentByTag(tag) == null) {
            ft.hide(currentFragment).add(R.id.edu_content, fragment,tag).commitAllowingStateLoss();
        } else {
            ft.hide(currentFragment).show(fragment).commitAllowingStateLoss();
        }
        // Set before the commit executes, so the next switch hides this page.
        currentFragment = fragment;
    }


    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public List<ConfigureBook> getMylist() {
        return mylist;
    }

    public void setMylist(List<ConfigureBook> mylist) {
        this.mylist = mylist;
    }

    public ConfigureBook getModifyModel() {
        return modifyModel;
    }

    public void setModifyModel(ConfigureBook modifyModel) {
        this.modifyModel = modifyModel;
    }
}
