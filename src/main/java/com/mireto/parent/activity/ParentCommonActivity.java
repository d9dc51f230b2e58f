/*
 * Container activity that reads its extras into fields and places one fragment in
 * R.id.edu_content, chosen by the "fragment" extra. Public getters expose the fields. recordId can
 * also be replaced through its setter, and any later read then sees the new value.
 */
package com.mireto.parent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.parent.fragment.PaExamGeneralFragment;
import com.mireto.parent.fragment.PaHWGeneralFragment;

/**
 * 家长--作业/考试详情的容器 (extras from ChildHWFragment: fragment, hid, hwStatus, eid, recordId,
 * type, content). Hosts PaHWGeneralFragment or PaExamGeneralFragment, chosen by "fragment".
 */
public class ParentCommonActivity extends BaseActivity {
    private String hid, eid, recordId, type, content;
    private int hwStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        hid = getIntent().getStringExtra("hid");
        // Defaults to 0 when the extra is absent; the string extras are null when absent.
        hwStatus = getIntent().getIntExtra("hwStatus", 0);
        eid = getIntent().getStringExtra("eid");
        recordId = getIntent().getStringExtra("recordId");
        type = getIntent().getStringExtra("type");
        content = getIntent().getStringExtra("content");
        String frgName = getIntent().getStringExtra("fragment");
        Fragment fragment = null;
        // Only these two names are recognised; any other or missing value leaves the container
        // empty.
        if (TextUtils.equals(frgName, "PaHWGeneralFragment")) {
            fragment = new PaHWGeneralFragment();
        } else if (TextUtils.equals(frgName, "PaExamGeneralFragment")) {
            fragment = new PaExamGeneralFragment();
        }
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.edu_content, fragment);
            // commitAllowingStateLoss commits even after the state has been saved, but the
            // transaction is then not recorded in that saved state.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player when the container closes.
        if (InstancePlayer.getInstance() != null) {
            InstancePlayer.getInstance().release();
        }
    }

    public String getHid() {
        return hid;
    }

    public int getHwStatus() {
        return hwStatus;
    }

    public String getEid() {
        return eid;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * The only field with a setter; after it is called, getRecordId returns the new value instead
     * of the intent's.
     */
    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
