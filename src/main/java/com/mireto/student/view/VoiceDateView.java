/*
 * Pops up a picker with four choices: day, week, month and year. In the constructor, the TextView
 * at IDS[i] is wired to report TYPES[i]. A tap closes the popup first and then passes the type
 * string to the listener, if one is set. setCheck gives the matching item the primary colour and
 * every other item fontBlack; a type that matches none leaves all four in fontBlack. TYPES and IDS
 * are paired by index, so they must keep the same order and length.
 */
package com.mireto.student.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.callback.TextCallBackListener;

/**
 * 平均分的统计时段：日/周/月/年，选中后回调 day、week、month 或 year
 */
public class VoiceDateView extends PopupWindow {
    private static final String[] TYPES = {"day", "week", "month", "year"};
    private static final int[] IDS = {R.id.edu_v_date_day, R.id.edu_v_date_week, R.id.edu_v_date_month, R.id.edu_v_date_year};
    private TextView[] items = new TextView[TYPES.length];
    private Activity act;
    private TextCallBackListener callback;

    public VoiceDateView(Activity act) {
        super(LayoutInflater.from(act).inflate(R.layout.edu_v_voice_date, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.act = act;
        // A transparent background together with outside-touchable lets a tap outside the popup
        // close it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        for (int i = 0; i < TYPES.length; i++) {
            // Copied into a final local so each anonymous listener keeps its own value; for
            // example, the third item always reports "month".
            final String type = TYPES[i];
            items[i] = getContentView().findViewById(IDS[i]);
            items[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (callback != null) {
                        callback.onSuccess(type);
                    }
                }
            });
        }
    }

    /** 选中的时段显示为主色 */
    public void setCheck(String type) {
        for (int i = 0; i < TYPES.length; i++) {
            items[i].setTextColor(ContextCompat.getColor(act, TextUtils.equals(type, TYPES[i]) ? R.color.primaryColor : R.color.fontBlack));
        }
    }

    public void setCallBackListener(TextCallBackListener callback) {
        this.callback = callback;
    }
}
