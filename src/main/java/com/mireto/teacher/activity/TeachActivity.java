/*
 * Opens one teaching-resource page chosen by the "fragment" extra. It keeps the resource id, file
 * url, title, raw name and the whole intent for the pages to read. Only the speech-evaluation flow
 * moves between pages. Its main (tag A), group (E) and check-list (F) pages are created once, then
 * hidden and shown by switchFragment(int). They share the chosen book, group and fast-jump flag
 * through setters. Back walks that flow backwards and otherwise closes the screen.
 */
package com.mireto.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.student.fragment.StuDianDuFragment;
import com.mireto.teacher.fragment.teach.DragGridFragment;
import com.mireto.teacher.fragment.teach.MingShiFragment;
import com.mireto.teacher.fragment.teach.PdfViewFragment;
import com.mireto.teacher.fragment.teach.PhotoViewFragment;
import com.mireto.teacher.fragment.teach.ScanFragment;
import com.mireto.teacher.fragment.teach.TeachExpandFragment;
import com.mireto.teacher.fragment.teach.TeachWYTFragment;
import com.mireto.teacher.fragment.teach.VacaBookFragment;
import com.mireto.teacher.fragment.teach.VoiceCheckListFragment;
import com.mireto.teacher.fragment.teach.VoiceGroupFragment;
import com.mireto.teacher.fragment.teach.VoiceMainFragment;
import com.mireto.teacher.fragment.teach.WaiYuTFragment;
import com.mireto.teacher.fragment.teach.WeiKeFragment;

/**
 * 教学资源与应用: the "fragment" extra picks the page (the pages read their other extras through
 * getDataIntent()); the speech-evaluation pages move with switchFragment(int). Started from the
 * application context too, in a new task.
 */
public class TeachActivity extends BaseActivity {
    /**
     * The first page, placed with replace() and no tag. When it is a VoiceMainFragment it is
     * reused as the evaluation main page.
     */
    Fragment changeFragment;
    private Fragment currentFragment;
    private String frgName;
    private Intent dataIntent;
    private String resId;//资源ID
    private String url;//文件地址
    private String fileTitle;//文件标题
    private String rawName;//文件名
    private String attrId;//语音测评 选中的册
    private String groupId;//语音测评 选中的组
    private boolean fastJump;//只有一组时直接进入关卡

    //语音测评
    private VoiceMainFragment voiceMainFragment;
    private VoiceGroupFragment voiceGroupFragment;
    private VoiceCheckListFragment voiceCheckListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        dataIntent = getIntent();
        frgName = dataIntent.getStringExtra("fragment");
        resId = dataIntent.getStringExtra("resId");
        url = dataIntent.getStringExtra("url");
        fileTitle = dataIntent.getStringExtra("title");
        rawName = dataIntent.getStringExtra("rawName");
        loadFragment();
    }

    /**
     * 根据传过来的标签加载不同的fragment; a name without a page here closes the screen.
     */
    private void loadFragment() {
        // Built only once, so a second call commits the same instance again instead of making a
        // new page.
        if (changeFragment == null) {
            if (TextUtils.equals(frgName, "WeiKeFragment")) {
                changeFragment = new WeiKeFragment();
            } else if (TextUtils.equals(frgName, "WaiYuTFragment")) {
                changeFragment = new WaiYuTFragment();
            } else if (TextUtils.equals(frgName, "TeachWYTFragment")) {
                changeFragment = new TeachWYTFragment();
            } else if (TextUtils.equals(frgName, "VoiceMainFragment")) {
                changeFragment = new VoiceMainFragment();
            } else if (TextUtils.equals(frgName, "PdfViewFragment")) {
                changeFragment = new PdfViewFragment();
            } else if (TextUtils.equals(frgName, "DianDuFragment")) {
                changeFragment = new StuDianDuFragment();
            } else if (TextUtils.equals(frgName, "PhotoViewFragment")) {
                changeFragment = new PhotoViewFragment();
            } else if (TextUtils.equals(frgName, "ScanFragment")) {
                changeFragment = new ScanFragment();
            } else if (TextUtils.equals(frgName, "MingShiFragment")) {
                changeFragment = new MingShiFragment();
            } else if (TextUtils.equals(frgName, "VacaBookFragment")) {
                changeFragment = new VacaBookFragment();
            } else if (TextUtils.equals(frgName, "DragGridFragment")) {
                changeFragment = new DragGridFragment();
            } else if (TextUtils.equals(frgName, "TeachExpandFragment")) {
                changeFragment = new TeachExpandFragment();
            }
            // Marks the first page as current so switchFragment(int) has a page to hide.
            currentFragment = changeFragment;
        }
        // A missing or unknown name leaves this null, and the screen finishes with no page.
        if (changeFragment == null) {
            finish();
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.edu_content, changeFragment);
        ft.commitAllowingStateLoss();
    }

    //切换Fragment
    public void switchFragment(int skipType) {
        // Nothing to switch from when no page was loaded.
        if (currentFragment == null) {
            return;
        }
        switch (skipType) {
            case 1://语音测评 教材
                if (voiceMainFragment == null) {
                    // When the screen opened on the evaluation main page, that same instance is
                    // taken over. Going back to it then shows the page already there instead of
                    // adding a second one.
                    if (changeFragment instanceof VoiceMainFragment) {
                        voiceMainFragment = (VoiceMainFragment) changeFragment;
                    } else {
                        voiceMainFragment = new VoiceMainFragment();
                    }
                }
                switchFragment(voiceMainFragment, "A");
                break;
            case 5://语音测评 分组
                if (voiceGroupFragment == null) {
                    voiceGroupFragment = new VoiceGroupFragment();
                }
                switchFragment(voiceGroupFragment, "E");
                break;
            case 6://语音测评 关卡
                if (voiceCheckListFragment == null) {
                    voiceCheckListFragment = new VoiceCheckListFragment();
                }
                switchFragment(voiceCheckListFragment, "F");
                break;
        }
    }

    //页面切换
    private void switchFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fm.executePendingTransactions();
        // A page is added only when it is neither attached nor found under its tag; otherwise it
        // is shown. The first page has no tag, so for it isAdded() is what selects the show
        // branch.
        if (!fragment.isAdded() && fm.findFragmentByTag(tag) == null) {
            ft.hide(currentFragment).add(R.id.edu_content, fragment, tag).commitAllowingStateLoss();
        } else {
            ft.hide(currentFragment).show(fragment).commitAllowingStateLoss();
        }
        currentFragment = fragment;
    }

    //键盘事件: back does what the page's own back button does
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // From the check list, back goes to the main page when the group step was skipped
            // (fastJump), otherwise to the group page. From the group page it goes to main, and
            // any other page closes the screen.
            if (currentFragment instanceof VoiceCheckListFragment) {
                switchFragment(fastJump ? 1 : 5);
            } else if (currentFragment instanceof VoiceGroupFragment) {
                switchFragment(1);
            } else {
                finish();
            }
            // Only the back key is consumed; every other key returns false from here.
            result = true;
        }
        return result;
    }

    /**
     * Pages read extras other than the cached ones from this intent.
     */
    public Intent getDataIntent() {
        return dataIntent;
    }

    public String getResId() {
        return resId;
    }

    public String getUrl() {
        return url;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public String getRawName() {
        return rawName;
    }

    public String getAttrId() {
        return attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Read here only by onKeyDown, to choose the back target from the check list.
     */
    public boolean isFastJump() {
        return fastJump;
    }

    public void setFastJump(boolean fastJump) {
        this.fastJump = fastJump;
    }
}
