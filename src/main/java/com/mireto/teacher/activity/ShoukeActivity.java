/*
 * Runs the teacher's live classroom screen. It joins the classroom socket on create, leaves it on
 * destroy, and swaps pages inside edu_content through switchFragment(int). The homework list is
 * the home page: it is kept alive and hidden while other pages show. Every other page is built
 * fresh on each switch and removed when left. Pages share the classroom ids, the chosen homework,
 * the answer-card courseware and the shown resource through the getters and setters; hid and
 * fbJson stay null until a page sets them.
 */
package com.mireto.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.student.entity.EduResource;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.entity.PhotoModel;
import com.mireto.teacher.fragment.shouke.SKAnsCardFragment;
import com.mireto.teacher.fragment.shouke.SKDianduFragment;
import com.mireto.teacher.fragment.shouke.SKHWInfoFragment;
import com.mireto.teacher.fragment.shouke.SKHWListlFragment;
import com.mireto.teacher.fragment.shouke.SKPhotoViewFragment;
import com.mireto.teacher.fragment.shouke.SKQuestionChooseFragment;
import com.mireto.teacher.util.TeachUtil;
import com.mireto.teacher.view.SKMenuPop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: 教师端授课：进入课堂（classRoomId, classId, subject, tagId），课堂作业、题库出题、答题卡、
 * 作业详情，以及在课堂上展示的点读和图片。打开时连接课堂，关闭时断开。
 */
public class ShoukeActivity extends BaseActivity {
    /**
     * Page now in edu_content; null only before the first switch. switchFragment(Fragment) hides
     * it when it is the list and removes it otherwise.
     */
    private Fragment currentFragment;
    private String classRoomId;//课堂ID
    private String classId;//班级ID
    private String subject;//学科
    private String tagId;//课文标签
    private String hid;//作业ID
    private String fbJson;//答题卡关联的课件
    private String resId;//展示的资源
    private EduResource resource;
    private SKMenuPop menuPop;
    /**
     * Screen-wide touch observers fed from dispatchTouchEvent; registration refuses duplicates.
     */
    private List<MyOnTouchListener> onTouchListeners = new ArrayList<>();

    private SKHWListlFragment skHWListlFragment;//课堂作业

    /** Pages that want the raw touches of the whole screen. */
    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tea_act_shouke);
        classRoomId = getIntent().getStringExtra("classRoomId");
        classId = getIntent().getStringExtra("classId");
        subject = getIntent().getStringExtra("subject");
        tagId = getIntent().getStringExtra("tagId");
        ((TextView) findViewById(R.id.edu_v_headview_title)).setText(subject);
        findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Header menu offering timer, count-down and teaching resources; SKMenuPop handles the
        // choices themselves.
        menuPop = new SKMenuPop(this);
        menuPop.setDatas(Arrays.asList(new CheckEntity("timer", "计时器"), new CheckEntity("countDown", "倒计时"),
                new CheckEntity("resource", "授课资源")));
        findViewById(R.id.edu_v_headview_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPop.showAtLocation(v);
            }
        });
        //连接课堂
        SpaceUtil.connectWebsocket(this, classRoomId, classId);
        // Opens on the homework list. This first call creates it, so no refresh is made.
        switchFragment(2);
    }

    //切换Fragment: 2 课堂作业, 3 题库出题, 4 答题卡, 5 作业详情, 6 点读, 7 图片
    public void switchFragment(int skipType) {
        switch (skipType) {
            case 2:
                // Refreshes only when coming back from another page, so selecting the list again
                // while it is showing does not reload it.
                if (skHWListlFragment == null) {
                    skHWListlFragment = new SKHWListlFragment();
                } else if (currentFragment != skHWListlFragment) {
                    skHWListlFragment.refreshData();
                }
                switchFragment(skHWListlFragment);
                break;
            case 3://其余页面每次按当前作业、资源新建，离开时移除
                switchFragment(new SKQuestionChooseFragment());
                break;
            case 4:
                switchFragment(new SKAnsCardFragment());
                break;
            case 5:
                switchFragment(new SKHWInfoFragment());
                break;
            case 6:
                switchFragment(new SKDianduFragment());
                break;
            case 7:
                switchFragment(new SKPhotoViewFragment());
                break;
        }
    }

    //页面切换：课堂作业列表保留，其他页面离开时移除
    private void switchFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // Running pending commits first makes isAdded() below reflect earlier switches whose
        // commits had not yet executed.
        fm.executePendingTransactions();
        FragmentTransaction ft = fm.beginTransaction();
        // The list survives by being hidden; any other current page is removed. For example, list
        // → answer card → back leaves only the list in the manager.
        if (currentFragment == skHWListlFragment) {
            ft.hide(currentFragment);
        } else if (currentFragment != null) {
            ft.remove(currentFragment);
        }
        // Only the kept list can already be added; a newly built page is added into edu_content.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.edu_content, fragment);
        }
        // Allowing state loss lets switches started from results or key events commit even after
        // state has been saved.
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    //授课资源选定后在课堂展示：点读、图片，其他类型照常打开
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with RESULT_OK and data is handled. The resource and its id are kept so
        // the read or image page can fetch them with getResource/getResId after the switch.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            resource = (EduResource) data.getSerializableExtra("resource");
            resId = resource.getId();
            if (TextUtils.equals(resource.getType(), "read")) {
                switchFragment(6);
            } else if (TextUtils.equals(resource.getType(), "image")) {
                switchFragment(7);
            } else {
                // Any other type is opened by TeachUtil.jumpToMedia, and the current page stays.
                TeachUtil.jumpToMedia(this, resource);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Iterates over a copy so a listener may unregister itself inside onTouch. The listeners'
        // return values are ignored, and the event always goes on to the normal dispatch.
        for (MyOnTouchListener listener : new ArrayList<>(onTouchListeners)) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void registerMyOnTouchListener(MyOnTouchListener listener) {
        if (!onTouchListeners.contains(listener)) {
            onTouchListeners.add(listener);
        }
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener listener) {
        onTouchListeners.remove(listener);
    }

    //键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the list, back closes the screen. On the question bank, the page handles back itself.
        // Anywhere else, back returns to the list, which refreshes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentFragment instanceof SKHWListlFragment) {
                finish();
            } else if (currentFragment instanceof SKQuestionChooseFragment) {
                ((SKQuestionChooseFragment) currentFragment).onKeyDown();
            } else {
                switchFragment(2);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed before the classroom socket joined in onCreate is closed.
        if (menuPop.isShowing()) {
            menuPop.dismiss();
        }
        //离开课堂
        SpaceUtil.disconnect();
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public String getClassId() {
        return classId;
    }

    public String getSubject() {
        return subject;
    }

    public String getTagId() {
        return tagId;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getFbJson() {
        return fbJson;
    }

    public void setFbJson(String fbJson) {
        this.fbJson = fbJson;
    }

    public String getResId() {
        return resId;
    }

    public EduResource getResource() {
        return resource;
    }

    public List<PhotoModel> getUrlList() {
        // Null until a resource has been chosen in onActivityResult.
        return resource != null ? resource.getUrlList() : null;
    }
}
