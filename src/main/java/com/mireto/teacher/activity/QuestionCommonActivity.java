/*
 * Hosts the homework statistics pages for one assignment: answer overview, member overview,
 * performance, full ranking, single-question overview and one student's answers. onCreate reads
 * the "fragment", "hid" and "HwStats" extras before building the first page, so pages can read
 * them through the getters. Pages hand the chosen student, class, item position and flags to each
 * other through the setters here. switchFragment(int) creates each page once and swaps by hiding
 * and then adding or showing. The back key steps from the student page to the single-question page
 * and from most other pages to the overview, and the InstancePlayer is released on destroy.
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
import com.mireto.teacher.entity.HWQuestionModel;
import com.mireto.teacher.entity.HwStats;
import com.mireto.teacher.fragment.AnsStatusFragment;
import com.mireto.teacher.fragment.HandInDetailFragment;
import com.mireto.teacher.fragment.PraiseFragment;
import com.mireto.teacher.fragment.QuestionGeneralFragment;
import com.mireto.teacher.fragment.RankGeneralFragment;
import com.mireto.teacher.fragment.StudentAnswerSituationFragment;

/**
 * @Description: 一键点赞 答题概况
 */
public class QuestionCommonActivity extends BaseActivity {
    Fragment changeFragment;
    private Fragment currentFragment;

    private String frgName;
    private HwStats hwStats;
    private HWQuestionModel hwQuestionModel;
    private String hid;//作业ID
    private String sid;//学生ID
    private String sName;//姓名
    private String className;//班级名称
    private int position;//点击item的下标
    private boolean canRemark;//是否可以点赞
    /**
     * Flag one page sets for another; false until set.
     */
    private boolean isRefresh;

    //一键点赞 答题概况
    private QuestionGeneralFragment questionGeneralFragment;//答题概况
    private HandInDetailFragment handInDetailFragment;//成员概览
    private PraiseFragment praiseFragment;//表现情况
    private RankGeneralFragment rankGeneralFragment;//全部排行
    private AnsStatusFragment ansStatusFragment;//单题概况
    private StudentAnswerSituationFragment studentAnswerSituationFragment;//学生情况

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        frgName = this.getIntent().getStringExtra("fragment");
        hid = this.getIntent().getStringExtra("hid");
        // Cast from the Serializable extra; null when the extra is absent.
        hwStats= (HwStats) this.getIntent().getSerializableExtra("HwStats");
        loadFragment();
    }
    /**
     * 更改fragment
     *
     * @param fragment
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.edu_content, fragment);//edu_content布局id
        ft.commitAllowingStateLoss();
    }

    //切换Fragment
    public void switchFragment(int skipType) {
        if (currentFragment == null) {
            return;
        }
        //此处实现Fragment防止重叠的解决方法,采用hide和show的方式,防止重叠
        //以此替换replace方法
        switch (skipType) {
            case 1://一键点赞 答题概况
                if (this.questionGeneralFragment == null) {
                    // Reuses the page built by loadFragment when it is an overview page; it was
                    // added without a tag, so isAdded() sends it to the show branch.
                    if(changeFragment instanceof  QuestionGeneralFragment){
                        this.questionGeneralFragment = (QuestionGeneralFragment) changeFragment;
                    }else {
                        this.questionGeneralFragment = new QuestionGeneralFragment();
                    }
                }
                switchFragment(this.questionGeneralFragment,"A");
                break;
            // Cases 2 to 6 always build a new page on first use; tags B to F keep them apart, and
            // an unknown number changes nothing.
            case 2://一键点赞 成员概况
                if (this.handInDetailFragment == null) {
                    this.handInDetailFragment = new HandInDetailFragment();
                }
                switchFragment(this.handInDetailFragment,"B");
                break;
            case 3://一键点赞 表现情况
                if (this.praiseFragment == null) {
                    this.praiseFragment = new PraiseFragment();
                }
                switchFragment(this.praiseFragment,"C");
                break;
            case 4://一键点赞 全部排行
                if (this.rankGeneralFragment == null) {
                    this.rankGeneralFragment = new RankGeneralFragment();
                }
                switchFragment(this.rankGeneralFragment,"D");
                break;
            case 5://一键点赞 单题概况
                if (this.ansStatusFragment == null) {
                    this.ansStatusFragment = new AnsStatusFragment();
                }
                switchFragment(this.ansStatusFragment,"E");
                break;
            case 6://一键点赞 学生情况
                if (this.studentAnswerSituationFragment == null) {
                    this.studentAnswerSituationFragment = new StudentAnswerSituationFragment();
                }
                switchFragment(this.studentAnswerSituationFragment,"F");
                break;
        }
    }

    /**
     * 根据传过来的标签加载不同的fragment
     */
    private void loadFragment() {
        if (this.changeFragment == null) {
            // Only "QuestionGeneralFragment" produces a first page here.
            if(TextUtils.equals(frgName,"QuestionGeneralFragment")){
                this.changeFragment= new QuestionGeneralFragment();
                this.currentFragment = this.changeFragment;
            }
        }
        this.changeFragment(this.changeFragment);
    }

    //页面切换
    private void switchFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Applies earlier commits first, so the checks below see fragments already added.
        fm.executePendingTransactions();
        if (!fragment.isAdded() && fm.findFragmentByTag(tag) == null) {
            ft.hide(this.currentFragment).add(R.id.edu_content, fragment, tag).commitAllowingStateLoss();
        } else {
            ft.hide(this.currentFragment).show(fragment).commitAllowingStateLoss();
        }
        // Updated before the commit executes, so onKeyDown already acts on the new page.
        this.currentFragment = fragment;
    }

    //键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Overview and ranking close the screen; the student page goes back to the
            // single-question page (5); any other page goes to the overview (1). Every BACK
            // key-down is reported as handled.
            if (this.currentFragment instanceof QuestionGeneralFragment) {//一键点赞 答题概况 back结束
                this.finish();
            } else if (this.currentFragment instanceof  RankGeneralFragment) {//一键点赞 答题概况 全部排行 back结束
                this.finish();
            }  else if(this.currentFragment instanceof StudentAnswerSituationFragment) {//一键点赞 学生情况 返回单题概况
                switchFragment(5);
            } else {//默认其他页面 返回答题概况页面
                switchFragment(1);
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check skips release when getInstance returns nothing.
        if(InstancePlayer.getInstance()!= null) {
            InstancePlayer.getInstance().release();
        }
    }

    public HwStats getHwStats() {
        return hwStats;
    }

    public void setHwStats(HwStats hwStats) {
        this.hwStats = hwStats;
    }

    public String getHid() {
        return hid;
    }

    /**
     * Until a page sets them, the strings are null, position is 0 and canRemark is false.
     */
    public String getSid() {
        return sid;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCanRemark() {
        return canRemark;
    }

    public void setCanRemark(boolean canRemark) {
        this.canRemark = canRemark;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }
}
