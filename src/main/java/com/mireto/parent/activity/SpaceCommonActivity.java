/*
 * Hosts one space-related fragment at a time, chosen by the "fragment" intent extra, and exposes
 * intent values and shared state to the hosted fragments through getters. loadFragment creates the
 * first fragment, records it as both changeFragment and currentFragment, and puts it into the
 * content container with a replace. After that, switchFragment(int) hides the current fragment and
 * shows or adds a cached target under a one-letter tag. onKeyDown chooses per current fragment
 * whether back returns to a sibling screen, lets the video player handle it, or finishes.
 */
package com.mireto.parent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.parent.entity.SpaceCommentModel;
import com.mireto.parent.fragment.MyPublicFragment;
import com.mireto.parent.fragment.MySpaceFragment;
import com.mireto.parent.fragment.QuestionFragment;
import com.mireto.parent.fragment.ShareFragment;
import com.mireto.parent.fragment.SpaceAttentionFragment;
import com.mireto.parent.fragment.SpaceCreateFragment;
import com.mireto.parent.fragment.SpaceDetailFragment;
import com.mireto.parent.fragment.SpaceFansFragment;
import com.mireto.parent.fragment.SpacePictureFragment;
import com.mireto.parent.fragment.SpacePuFansFragment;
import com.mireto.parent.fragment.SpacePublicFragment;
import com.mireto.parent.fragment.SpaceReplyFragment;
import com.mireto.parent.fragment.SpaceSearchDetailFragment;
import com.mireto.parent.fragment.SpaceSearchFragment;
import com.mireto.teacher.fragment.MyJzvdStd;

import java.util.ArrayList;

