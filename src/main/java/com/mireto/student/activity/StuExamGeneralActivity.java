/*
 * Hosts one exam fragment in a common container and chooses it from the "fragment" intent extra.
 * The fragment reads the exam id, content and record ids through this activity's getters and
 * setters. Results from request code 0 can replace the record id and the new-attempt flag.
 */
package com.mireto.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.student.fragment.StuExamGeneralFragment;
import com.mireto.student.fragment.StuQuestionExamFragment;

public class StuExamGeneralActivity extends BaseActivity {
    private StuExamGeneralFragment stuExamGeneralFragment;
    // 模拟考试页面
    private String eid, recordId,content,lastId,frgName;
    private int lastStatus;
    Fragment changeFragment;
    private boolean creatNew;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        frgName = getIntent().getStringExtra("fragment");
        eid = getIntent().getStringExtra("eid");
        recordId = getIntent().getStringExtra("recordId");
        content = getIntent().getStringExtra("content");
        lastId = recordId;
        loadFragment();

    }

    // 比较重要的方法，最后选中的索引和当前索引的切换处理
    public void switchFragment(int index) {
        if (currentFragment != null) {
            switch (index) {
                case 1:
                    if (stuExamGeneralFragment == null) {
                        stuExamGeneralFragment = new StuExamGeneralFragment();
                    }
                    switchFragment(stuExamGeneralFragment, "A");
                    break;
                default:
                    break;
            }
        }
    }

    private Fragment currentFragment;

    private void changeFragment(Fragment fragment) {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.edu_content, fragment);
        // Allows the commit even after the activity state has been saved, so the replace still
        // runs, at the cost of the change being lost if the state is later restored.
        ft.commitAllowingStateLoss();
    }

    private void loadFragment() {
        // `changeFragment` is created only once; a name other than the two known fragment names
        // leaves it null.
        if (changeFragment == null) {
            if (TextUtils.equals(frgName,"StuExamGeneralFragment")){
                changeFragment = new StuExamGeneralFragment();
                currentFragment = changeFragment;
            }else if (TextUtils.equals(frgName,"StuQuestionExamFragment")){
                changeFragment = new StuQuestionExamFragment();
                currentFragment = changeFragment;
            }
        }
        changeFragment(changeFragment);

    }

    private void switchFragment(Fragment to, String tag) {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // Runs pending transactions first so that `isAdded` and the tag lookup see every earlier
        // commit. Without it, the same fragment could be added twice.
        this.getSupportFragmentManager().executePendingTransactions();
        if (!to.isAdded()
                && this.getSupportFragmentManager().findFragmentByTag(tag) == null) {
            // A fragment that is not yet present is added under the tag; one already present is
            // only shown. The previous fragment is hidden, not removed, so its state is kept.
            fragmentTransaction.hide(currentFragment).add(R.id.edu_content, to, tag).commitAllowingStateLoss();
        } else {
            fragmentTransaction.hide(currentFragment).show(to).commitAllowingStateLoss();
        }
        currentFragment = to;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (InstancePlayer.getInstance() !=null){
            InstancePlayer.getInstance().release();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 0:
                // Only result code 101 changes the record id and the new-attempt flag; any other
                // result leaves both as they were.
                if (resultCode == 101){
                    recordId = data.getStringExtra("recordId");
                    creatNew = data.getBooleanExtra("creatNew",false);
                }
                break;
        }
    }

    public String getEid() {
        return eid;
    }


    public String getContent() {
        return content;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public int getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(int lastStatus) {
        this.lastStatus = lastStatus;
    }


    public boolean isCreatNew() {
        return creatNew;
    }

    public void setCreatNew(boolean creatNew) {
        this.creatNew = creatNew;
    }
}
