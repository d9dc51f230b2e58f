/*
 * Runs the registration and password-recovery screens as fragments in one container. The start
 * fragment comes from the intent's "fragment" extra, either "RegisterGeneralFragment" or
 * "BackPWDGeneralFragment". Steps call switchFragment(int) to move on. Each step is created once
 * and then hidden or shown, and the steps exchange the phone, parent password, child id and the
 * static invite code through this activity. Back goes back one step, and it closes the activity
 * from the first screen or from any fragment it doesn't recognise.
 */
package com.mireto.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mireto.R;
import com.mireto.common.fragment.BackPWDGeneralFragment;
import com.mireto.common.fragment.RegisterGeneralFragment;
import com.mireto.common.fragment.RegisterLoginFragment;
import com.mireto.common.fragment.RegisterPGFragment;
import com.mireto.common.fragment.RegisterPGIdentifyFragment;
import com.mireto.common.fragment.RegisterPGWayFragment;
import com.mireto.common.fragment.RegisterPInfoFragment;
import com.mireto.common.fragment.RegisterStudentFragment;
import com.mireto.common.fragment.RegisterTeaConfirmFragment;
import com.mireto.common.fragment.RegisterTeaPhoneFragment;

public class RegisterActivity extends BaseActivity {
    private String frgName;//要加载的fragment的名字

    private RegisterGeneralFragment registerGeneralFragment;
    private RegisterStudentFragment registerStudentFragment;
    private RegisterPGWayFragment registerPGWayFragment;
    private RegisterPGFragment registerPGFragment;
    private RegisterPGIdentifyFragment registerPGIdentifyFragment;
    private RegisterPInfoFragment registerPInfoFragment;
    private RegisterTeaPhoneFragment registerTeaPhoneFragment;
    private RegisterTeaConfirmFragment registerTeaConfirmFragment;
    private RegisterLoginFragment registerLoginFragment;
    private Fragment currentFragment;
    Fragment changeFragment;
    /**
     * Static, so it is shared by every instance and keeps its value after the activity finishes
     * until reassigned; it starts empty.
     */
    public static String inviCode = "";
    /**
     * Values gathered by earlier steps for later ones, read through the accessors below.
     */
    private String phone, parentPwd, childBxId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        Intent intent = this.getIntent();
        frgName = intent.getStringExtra("fragment");
        loadFragment();
    }

    private void changeFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.edu_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Types 1 to 9 map to general, student, parent way, login, parent, parent identify, parent
     * info, teacher phone and teacher confirm; other values are ignored, as is any call made
     * before a start fragment exists.
     */
    public void switchFragment(int type) {
        if (currentFragment == null) {
            return;
        }
        switch (type) {
            case 1:
                // Reusing the start fragment avoids adding a second general screen. When the start
                // was BackPWDGeneralFragment, a new general fragment is built instead.
                if (registerGeneralFragment == null) {
                    if (changeFragment instanceof RegisterGeneralFragment)
                        registerGeneralFragment = (RegisterGeneralFragment) changeFragment;
                    else
                        registerGeneralFragment = new RegisterGeneralFragment();
                }
                switchFragment(registerGeneralFragment, "A");
                break;
            case 2:
                if (registerStudentFragment == null) {
                    registerStudentFragment = new RegisterStudentFragment();
                }
                switchFragment(registerStudentFragment, "B");
                break;
            case 3:
                if (registerPGWayFragment == null) {
                    registerPGWayFragment = new RegisterPGWayFragment();
                }
                switchFragment(registerPGWayFragment, "C");
                break;
            case 4:
                if (registerLoginFragment == null) {
                    registerLoginFragment = new RegisterLoginFragment();
                }
                switchFragment(registerLoginFragment, "D");
                break;
            case 5:
                if (registerPGFragment == null) {
                    registerPGFragment = new RegisterPGFragment();
                }
                switchFragment(registerPGFragment, "E");
                break;
            case 6:
                if (registerPGIdentifyFragment == null) {
                    registerPGIdentifyFragment = new RegisterPGIdentifyFragment();
                }
                switchFragment(registerPGIdentifyFragment, "F");
                break;
            case 7:
                if (registerPInfoFragment == null) {
                    registerPInfoFragment = new RegisterPInfoFragment();
                }
                switchFragment(registerPInfoFragment, "G");
                break;
            case 8:
                if (registerTeaPhoneFragment == null) {
                    registerTeaPhoneFragment = new RegisterTeaPhoneFragment();
                }
                switchFragment(registerTeaPhoneFragment, "H");
                break;
            case 9:
                if (registerTeaConfirmFragment == null) {
                    registerTeaConfirmFragment = new RegisterTeaConfirmFragment();
                }
                switchFragment(registerTeaConfirmFragment, "I");
                break;

            default:
                break;
        }
    }

    /**
     * Any other name leaves changeFragment and currentFragment unset.
     */
    private void loadFragment() {
        if (changeFragment == null) {
            if (TextUtils.equals(frgName, "RegisterGeneralFragment")) {
                changeFragment = new RegisterGeneralFragment();
                currentFragment = changeFragment;
            } else if (TextUtils.equals(frgName, "BackPWDGeneralFragment")) {
                changeFragment = new BackPWDGeneralFragment();
                currentFragment = changeFragment;
            }
        }
        changeFragment(changeFragment);
    }

    private void switchFragment(Fragment to, String tag) {

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Pending commits run first so the isAdded and tag checks see earlier switches.
        getSupportFragmentManager().executePendingTransactions();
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
        // Back is always consumed and walks the flows in reverse: parent 1→3→4→5→6→7, teacher
        // 1→8→9, student 1→2.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            rlt = true;
            // From the first screen, back closes the activity.
            if (currentFragment instanceof RegisterGeneralFragment) {
                finish();
            } else if (currentFragment instanceof RegisterStudentFragment) {
                switchFragment(1);
            } else if (currentFragment instanceof RegisterPGWayFragment) {
                switchFragment(1);
            } else if (currentFragment instanceof RegisterTeaPhoneFragment) {
                switchFragment(1);
            } else if (currentFragment instanceof RegisterLoginFragment) {
                switchFragment(3);
            } else if (currentFragment instanceof RegisterPGFragment) {
                switchFragment(4);
            } else if (currentFragment instanceof RegisterPGIdentifyFragment) {
                switchFragment(5);
            } else if (currentFragment instanceof RegisterPInfoFragment) {
                switchFragment(6);
            } else if (currentFragment instanceof RegisterTeaConfirmFragment) {
                switchFragment(8);
            } else {
                finish();
            }
        }
        return rlt;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getParentPwd() {
        return parentPwd;
    }

    public void setParentPwd(String parentPwd) {
        this.parentPwd = parentPwd;
    }

    public String getChildBxId() {
        return childBxId;
    }

    public void setChildBxId(String childBxId) {
        this.childBxId = childBxId;
    }
}
