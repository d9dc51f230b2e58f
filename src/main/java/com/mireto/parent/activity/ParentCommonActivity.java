package com.mireto.parent.activity;

import android.os.Bundle;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;

/**
 * 家长--作业/考试详情的容器 (extras from ChildHWFragment: fragment, hid, hwStatus, eid, recordId,
 * type, content). Its pages PaHWGeneralFragment and PaExamGeneralFragment are not hosted yet.
 */
public class ParentCommonActivity extends BaseActivity {
    private String eid, recordId, type, content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        eid = getIntent().getStringExtra("eid");
        recordId = getIntent().getStringExtra("recordId");
        type = getIntent().getStringExtra("type");
        content = getIntent().getStringExtra("content");
    }

    public String getEid() {
        return eid;
    }

    public String getRecordId() {
        return recordId;
    }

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
