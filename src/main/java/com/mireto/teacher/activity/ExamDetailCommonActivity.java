/*
 * Hosts the pages of one exam in a single container and shows one at a time. onCreate reads the
 * exam id and puts the first page in with replace. switchFragment(int) then creates each numbered
 * page once, keeps it in a field, and hides the current page while adding or showing the next.
 * Pages read the exam id and the flag back through the getters, so these values live as long as
 * the activity. Back is passed to the detail page when that page is on screen; from any other
 * page, back closes the activity.
 */
package com.mireto.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.teacher.fragment.exam.ExamCompleteFragment;
import com.mireto.teacher.fragment.exam.ExamDetailFragment;
import com.mireto.teacher.fragment.exam.ExamPrePaperFragment;
import com.mireto.teacher.fragment.exam.ExamResultInputFragment;

/**
 * One exam's results, opened from a row of the exam list with "eid" and "fragment"
 * (ExamCompleteFragment, or ExamResultInputFragment for an offline exam whose scores are not in).
 * Pages: 1 学生成绩, 3 考题, 4 考试详情 (statistics).
 */
public class ExamDetailCommonActivity extends BaseActivity {
    private Fragment currentFragment;
    private ExamDetailFragment detailFragment;
    private ExamPrePaperFragment prePaperFragment;
    private ExamCompleteFragment completeFragment;

    private String eid;//考试ID
    private int flag;//1: 学生成绩由考试详情进入，返回考试详情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        eid = getIntent().getStringExtra("eid");
        String frgName = getIntent().getStringExtra("fragment");
        // Only the complete page is kept in completeFragment, so a later switchFragment(4) reuses
        // it. When the screen starts from the result input page, page 4 is created new and added
        // with tag "D".
        if (TextUtils.equals(frgName, "ExamCompleteFragment")) {
            completeFragment = new ExamCompleteFragment();
            currentFragment = completeFragment;
        } else if (TextUtils.equals(frgName, "ExamResultInputFragment")) {
            currentFragment = new ExamResultInputFragment();
        } else {
            // An unknown or missing name closes the screen before any transaction, leaving
            // currentFragment null.
            finish();
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.edu_content, currentFragment);
        ft.commitAllowingStateLoss();
    }

    //选择展示的页面
    public void switchFragment(int skipType) {
        // Null only after onCreate closed the screen early; in that case no page is switched.
        if (currentFragment == null) {
            return;
        }
        switch (skipType) {
            case 1://学生成绩
                if (detailFragment == null) {
                    detailFragment = new ExamDetailFragment();
                }
                switchFragment(detailFragment, "A");
                break;
            case 3://考题
                if (prePaperFragment == null) {
                    prePaperFragment = new ExamPrePaperFragment();
                }
                switchFragment(prePaperFragment, "C");
                break;
            case 4://考试详情
                if (completeFragment == null) {
                    completeFragment = new ExamCompleteFragment();
                }
                switchFragment(completeFragment, "D");
                break;
        }
    }

    private void switchFragment(Fragment fragment, String tag) {
        if (fragment == currentFragment) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Runs earlier commits now so that isAdded reflects them; otherwise a page added by a
        // still-pending commit could be added a second time. The first page was put in by replace
        // without a tag, so isAdded alone finds it.
        fm.executePendingTransactions();
        if (!fragment.isAdded() && fm.findFragmentByTag(tag) == null) {
            ft.hide(currentFragment).add(R.id.edu_content, fragment, tag).commitAllowingStateLoss();
        } else {
            ft.hide(currentFragment).show(fragment).commitAllowingStateLoss();
        }
        // Recorded after the commit so that the next switch hides this page and back can tell
        // which page is on screen.
        currentFragment = fragment;
    }

    //键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentFragment instanceof ExamDetailFragment) {
                ((ExamDetailFragment) currentFragment).onKeyDown();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared player is checked for null before it is released along with this screen.
        if (InstancePlayer.getInstance() != null) {
            InstancePlayer.getInstance().release();
        }
    }

    public String getEid() {
        return eid;
    }

    /**
     * Starts at 0 and changes only through setFlag.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
