/*
 * Hosts a set of management screens in one container. The screen shown first is chosen from the
 * intent's fragment extra and placed with a replace. Later moves go through switchFragment(int),
 * which hides the current fragment and adds or shows the target under a fixed tag from A to F. The
 * back key walks a fixed hierarchy between these screens. Values from the intent, plus auth and
 * info that the fragments can set, are kept here and read by the hosted fragments through getters.
 */
package com.mireto.parent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.parent.fragment.SpaceFileAddFragment;
import com.mireto.parent.fragment.SpaceIntroFragment;
import com.mireto.parent.fragment.SpaceManageAddFragment;
import com.mireto.parent.fragment.SpaceManageFileFragment;
import com.mireto.parent.fragment.SpaceManageFragment;
import com.mireto.parent.fragment.SpaceManageGroupFragment;
import com.mireto.parent.fragment.SpacePowerFragment;

/**
 * @todo:公共圈子的管理者
 */
public class SpaceManagerActivity extends BaseActivity {
    private SpaceManageFragment spaceManageFragment;
    private SpaceManageGroupFragment spaceManageGroupFragment;
    private SpaceManageAddFragment spaceManageAddFragment;
    private SpaceIntroFragment spaceIntroFragment;
    private SpaceManageFileFragment spaceManageFileFragment;
    private SpaceFileAddFragment spaceFileAddFragment;
    /**
     * Name of the first fragment to show, taken from the intent's fragment extra; loadFragment
     * recognises three names.
     */
    private String frgName;
    private String info;//圈子公告的信息
    /**
     * @todo:总管理者的传递过来的值
     */
    private String publicId;
    /**
     * @todo: 圈子的权限
     */
    private int auth = -1;

    /**
     * Read from the intent and exposed to the hosted fragments through getPrids.
     */
    private String prids;

    /**
     * Read from the intent and exposed through getScope; it defaults to 0 when the extra is
     * absent.
     */
    private int scope;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        frgName = getIntent().getStringExtra("fragment");
        publicId = getIntent().getStringExtra("publicId");
        prids = getIntent().getStringExtra("prids");
        scope = getIntent().getIntExtra("scope", 0);
        loadFragment();
    }

    /**
     * The fragment chosen by loadFragment at start-up. switchFragment(1) reuses it when it is a
     * SpaceManageFragment, so the instance already in the container is shown instead of a second
     * one being added.
     */
    Fragment changeFragment;
    /**
     * The visible fragment, which is hidden by the next switch. It stays null when the start-up
     * name matched none of the known fragments.
     */
    private Fragment currentFragment;

    /**
     * Maps a screen number to a lazily created fragment and its tag: 1 SpaceManageFragment (A), 2
     * SpaceManageGroupFragment (B), 3 SpaceManageAddFragment (C), 4 SpaceIntroFragment (D), 5
     * SpaceManageFileFragment (E) and 6 SpaceFileAddFragment (F). Other numbers do nothing, and so
     * does any call made while currentFragment is null.
     */
    public void switchFragment(int num) {
        if (currentFragment != null) {
            switch (num) {
                case 1:
                    if (spaceManageFragment == null) {
                        if (changeFragment instanceof SpaceManageFragment) {
                            spaceManageFragment = (SpaceManageFragment) changeFragment;
                        } else {
                            spaceManageFragment = new SpaceManageFragment();
                        }
                    }
                    switchFragment(spaceManageFragment, "A");
                    break;
                case 2:
                    if (spaceManageGroupFragment == null) {
                        spaceManageGroupFragment = new SpaceManageGroupFragment();
                    }
                    switchFragment(spaceManageGroupFragment, "B");
                    break;
                case 3:
                    if (spaceManageAddFragment == null) {
                        spaceManageAddFragment = new SpaceManageAddFragment();
                    }
                    switchFragment(spaceManageAddFragment, "C");
                    break;
                case 4:
                    if (spaceIntroFragment == null) {
                        spaceIntroFragment = new SpaceIntroFragment();
                    }
                    switchFragment(spaceIntroFragment, "D");
                    break;
                case 5:
                    if (spaceManageFileFragment == null) {
                        spaceManageFileFragment = new SpaceManageFileFragment();
                    }
                    switchFragment(spaceManageFileFragment, "E");
                    break;
                case 6:
                    if (spaceFileAddFragment == null) {
                        spaceFileAddFragment = new SpaceFileAddFragment();
                    }
                    switchFragment(spaceFileAddFragment, "F");
                    break;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows a fixed hierarchy: SpaceManageGroupFragment goes to screen 1,
        // SpaceManageAddFragment to screen 2 and SpaceIntroFragment to screen 1.
        // SpaceManageFragment and any other fragment close the activity. The back event is
        // consumed; other keys return false.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentFragment instanceof SpaceManageFragment) {
                finish();
            } else if (currentFragment instanceof SpaceManageGroupFragment) {
                switchFragment(1);
            } else if (currentFragment instanceof SpaceManageAddFragment) {
                switchFragment(2);
            } else if (currentFragment instanceof SpaceIntroFragment) {
                switchFragment(1);
            } else {
                finish();
            }
        } else {
            result = false;
        }
        return result;
    }

    private void loadFragment() {
        // The guard means an already chosen changeFragment is shown again rather than rebuilt.
        if (changeFragment == null) {
            if (TextUtils.equals(frgName, "SpaceManageFragment")) {
                changeFragment = new SpaceManageFragment();
                currentFragment = changeFragment;
            } else if (TextUtils.equals(frgName, "SpaceFileAddFragment")) {
                changeFragment = new SpaceFileAddFragment();
                currentFragment = changeFragment;
            } else if (TextUtils.equals(frgName, "SpacePowerFragment")) {
                changeFragment = new SpacePowerFragment();
                currentFragment = changeFragment;
            }
        }
        changeFragment(changeFragment);
    }

    /**
     * Replaces whatever is in the container. commitAllowingStateLoss avoids the exception a normal
     * commit throws after the activity's state has been saved.
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager fragementManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragementManager.beginTransaction();
        transaction.replace(R.id.edu_content, fragment);
        transaction.commitAllowingStateLoss();
    }


    private void switchFragment(Fragment targetFragment, String tags) {
        FragmentManager fragementManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragementManager.beginTransaction();
        // Runs any pending transaction, such as the start-up replace, first, so isAdded and
        // findFragmentByTag reflect the fragments actually in the container.
        fragementManager.executePendingTransactions();
        // A fragment is added only the first time it is shown; after that it is just shown again,
        // keeping its views and state. The outgoing fragment is hidden, never removed.
        if (!targetFragment.isAdded() && fragementManager.findFragmentByTag(tags) == null) {
            transaction.hide(currentFragment).add(R.id.edu_content, targetFragment, tags).commitAllowingStateLoss();
        } else {
            transaction.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
        }
        currentFragment = targetFragment;
    }

    public String getPublicId() {
        return publicId;
    }

    /**
     * Stays at -1 until a fragment calls setAuth.
     */
    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPrids() {
        return prids;
    }

    public int getScope() {
        return scope;
    }

}
