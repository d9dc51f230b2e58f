/*
 * A PopupWindow whose cancleAll only dismisses it.
 */
package com.mireto.student.view;

import android.widget.PopupWindow;

/**
 * 录音评测弹窗：来电时（CustomPhoneStateListener）cancleAll 结束录音并关闭弹窗
 */
public class RecordPop extends PopupWindow {

    public void cancleAll() {
        dismiss();
    }
}
