/*
 * Hosts one of several student fragments in a single container and swaps between them. onCreate
 * reads the fragment name and hid from the launching intent. loadFragment then maps that name to a
 * new fragment, which replaces the container contents and becomes currentFragment. Later,
 * switchFragment(int) builds the fragment for an index on first use and hides the current one
 * behind it, reusing instances so each keeps its state. hid and num are exposed through public
 * accessors, and the shared InstancePlayer is released when the activity is destroyed.
 */
package com.mireto.student.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.student.fragment.MySchoolFragment;
import com.mireto.student.fragment.StuAlreadyParentFragment;
import com.mireto.student.fragment.StuChallGeralFragment;
import com.mireto.student.fragment.StuChallengeFragment;
import com.mireto.student.fragment.StuHWGeneralFragment;
import com.mireto.student.fragment.StuQuestionExamFragment;
import com.mireto.teacher.entity.QuestionModel;

import java.util.ArrayList;
import java.util.List;

public class StuHWGeneralActivity extends BaseActivity {

    private StuHWGeneralFragment stuHWGeneralFragment;
    /**
     * Public and starts empty; nothing in this class fills or reads it.
     */
    public List<QuestionModel> datas = new ArrayList<>();
    /**
     * 当前显示的fragment
     */
    private Fragment currentFragment;
    private StuAlreadyParentFragment stuAlreadyParentFragment;
    private StuQuestionExamFragment stuQuestionExamFragment;
    private StuChallengeFragment stuChallengeFragment;
    private StuChallGeralFragment stuChallGeralFragment;
    private String frgName;
    /**
     * Fragment picked by loadFragment. It is added without a tag and is not stored in the per-type
     * fields above, so a switch by index to the same type builds and adds its own instance.
     */
    Fragment changeFragment;
    /**
     * Starts at 0 and is only read and written through getNum and setNum.
     */
    private int num = 0;
    /**
     * Null when the launching intent carries no hid extra.
     */
    private String hid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        frgName = getIntent().getStringExtra("fragment");
        hid = getIntent().getStringExtra("hid");
        loadFragment();
    }


    /**
     * Does nothing until loadFragment has set currentFragment, and does nothing for any index
     * other than 1, 3, 4, 5 or 6. Each fragment is created on first request and kept in its field.
     * Its letter tag lets switchFragment find it once it has been added.
     */
    public void switchFragment(int index) {
        if (currentFragment != null) {
            switch (index) {
                case 1:
                    if (stuHWGeneralFragment == null) {
                        stuHWGeneralFragment = new StuHWGeneralFragment();
                    }
                    switchFragment(stuHWGeneralFragment, "A");
                    break;
                case 3:
                    if (stuAlreadyParentFragment == null) {
                        stuAlreadyParentFragment = new StuAlreadyParentFragment();
                    }
                    switchFragment(stuAlreadyParentFragment, "B");
                    break;
                case 4:
                    if (stuQuestionExamFragment == null) {
                        stuQuestionExamFragment = new StuQuestionExamFragment();
                    }
                    switchFragment(stuQuestionExamFragment, "C");
                    break;
                case 5:
                    if (stuChallengeFragment == null) {
                        stuChallengeFragment = new StuChallengeFragment();
                    }
                    switchFragment(stuChallengeFragment, "D");
                    break;
                case 6:
                    if (stuChallGeralFragment == null) {
                        stuChallGeralFragment = new StuChallGeralFragment();
                    }
                    switchFragment(stuChallGeralFragment, "E");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces whatever is in edu_content rather than hiding it, which suits only the first
     * fragment. commitAllowingStateLoss lets the commit run even after state is saved, but the
     * change can then be lost if the activity is restored.
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.edu_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    private void loadFragment() {
        // The name must match one of these six exactly; a null or unknown name matches none of
        // them.
        if (changeFragment == null) {
            if (TextUtils.equals(frgName, "StuHWGeneralFragment")) {
                changeFragment = new StuHWGeneralFragment();
                currentFragment = changeFragment;
            } else if (TextUtils.equals(frgName, "StuAlreadyParentFragment")) {
                changeFragment = new StuAlreadyParentFragment();
                currentFragment = changeFragment;
            } else if (TextUtils.equals(frgName, "StuQuestionExamFragment")) {
                changeFragment = new StuQuestionExamFragment();
                currentFragment = changeFragment;
            } else if (TextUtils.equals(frgName, "StuChallengeFragment")) {
                changeFragment = new StuChallengeFragment();
                currentFragment = changeFragment;
            } else if (TextUtils.equals(frgName, "StuChallGeralFragment")) {
                changeFragment = new StuChallGeralFragment();
                currentFragment = changeFragment;
            } else if (TextUtils.equals(frgName, "MySchoolFragment")) {
                changeFragment = new MySchoolFragment();
                currentFragment = changeFragment;
            }
        }
        changeFragment(changeFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the process-wide InstancePlayer, if one exists, when the screen goes away.
        if(InstancePlayer.getInstance() != null){
            InstancePlayer.getInstance().release();
        }
    }

    /**
     * executePendingTransactions runs earlier commits first, so isAdded and findFragmentByTag see
     * fragments added by a previous switch. A fragment that is not yet present is added under its
     * tag, while an existing one is only shown, keeping its view and state. Either way the old
     * currentFragment is hidden, not removed.
     */
    private void switchFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fm.executePendingTransactions();
        if (!fragment.isAdded() && fm.findFragmentByTag(tag) == null) {
            transaction.hide(currentFragment).add(R.id.edu_content, fragment, tag).commitAllowingStateLoss();
        } else {
            transaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
        }
        // Recorded so the next switch hides this fragment.
        currentFragment = fragment;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