public class SpaceCommonActivity extends BaseActivity {
    private String frgName;
    private MyPublicFragment myPublicFragment;
    private SpaceFansFragment spaceFansFragment;
    private SpacePuFansFragment spacePuFansFragment;
    private MySpaceFragment mySpaceFragment;
    private SpacePublicFragment spacePublicFragment;
    private SpaceAttentionFragment spaceAttentionFragment;
    private SpaceReplyFragment spaceReplyFragment;
    private SpaceSearchFragment spaceSearchFragment;
    private SpaceSearchDetailFragment spaceSearchDetailFragment;
    private SpaceDetailFragment spaceDetailFragment;
    private SpaceCommentModel spaceCommentModel;
    /**
     * The fragment created by loadFragment. Cases 1, 4 and 6 reuse it when its type matches, so
     * the first screen is not created twice.
     */
    Fragment changeFragment;
    private int scopeType;
    private String queryContent;
    private int type;
    private String spaceId;
    private String visitorId;
    private int position;
    private ArrayList<String> urlList;
    private String publicId;
    /**
     * The fragment now visible. It is hidden on the next switch, and onKeyDown reads its type.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        frgName = getIntent().getStringExtra("fragment");
        spaceId = getIntent().getStringExtra("SpaceId");
        visitorId = getIntent().getStringExtra("visitorId");
        publicId = getIntent().getStringExtra("publicId");
        scopeType = getIntent().getIntExtra("scopeType", 0);
        urlList = getIntent().getStringArrayListExtra("urlList");
        position = getIntent().getIntExtra("position", 0);
        loadFragment();
    }

    public void switchFragment(int fragmentId) {
        // Without a loaded first fragment there is nothing to hide, so switching is skipped.
        if (currentFragment == null) {
            return;
        }
        // Each target is created on first use and cached in its field, then reused on later
        // switches. An id outside 1 to 8 matches no case and does nothing.
        switch (fragmentId) {
            case 1://我的空间
                if (mySpaceFragment == null) {
                    if (changeFragment instanceof MySpaceFragment) {
                        mySpaceFragment = (MySpaceFragment) changeFragment;
                    } else {
                        mySpaceFragment = new MySpaceFragment();
                    }
                }
                switchFragment(mySpaceFragment, "A");
                return;
            case 2://关注
                if (spaceAttentionFragment == null) {
                    spaceAttentionFragment = new SpaceAttentionFragment();
                }
                switchFragment(spaceAttentionFragment, "B");
                return;
            case 3://粉丝
                if (spaceFansFragment == null) {
                    spaceFansFragment = new SpaceFansFragment();
                }
                switchFragment(spaceFansFragment, "C");
                return;

            case 4://空间动态列表
                if (spaceDetailFragment == null) {
                    if (changeFragment instanceof SpaceDetailFragment) {
                        spaceDetailFragment = (SpaceDetailFragment) changeFragment;
                    } else {
                        spaceDetailFragment = new SpaceDetailFragment();
                    }
                }
                switchFragment(spaceDetailFragment, "D");
                return;
            case 5://回复列表
                if (spaceReplyFragment == null) {
                    spaceReplyFragment = new SpaceReplyFragment();
                }
                switchFragment(spaceReplyFragment, "E");
                return;
            case 6://搜索列表
                if (spaceSearchFragment == null) {
                    if (changeFragment instanceof SpaceSearchFragment) {
                        spaceSearchFragment = (SpaceSearchFragment) changeFragment;
                    } else {
                        spaceSearchFragment = new SpaceSearchFragment();
                    }
                }
                switchFragment(spaceSearchFragment, "F");
                return;
            case 7://搜索详情列表
                if (spaceSearchDetailFragment == null) {
                    spaceSearchDetailFragment = new SpaceSearchDetailFragment();
                }
                switchFragment(spaceSearchDetailFragment, "G");
                return;
            case 8://公共空间
                if (spacePublicFragment == null) {
                    spacePublicFragment = new SpacePublicFragment();
                }
                switchFragment(spacePublicFragment, "H");
                return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is handled, and it is always consumed by returning
        // true. For example, back on the search-detail screen goes to case 6, the search list.
        // Other keys return false without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentFragment instanceof SpaceAttentionFragment) {
                switchFragment(1);
            } else if (currentFragment instanceof SpaceFansFragment) {
                switchFragment(1);
            } else if (currentFragment instanceof SpacePuFansFragment) {
                finish();
            } else if (currentFragment instanceof SpaceSearchDetailFragment) {
                switchFragment(6);
            } else if (currentFragment instanceof MySpaceFragment) {
                backPress();
            } else if (currentFragment instanceof MyPublicFragment) {
                backPress();
            } else if (currentFragment instanceof SpaceDetailFragment) {
                backPress();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    public void backPress() {
        // Finishes only when MyJzvdStd.backPress() returns false.
        if (!MyJzvdStd.backPress()) {
            finish();
        }
    }

    private void loadFragment() {
        // The first fragment is created only if none exists yet. A "fragment" extra that matches
        // none of the names leaves changeFragment null.
        if (changeFragment == null) {
            if (TextUtils.equals(frgName, "SpaceDetailFragment")) {
                changeFragment = new SpaceDetailFragment();
                currentFragment = changeFragment;
            } else if (TextUtils.equals(frgName, "SpacePictureFragment")) {
                changeFragment = new SpacePictureFragment();
                currentFragment = changeFragment;
            } else if (TextUtils.equals(frgName, "SpaceSearchFragment")) {
                changeFragment = new SpaceSearchFragment();
                currentFragment = changeFragment;
            } else if (TextUtils.equals(frgName, "SpaceCreateFragment")) {
                changeFragment = new SpaceCreateFragment();
                currentFragment = changeFragment;
            } else if (TextUtils.equals(frgName, "ShareFragment")) {
                changeFragment = new ShareFragment();
                currentFragment = changeFragment;
            } else if (TextUtils.equals(frgName, "QuestionFragment")) {
                changeFragment = new QuestionFragment();
                currentFragment = changeFragment;
            } else if (TextUtils.equals(frgName, "SpacePuFansFragment")) {
                changeFragment = new SpacePuFansFragment();
                currentFragment = changeFragment;
            } else if (TextUtils.equals(frgName, "MySpaceFragment")) {
                changeFragment = new MySpaceFragment();
                currentFragment = changeFragment;
            } else if (TextUtils.equals(frgName, "MyPublicFragment")) {
                changeFragment = new MyPublicFragment();
                currentFragment = changeFragment;
            }
        }
        changeFragment(changeFragment);
    }

    /**
     * 修改主Frame
     *
     * @param frg
     */
    private void changeFragment(Fragment frg) {
        FragmentTransaction fg = getSupportFragmentManager().beginTransaction();
        // The replace removes whatever is in the container and adds the fragment without a tag, so
        // later tag lookups in switchFragment cannot find it; the isAdded check covers it instead.
        // commitAllowingStateLoss does not throw if the state was already saved.
        fg.replace(R.id.edu_content, frg);
        fg.commitAllowingStateLoss();
    }

    private void switchFragment(Fragment targetFragment, String tag) {
        FragmentTransaction fg = getSupportFragmentManager().beginTransaction();
        // Runs pending commits first, so isAdded and the tag lookup see fragments added by
        // earlier, still queued transactions.
        getSupportFragmentManager().executePendingTransactions();
        // A fragment that is already present is only shown again, which keeps its view and state.
        // Otherwise it is added under its tag, so a repeat switch finds it.
        if (targetFragment.isAdded() || getSupportFragmentManager().findFragmentByTag(tag) != null) {
            fg.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
        } else {
            fg.hide(currentFragment).add(R.id.edu_content, targetFragment, tag).commitAllowingStateLoss();
        }
        // Updated after the commit is scheduled, so the next switch hides this fragment.
        currentFragment = targetFragment;

    }

    public String getSpaceId() {
        return spaceId;
    }

    public ArrayList<String> getUrlList() {
        return urlList;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Starts null and changes only through setSpaceCommentModel.
     */
    public SpaceCommentModel getSpaceCommentModel() {
        return spaceCommentModel;
    }

    public void setSpaceCommentModel(SpaceCommentModel spaceCommentModel) {
        this.spaceCommentModel = spaceCommentModel;
    }

    public int getScopeType() {
        return scopeType;
    }


    /**
     * Starts at 0, because it is not read from the intent, and changes only through setType.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Starts null and changes only through setQueryContent.
     */
    public String getQueryContent() {
        return queryContent;
    }

    public void setQueryContent(String queryContent) {
        this.queryContent = queryContent;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public String getPublicId() {
        return publicId;
    }
}
