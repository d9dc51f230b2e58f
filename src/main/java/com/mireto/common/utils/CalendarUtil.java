/*
 * Turns the current time and Calendar shifts into text, building a new China-locale
 * SimpleDateFormat per call. Week and month ranges shift a Calendar, then format both ends joined
 * by "~".
 */
package com.mireto.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text: a day is "yyyy-MM-dd", a moment "yyyy-MM-dd HH:mm:ss", a range "from~to".
 */
public class CalendarUtil {
    private static final String DAY = "yyyy-MM-dd";
    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getCurrentDate() {
        return format(DAY, new Date());
    }

    public static String getCurrentDateTime() {
        return format(DAY_TIME, new Date());
    }

    public static String getYesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        return format(DAY, c.getTime());
    }

    /** Monday to Sunday of this week. */
    public static String getCurrentWeek() {
        return week(0);
    }

    public static String getLastWeek() {
        return week(-1);
    }

    private static String week(int offset) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.add(Calendar.WEEK_OF_YEAR, offset);
        // With Monday as first day, setting Monday moves back within the week. For example, on a
        // Wednesday it goes back two days, and on a Sunday six; the 6 added days then reach that
        // week's Sunday.
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String from = format(DAY, c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 6);
        return from + "~" + format(DAY, c.getTime());
    }

    /** First to last day of this month. */
    public static String getCurrentMonth() {
        return month(0);
    }

    public static String getLastMonth() {
        return month(-1);
    }

    private static String month(int offset) {
        Calendar c = Calendar.getInstance();
        // Moving to day 1 before shifting the month means no day such as the 31st needs clamping.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        String from = format(DAY, c.getTime());
        // `getActualMaximum` gives that month's real last day, for example 30 for April or 28/29
        // for February.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return from + "~" + format(DAY, c.getTime());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") as milliseconds; 0 when it does not parse.
     */
    public static long StringToLong(String date) {
        try {
            // Any text longer than the 10 characters of "yyyy-MM-dd" is parsed as date-time, for
            // example 19 characters; a null argument throws.
            String pattern = date.length() > DAY.length() ? DAY_TIME : DAY;
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * How long ago a moment (milliseconds as text) was: 刚刚, N分钟前, N小时前, 昨天, N天前, or its date.
     */
    public static String getTimeStateNew(String millis) {
        // The argument must be a whole number of milliseconds, or `parseLong` throws. The
        // difference is in seconds: 5400 gives "1小时前", 100000 gives "昨天", 259200 gives "3天前", and
        // 7 days or more gives the date. A future time gives a negative difference and so "刚刚".
        long time = Long.parseLong(millis);
        long diff = (System.currentTimeMillis() - time) / 1000;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 3600) {
            return diff / 3600 + "小时前";
        } else if (diff < 48 * 3600) {
            return "昨天";
        } else if (diff < 7 * 24 * 3600) {
            return diff / (24 * 3600) + "天前";
        }
        return format(DAY, new Date(time));
    }
}
