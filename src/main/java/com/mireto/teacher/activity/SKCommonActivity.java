/*
 * Opens one of two lesson pages, chosen by the "fragment" extra, and keeps the book and classroom
 * ids from the launching intent for them. onCreate reads all extras before loadFragment, so the
 * ids are already set when the page is committed and can be read through getBookId and
 * getClassRoomId.
 */
package com.mireto.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.teacher.fragment.shouke.SKFileTxtFragment;
import com.mireto.teacher.fragment.shouke.SKGeneralFragment;

public class SKCommonActivity extends BaseActivity {

    /**
     * Ids from the launching intent; null when those extras are missing.
     */
    private String bookId;
    private String classRoomId;

    private Fragment currentFragment;
    Fragment changeFragment;
    private String frgName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        frgName = this.getIntent().getStringExtra("fragment");
        bookId = getIntent().getStringExtra("bookId");
        classRoomId = getIntent().getStringExtra("classRoomId");
        loadFragment();
    }

    //选择展示的页面
    public void switchFragment(int skipType) {
        if (currentFragment == null) {
            return;
        }
        switch (skipType) {
        }
    }

    /**
     * 根据传过来的标签加载不同的fragment
     *
     */
    private void loadFragment() {
        // Only "SKGeneralFragment" and "SKFileTxtFragment" produce a page.
        if (this.changeFragment == null) {
            if(TextUtils.equals(frgName,"SKGeneralFragment")){
                this.changeFragment= new SKGeneralFragment();
                this.currentFragment = this.changeFragment;
            }else if(TextUtils.equals(frgName,"SKFileTxtFragment")){
                this.changeFragment= new SKFileTxtFragment();
                this.currentFragment = this.changeFragment;
            }
        }
        changeFragment(this.changeFragment);
    }

    /**
     * 更改fragment
     *
     * @param fragment
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The chosen page fills R.id.edu_content; commitAllowingStateLoss avoids an exception when
        // state was already saved.
        ft.replace(R.id.edu_content, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Decides only by isAdded, with no tag lookup, and uses commit(), which throws
     * IllegalStateException if called after the activity saved its state.
     */
    private void switchFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (!fragment.isAdded()) {
            ft.hide(currentFragment).add(R.id.edu_content, fragment).commit();
        } else {
            ft.hide(currentFragment).show(fragment).commit();
        }
        // Set right away so the next call hides this page.
        currentFragment = fragment;
    }

    public String getBookId() {
        return bookId;
    }

    public String getClassRoomId() {
        return classRoomId;
    }
}
