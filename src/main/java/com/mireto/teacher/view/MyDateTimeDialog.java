/*
 * Wraps a DateTimePicker in an AlertDialog whose title tracks the chosen date, keeping the
 * selection in mDate. Each picker change rewrites mDate and the title. The positive button passes
 * mDate's milliseconds to the registered OnDateTimeSetListener, while the negative button has no
 * listener and just closes the dialog.
 */
package com.mireto.teacher.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.format.DateUtils;

import java.util.Calendar;

public class MyDateTimeDialog implements DialogInterface.OnClickListener {

    private final AlertDialog alertDialog;
    private DateTimePicker mDateTimePicker;
    private Calendar mDate = Calendar.getInstance();
    private OnDateTimeSetListener mOnDateTimeSetListener;

    private final AlertDialog.Builder builder;
    private Context mContext;

    public interface OnDateTimeSetListener {
        void OnDateTimeSet(AlertDialog dialog, long date);
    }

    public MyDateTimeDialog(Context context, long date) {
        mContext = context;
        mDateTimePicker = new DateTimePicker(context, date);
        // API levels below 23 get the plain light dialog theme, later ones the alert variant.
        if (Build.VERSION.SDK_INT < 23) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        }

        mDateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(DateTimePicker view, int year, int month, int day, int hour, int minute) {
                mDate.set(Calendar.YEAR, year);
                mDate.set(Calendar.MONTH, month);
                mDate.set(Calendar.DAY_OF_MONTH, day);
                mDate.set(Calendar.HOUR_OF_DAY, hour);
                mDate.set(Calendar.MINUTE, minute);
                // Seconds are zeroed only on a change; if the user changes nothing, the reported
                // value keeps the seconds and milliseconds of the date passed in.
                mDate.set(Calendar.SECOND, 0);
                updateTitle(mDate.getTimeInMillis());
            }
        });

        builder.setView(mDateTimePicker);
        builder.setPositiveButton("确定", this);
        builder.setNegativeButton("取消", null);

        // mDate must hold the initial date before the first updateTitle call below.
        mDate.setTimeInMillis(date);
        alertDialog = builder.create();
        updateTitle(mDate.getTimeInMillis());
    }

    private void updateTitle(long date) {
        //标题显示日期、年份和星期
        int flag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
        alertDialog.setTitle(DateUtils.formatDateTime(mContext, date, flag));
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
        this.mOnDateTimeSetListener = callBack;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.mOnDateTimeSetListener != null) {
            this.mOnDateTimeSetListener.OnDateTimeSet(alertDialog, mDate.getTimeInMillis());
        }
    }

    public void show() {
        this.alertDialog.show();
    }


}
