/*
 * Runs the student's side of a live classroom. It joins the classroom socket to receive the
 * teacher's commands and refreshes the homework list when a CommentEvent arrives. One of four
 * pages shows in edu_content, each under its own tag: A list, B answer card, C question list, D
 * answering. The list and question list are reused. The answer card and answering page are
 * recreated on each visit, and the previous instance under the same tag is removed. Pages share
 * the chosen homework id, question position and homework status through the setters and getters.
 */
package com.mireto.teacher.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.parent.entity.CommentEvent;
import com.mireto.teacher.fragment.shouke.StuAnsCardFragment;
import com.mireto.teacher.fragment.shouke.StuHWAnsFragment;
import com.mireto.teacher.fragment.shouke.StuHWListlFragment;
import com.mireto.teacher.fragment.shouke.StuHWQueListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 学生端授课课堂：课堂作业列表、答题卡、作业题目列表、答题
 */
public class StuSkActivity extends BaseActivity {
    /**
     * Page now showing; it is hidden, not removed, on every switch.
     */
    private Fragment currentFragment;
    private String classRoomId;//课堂ID
    private String classId;//班级ID
    private String hid;//作业ID
    private int position;//点击题目的下标
    private int status;//作业状态

    private StuHWListlFragment stuHWListlFragment;//课堂作业
    private StuAnsCardFragment stuAnsCardFragment;//答题卡作业
    private StuHWQueListFragment stuHWQueListFragment;//作业题目
    private StuHWAnsFragment stuHWAnsFragment;//答题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        classRoomId = getIntent().getStringExtra("classRoomId");
        classId = getIntent().getStringExtra("classId");
        // Registered here and unregistered in onDestroy, so events are handled only while the
        // screen exists.
        EventBus.getDefault().register(this);
        //连接课堂，接收老师的指令
        SpaceUtil.connectWebsocket(this, classRoomId, classId);
        switchFragment(1);
    }

    //切换Fragment
    public void switchFragment(int skipType) {
        switch (skipType) {
            case 1://课堂作业列表
                if (stuHWListlFragment == null) {
                    stuHWListlFragment = new StuHWListlFragment();
                }
                switchFragment(stuHWListlFragment, "A");
                break;
            case 2://答题卡作业，每次按当前作业新建
                // Keeping the new instance in the field lets onRequestPermissionsResult reach the
                // answer card now in use.
                stuAnsCardFragment = new StuAnsCardFragment();
                switchFragment(stuAnsCardFragment, "B");
                break;
            case 3://作业题目列表
                if (stuHWQueListFragment == null) {
                    stuHWQueListFragment = new StuHWQueListFragment();
                }
                switchFragment(stuHWQueListFragment, "C");
                break;
            case 4://答题，每次按当前作业和题目新建
                stuHWAnsFragment = new StuHWAnsFragment();
                switchFragment(stuHWAnsFragment, "D");
                break;
        }
    }

    //页面切换，同一标签的旧页面移除
    private void switchFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        // Pending commits run first so that findFragmentByTag and isAdded see earlier switches.
        fm.executePendingTransactions();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        // For tags B and D this finds the instance from the previous visit, e.g. the answer page
        // of question 0 when question 2 is opened. That instance is removed so that one page per
        // tag remains. For reused pages, old is the same object and is kept.
        Fragment old = fm.findFragmentByTag(tag);
        if (old != null && old != fragment) {
            ft.remove(old);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            // Adding with the tag is what lets the lookup above find this page next time.
            ft.add(R.id.edu_content, fragment, tag);
        }
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    //老师的课堂指令：刷新课堂作业
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        // The check covers events that arrive between registration and the first switch, before
        // the list exists.
        if (stuHWListlFragment != null) {
            stuHWListlFragment.refreshData();
        }
    }

    //相机权限（777）由答题卡页面申请
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to the latest answer card, even if another page is showing now.
        if (stuAnsCardFragment != null) {
            stuAnsCardFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back from answering returns to the question list. From the answer card or question
            // list it returns to the homework list, and from the list it closes the screen.
            if (currentFragment instanceof StuHWListlFragment) {
                finish();
            } else if (currentFragment instanceof StuHWAnsFragment) {//答题 返回题目列表
                switchFragment(3);
            } else {
                switchFragment(1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters and leaves the classroom, undoing onCreate's setup.
        EventBus.getDefault().unregister(this);
        SpaceUtil.disconnect();
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
