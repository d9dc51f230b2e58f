/*
 * Shows one page picked by the launching Intent. onCreate sets the shared edu_act_common layout
 * and reads the page name, then loadFragment turns that name into a fragment and places it in
 * edu_content. The page can read the launching extras back through getDataIntent.
 */
package com.mireto.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.teacher.fragment.teach.GuideFragment;

/**
 * 假期读书: the "fragment" extra picks the page; its other extras (comboId) are read through
 * getDataIntent(). A name without a page here closes the screen.
 */
public class VacaBookActivity extends BaseActivity {
    private Fragment changeFragment;
    private String frgName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        frgName = getIntent().getStringExtra("fragment");
        loadFragment();
    }

    private void loadFragment() {
        if (TextUtils.equals(frgName, "GuideFragment")) {
            changeFragment = new GuideFragment();
        }
        // A null or unknown name leaves changeFragment null, so the screen finishes here before
        // any transaction is started with no fragment.
        if (changeFragment == null) {
            finish();
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.edu_content, changeFragment);
        // commitAllowingStateLoss lets the swap go through even after the activity's state has
        // been saved, but that swap is then missing from the saved state.
        ft.commitAllowingStateLoss();
    }

    //获取数据
    public Intent getDataIntent() {
        // Returns the activity's own launching Intent, so a page sees exactly the extras this
        // screen was started with.
        return this.getIntent();
    }
}
