/*
 * Shows a single page: when the intent's "fragment" extra names ScNJClassFragment, that page is
 * put into the common edu_content container.
 */
package com.mireto.teacher.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.teacher.fragment.ScNJClassFragment;

/**
 * 添加带课班级: 选学校、年级和班级 ("fragment" = ScNJClassFragment). A name without a page here
 * closes the screen.
 */
public class SchoolExActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        // TextUtils.equals treats a missing extra (null) as a mismatch, so the screen finishes
        // before any fragment is attached.
        if (!TextUtils.equals(getIntent().getStringExtra("fragment"), "ScNJClassFragment")) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.edu_content, new ScNJClassFragment())
                .commitAllowingStateLoss();
    }
}
