/*
 * Hosts the recovery steps as fragments in one container and keeps each added fragment alive,
 * swapping them by hiding the visible one and then showing or adding the next. The steps move
 * forward by calling switchFragment(int) on this activity and pass their data through the
 * roleName, phone and childBxId accessors. The back key walks the steps in reverse and closes the
 * screen from the first one.
 */
package com.mireto.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mireto.R;
import com.mireto.common.fragment.BackPWDGeneralFragment;
import com.mireto.common.fragment.BackPWDParentFragment;
import com.mireto.common.fragment.ResetPWDFragment;

/**
 * Password recovery: 1 account and role, 8 verification code, 3 new password.
 */
public class BackPwdActivity extends BaseActivity {

    private BackPWDGeneralFragment backPWDGeneralFragment;
    private BackPWDParentFragment backPWDParentFragment;
    private ResetPWDFragment resetPWDFragment;
    /**
     * The fragment now on screen. The next switch hides it, so it must always match what is
     * visible.
     */
    private Fragment currentFragment;
    /**
     * Set by the first step and read by the later ones.
     */
    private String roleName, phone, childBxId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        // After recreation the fragment manager has already restored the added fragments, so they
        // are found by tag rather than created again, which would stack duplicates in the
        // container.
        if (savedInstanceState != null) {
            backPWDGeneralFragment = (BackPWDGeneralFragment) getSupportFragmentManager().findFragmentByTag("A");
            backPWDParentFragment = (BackPWDParentFragment) getSupportFragmentManager().findFragmentByTag("H");
            resetPWDFragment = (ResetPWDFragment) getSupportFragmentManager().findFragmentByTag("C");
        }
        if (backPWDGeneralFragment == null) {
            backPWDGeneralFragment = new BackPWDGeneralFragment();
            currentFragment = backPWDGeneralFragment;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.edu_content, backPWDGeneralFragment, "A").commitAllowingStateLoss();
        } else {
            currentFragment = backPWDGeneralFragment;
            // The new-password step is checked last, so it wins if both later steps report not
            // hidden.
            if (backPWDParentFragment != null && !backPWDParentFragment.isHidden()) {
                currentFragment = backPWDParentFragment;
            }
            if (resetPWDFragment != null && !resetPWDFragment.isHidden()) {
                currentFragment = resetPWDFragment;
            }
        }
    }

    /**
     * Type codes other than 1, 3 and 8 do nothing. The later steps are created when first reached
     * and then reused, so what they hold survives moving back and forth.
     */
    public void switchFragment(int type) {
        switch (type) {
            case 1:
                switchFragment(backPWDGeneralFragment, "A");
                break;
            case 3:
                if (resetPWDFragment == null) {
                    resetPWDFragment = new ResetPWDFragment();
                }
                switchFragment(resetPWDFragment, "C");
                break;
            case 8:
                if (backPWDParentFragment == null) {
                    backPWDParentFragment = new BackPWDParentFragment();
                }
                switchFragment(backPWDParentFragment, "H");
                break;
            default:
                break;
        }
    }

    private void switchFragment(Fragment to, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Running pending commits first lets isAdded and the tag lookup see an add that was just
        // committed, so two quick switches don't add the same fragment twice.
        getSupportFragmentManager().executePendingTransactions();
        if (!to.isAdded() && getSupportFragmentManager().findFragmentByTag(tag) == null) {
            // commitAllowingStateLoss lets a switch go through even after the state has been
            // saved, at the cost of that change not being restored.
            transaction.hide(currentFragment).add(R.id.edu_content, to, tag).commitAllowingStateLoss();
        } else {
            transaction.hide(currentFragment).show(to).commitAllowingStateLoss();
        }
        currentFragment = to;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from the new-password step returns to the code step (8), back from the code step
        // returns to the first step (1), and back from the first step closes the screen. The key
        // is consumed in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentFragment instanceof ResetPWDFragment) {
                switchFragment(8);
            } else if (currentFragment instanceof BackPWDParentFragment) {
                switchFragment(1);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getChildBxId() {
        return childBxId;
    }

    public void setChildBxId(String childBxId) {
        this.childBxId = childBxId;
    }
}
