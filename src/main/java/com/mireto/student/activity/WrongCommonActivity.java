/*
 * Picks the fragment from the "fragment" extra by exact name and puts it into the content
 * container; any other or missing name finishes the activity at once. The type and subject extras
 * are read first and exposed through public getters, with type 0 when absent.
 */
package com.mireto.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.student.fragment.AverageListFragment;
import com.mireto.student.fragment.WrongListFragment;

/**
 * 错题/平均分容器：按 "fragment" 加载 WrongListFragment（type、subject）或 AverageListFragment（AvType）
 */
public class WrongCommonActivity extends BaseActivity {
    private int type;
    private String subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        type = getIntent().getIntExtra("type", 0);
        subject = getIntent().getStringExtra("subject");
        String frgName = getIntent().getStringExtra("fragment");
        Fragment fragment = null;
        if (TextUtils.equals(frgName, "WrongListFragment")) {
            fragment = new WrongListFragment();
        } else if (TextUtils.equals(frgName, "AverageListFragment")) {
            fragment = new AverageListFragment();
        }
        if (fragment == null) {
            // Returning right after finish keeps a fragment transaction from running on a closing
            // activity.
            finish();
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.edu_content, fragment);
        // This commit doesn't throw if the activity state has already been saved.
        ft.commitAllowingStateLoss();
    }

    public Intent getDataIntent() {
        return getIntent();
    }

    public int getType() {
        return type;
    }

    public String getSubject() {
        return subject;
    }
}
