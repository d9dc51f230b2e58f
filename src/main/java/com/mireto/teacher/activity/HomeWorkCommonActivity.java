package com.mireto.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.teacher.entity.AssignmentModel;
import com.mireto.teacher.fragment.AssignmentFragment;

import java.util.HashMap;

/**
 * 布置作业 container (fragment = "AssignmentFragment", started for result 12 by the homework list;
 * the page finishes it with result 103). The range, unit and class pickers (2, 3, 6) come with
 * their own issue.
 */
public class HomeWorkCommonActivity extends BaseActivity {
    private Fragment currentFragment;
    private AssignmentFragment assignmentFragment;
    private AssignmentModel assignmentModel = new AssignmentModel();
    /**
     * Raw on purpose: AssignmentFragment resets it with a HashMap<String, List<String>>, the question
     * picker puts a count per tag into it.
     */
    private HashMap checkMap = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        if (TextUtils.equals(getIntent().getStringExtra("fragment"), "AssignmentFragment")) {
            assignmentFragment = new AssignmentFragment();
            currentFragment = assignmentFragment;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.edu_content, assignmentFragment);
            ft.commitAllowingStateLoss();
        } else {
            finish();
        }
    }

    //选择展示的页面
    public void switchFragment(int skipType) {
        if (skipType == 1 && currentFragment != assignmentFragment) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment).show(assignmentFragment).commitAllowingStateLoss();
            currentFragment = assignmentFragment;
        }
    }

    public AssignmentModel getAssignmentModel() {
        return assignmentModel;
    }

    public void setCheckMap(HashMap checkMap) {
        this.checkMap = checkMap;
    }
}
