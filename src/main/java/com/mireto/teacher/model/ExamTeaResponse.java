/*
 * Groups exam entries under one date string and turns that date into a short display label for a
 * date-grouped list.
 */
package com.mireto.teacher.model;

import android.text.TextUtils;

import com.mireto.common.utils.CalendarUtil;
import com.mireto.teacher.entity.examModel.ExamTeaModel;

import java.io.Serializable;
import java.util.List;

public class ExamTeaResponse implements Serializable{

    private static final long serialVersionUID = -686453405647539973L;

    private String date;
    private List<ExamTeaModel> datas;

    /**
     * Matches date against CalendarUtil's current and previous day strings to return 今天 or 昨天, so
     * it must use their format. Otherwise it splits on '-', so a value like Y-MM-DD gives MM月, a
     * line break, then DD日.
     */
    public String getDate() {
        String result="";
        if (TextUtils.equals(CalendarUtil.getCurrentDate(), date)){
            result="今天";
        }else if (TextUtils.equals(CalendarUtil.getYesterday(), date)){
            result="昨天";
        }else {
            // A null date, or one with fewer than three '-' parts, throws here and the raw date,
            // possibly null, is returned.
            try {
                String[] temp = date.split("-");
                result=temp[1]+"月\n"+temp[2]+"日";
            } catch (Exception e) {
                e.printStackTrace();
                result=date;
            }
        }
        return result;
    }

    public List<ExamTeaModel> getDatas() {
        return datas;
    }
}
