/*
 * Groups homework items under one date and turns that date into display text.
 */
package com.mireto.parent.entity;

import android.text.TextUtils;

import com.mireto.common.utils.CalendarUtil;

import java.io.Serializable;
import java.util.List;

public class PaResponse implements Serializable {
    private static final long serialVersionUID = -686453405647539973L;

    // 日期
    private String date;
    /**
     * Raw List of HWPModel, so the generic type of each item goes unchecked.
     */
    private List<HWPModel> datas;

    // 日期
    public String getDate() {
        String s;
        // A date equal to CalendarUtil's current or previous date string becomes 今天 or 昨天, and any
        // other date is reformatted below.
        if (TextUtils.equals(CalendarUtil.getCurrentDate(), date)) {
            //  今天
            s = "今天";
        } else {
            if (TextUtils.equals(CalendarUtil.getYesterday(), date)) {
                //  昨天
                s = "昨天";
            } else {
                // 转化
                try {
                    // Splits on "-" and keeps the second and third pieces with a line break
                    // between them, so "Y-M-D" becomes "M月\nD日". A null date, or one with fewer
                    // than three pieces, throws, and the catch returns date unchanged.
                    String temp[] = date.split("-");
                    s = temp[1] + "月" + "\n" + temp[2] + "日";
                } catch (Exception e) {
                    e.printStackTrace();
                    s = date;
                }
            }
        }
        return s;
    }

    public List<HWPModel> getDatas() {
        return datas;
    }

    public void setDatas(List<HWPModel> datas) {
        this.datas = datas;
    }
}
