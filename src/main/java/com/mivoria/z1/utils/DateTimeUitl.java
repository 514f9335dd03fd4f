package com.mivoria.z1.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting.
 */
public class DateTimeUitl {

    /** "yyyy-MM-dd" of the given year, month (1-12) and day. */
    public static String formatDateFromInt(int year, int month, int day) {
        return String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
    }

    /** Now, in the given SimpleDateFormat pattern; "yyyy-MM-dd HH:mm:ss" when the pattern is unusable. */
    public static String getCurrentWithFormate(String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
        } catch (RuntimeException e) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time in epoch seconds. */
    public static String toTimeFullString(long epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(epochSeconds * 1000L));
    }

    /**
     * How long ago the second time (epoch ms) was, seen from the first: "刚刚", "5分钟前",
     * "2小时5分钟前", "3天2小时前".
     */
    public static String getDistanceTime(long now, long then) {
        long diff = Math.abs(now - then) / 1000L;
        long day = diff / 86400;
        long hour = diff % 86400 / 3600;
        long min = diff % 3600 / 60;
        if (day > 0) {
            return day + "天" + hour + "小时前";
        }
        if (hour > 0) {
            return hour + "小时" + min + "分钟前";
        }
        if (min > 0) {
            return min + "分钟前";
        }
        return "刚刚";
    }
}
