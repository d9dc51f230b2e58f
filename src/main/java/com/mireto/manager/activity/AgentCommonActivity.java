/*
 * Shows one agent page in edu_content, chosen by the "fragment" extra: either the child count list
 * or the school statistics. getDataIntent lets that page read the rest of the extras.
 */
package com.mireto.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.manager.fragment.AgentCountChildFragment;
import com.mireto.manager.fragment.AgentStatisFragment;

/**
 * 代理--按 "fragment" 加载页面; 页面从 getDataIntent() 读 type, id, name.
 */
public class AgentCommonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        String frgName = getIntent().getStringExtra("fragment");
        Fragment fragment = null;
        if (TextUtils.equals(frgName, "AgentCountChildFragment")) {
            fragment = new AgentCountChildFragment();
        } else if (TextUtils.equals(frgName, "AgentStatisFragment")) {
            fragment = new AgentStatisFragment();
        }
        // Any other or absent name adds nothing, which leaves the container empty.
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.edu_content, fragment);
            // commitAllowingStateLoss lets the commit run even after state has been saved, without
            // throwing.
            ft.commitAllowingStateLoss();
        }
    }

    public Intent getDataIntent() {
        return getIntent();
    }
}
