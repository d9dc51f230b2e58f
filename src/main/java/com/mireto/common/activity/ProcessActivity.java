/*
 * Hosts a multi-step setup flow (city, school, school search, student class, teacher class) as
 * fragments in one container. onCreate reads the start fragment name and a flag from the intent;
 * only "SetCityFragment" is built as a start. Fragments move between steps with
 * switchFragment(int), which creates each step once and then hides and shows it, and they pass the
 * area, school id and name, test and set flags through this activity's getters and setters. Back
 * walks the steps in reverse, and isSet decides whether a class step returns to the school step or
 * the search step.
 */
package com.mireto.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mireto.R;
import com.mireto.common.fragment.SearchSchoolFragment;
import com.mireto.common.fragment.SetCityFragment;
import com.mireto.common.fragment.SetSchoolFragment;
import com.mireto.common.fragment.StuNJClassFragment;
import com.mireto.common.fragment.TeaNJClassFragment;

public class ProcessActivity extends BaseActivity {

    private String frgName;//要加载的fragment的名字
    /**
     * Values the step fragments share through the accessors below.
     */
    private String areaId, schoolId;
    /**
     * isSet picks the back target from the class steps: true goes to step 2, false to step 3. flag
     * comes from the intent and is exposed through isFlag.
     */
    private boolean isTest, isSet, flag = false;
    private String schoolName;

    /**
     * Each step is kept once created, so its state survives moving back and forth.
     */
    private SetCityFragment setCityFragment;
    private SetSchoolFragment setSchoolFragment;
    private StuNJClassFragment setNJClassFragment;
    private TeaNJClassFragment teaNJClassFragment;
    private SearchSchoolFragment searchSchoolFragment;
    /**
     * The fragment hidden by the next switch; while it is null, switchFragment(int) does nothing.
     */
    private Fragment currentFragment;
    /**
     * The starting fragment; step 1 reuses it so a second city fragment is not created.
     */
    Fragment changeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        Intent intent = this.getIntent();
        frgName = intent.getStringExtra("fragment");
        flag = getIntent().getBooleanExtra("flag", false);
        loadFragment();
    }
//供fragment读取启动activity的Intent
    public Intent getDataIntent() {
        return getIntent();
    }

    /**
     * Type 1 is city, 2 school, 3 search, 4 student class and 5 teacher class; any other value is
     * ignored.
     */
    public void switchFragment(int type) {
        if (currentFragment == null) {
            return;
        }
        switch (type) {
            case 1:
                // The start fragment was added by replace and is already attached, so reusing it
                // sends switchFragment to the show branch instead of adding a copy.
                if (setCityFragment == null) {
                    if (changeFragment instanceof SetCityFragment)
                        setCityFragment = (SetCityFragment) changeFragment;
                    else
                        setCityFragment = new SetCityFragment();
                }
                switchFragment(setCityFragment, "A");
                break;
            case 2:
                if (setSchoolFragment == null) {
                    setSchoolFragment = new SetSchoolFragment();
                }
                switchFragment(setSchoolFragment, "B");
                break;
            case 3:
                if (searchSchoolFragment == null) {
                    searchSchoolFragment = new SearchSchoolFragment();
                }
                switchFragment(searchSchoolFragment, "C");
                break;
            case 4:
                if (setNJClassFragment == null) {
                    setNJClassFragment = new StuNJClassFragment();
                }
                switchFragment(setNJClassFragment, "D");
                break;
            case 5:
                if (teaNJClassFragment == null) {
                    teaNJClassFragment = new TeaNJClassFragment();
                }
                switchFragment(teaNJClassFragment, "D");
                break;
            default:
                break;
        }

    }

    private void loadFragment() {
        if (changeFragment == null) {
            // Any other name leaves changeFragment and currentFragment unset.
            if (TextUtils.equals(frgName, "SetCityFragment")) {
                changeFragment = new SetCityFragment();
                currentFragment = changeFragment;
            }
        }
        changeFragment(changeFragment);
    }

    private void changeFragment(Fragment fragment) {
        // replace removes whatever sits in the container. commitAllowingStateLoss commits even
        // after state is saved, but that change can be lost if the activity is restored.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.edu_content, fragment);
        transaction.commitAllowingStateLoss();

    }

    private void switchFragment(Fragment to, String tag) {

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Commits are asynchronous, so pending ones run first; isAdded and findFragmentByTag then
        // reflect the last switch.
        getSupportFragmentManager().executePendingTransactions();
        // A fragment is added only if it is neither attached nor found by its tag; otherwise it is
        // just shown. Steps are hidden, never removed, so their views are kept.
        if (!to.isAdded()
                && getSupportFragmentManager().findFragmentByTag(tag) == null) {
            transaction.hide(currentFragment).add(R.id.edu_content, to, tag)
                    .commitAllowingStateLoss();

        } else {
            transaction.hide(currentFragment).show(to).commitAllowingStateLoss();
        }
        // Updated after the commit so the next switch hides this fragment.
        currentFragment = to;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rlt = false;
        int action = event.getAction();
        // The back press is always consumed. On the city step, SetCityFragment decides what back
        // does.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            rlt = true;
            if (currentFragment instanceof SetCityFragment) {
                SetCityFragment cityFragment = (SetCityFragment) currentFragment;
                cityFragment.onkeydown();
            } else if (currentFragment instanceof SetSchoolFragment) {
                switchFragment(1);
            } else if (currentFragment instanceof SearchSchoolFragment) {
                switchFragment(1);
            } else if (currentFragment instanceof StuNJClassFragment) {
                // Both class steps go back the same way, decided by isSet.
                if (isSet) {
                    switchFragment(2);
                } else {
                    switchFragment(3);
                }
            } else if (currentFragment instanceof TeaNJClassFragment) {
                if (isSet) {
                    switchFragment(2);
                } else {
                    switchFragment(3);
                }
            }
        }
        return rlt;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public boolean isSet() {
        return isSet;
    }

    public void setSet(boolean set) {
        isSet = set;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public boolean isFlag() {
        return flag;
    }

}
