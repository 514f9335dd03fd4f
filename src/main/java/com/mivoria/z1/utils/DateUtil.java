/*
 * Turns "yyyy-MM-dd HH:mm:ss" timestamp strings into short labels relative to the current clock:
 * today, yesterday, month and day, or minutes and hours ago. It also formats epoch millisecond
 * values back into strings. Each public method builds its own SimpleDateFormat and Calendar
 * instances, so calls share no mutable state beyond the static pattern. Both getDateStr overloads
 * compare calendar fields of the parsed date against now and rely on isYesterday for the yesterday
 * branch.
 */
package com.mivoria.z1.utils;

import android.content.Context;

import com.mivoria.z1.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * Pattern used by every parser here and by getTimeStr; timeStamp2Date falls back to the same
     * pattern written out literally.
     */
    private static String DATE_FORMATE = "yyyy-MM-dd HH:mm:ss";

    /**
     * Returns a label taken from the context's resources: the today string when year, month and
     * day match now, the yesterday string when isYesterday holds, otherwise month and day joined
     * by the month and day resource strings. For example, "2024-03-05 08:00:00" seen on a later
     * date gives 3, the month text, 5, then the day text.
     */
    public static String getDateStr(Context context,String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMATE);
        //java.text.ParseException:Unparseable date
        Date date_1 = new Date();
        try {
            date_1 = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date_1);
        Date date_2 = new Date(System.currentTimeMillis());
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date_2);

        int year = calendar.get(Calendar.YEAR);
        int year2 = calendar2.get(Calendar.YEAR);

        int month = calendar.get(Calendar.MONTH);
        int month2 = calendar2.get(Calendar.MONTH);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int day2 = calendar2.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);//小时
        int hour2 = calendar2.get(Calendar.HOUR_OF_DAY);//小时

        int minute = calendar.get(Calendar.MINUTE);//分
        int minute2 = calendar2.get(Calendar.MINUTE);//分

        String dateStr = null;
        // The same-day test needs all three fields to match; a zero-based month is fine for
        // equality.
        if (year == year2 && month == month2 && day == day2) {
            dateStr = context.getString(R.string.todaystr);
        } else if(isYesterday(calendar, calendar2)) {
            dateStr = context.getString(R.string.yestodaystr);
        } else {
            // Calendar.MONTH is zero-based (January is 0), so one is added before display.
            month = month + 1;
            dateStr = month + context.getString(R.string.month) + day + context.getString(R.string.day);
        }

        return dateStr;
    }

    /**
     * Uses the same comparison as the overload above, but with fixed text: an empty string for
     * today, "昨天" for yesterday, "M-d" within the current year and "yyyy-M-d" otherwise. Numbers
     * are not zero-padded, so 2023-03-05 read during 2024 gives "2023-3-5".
     */
    public static String getDateStr(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMATE);
        //java.text.ParseException:Unparseable date
        Date date_1 = new Date();
        try {
            date_1 = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date_1);
        Date date_2 = new Date(System.currentTimeMillis());
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date_2);

        int year = calendar.get(Calendar.YEAR);
        int year2 = calendar2.get(Calendar.YEAR);

        int month = calendar.get(Calendar.MONTH);
        int month2 = calendar2.get(Calendar.MONTH);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int day2 = calendar2.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);//小时
        int hour2 = calendar2.get(Calendar.HOUR_OF_DAY);//小时

        int minute = calendar.get(Calendar.MINUTE);//分
        int minute2 = calendar2.get(Calendar.MINUTE);//分

        String dateStr = null;
        if (year == year2 && month == month2 && day == day2) {
            dateStr = "";
        } else if(isYesterday(calendar, calendar2)) {
            dateStr = "昨天";
        } else {
            month = month + 1;
            if (year == year2) {
                dateStr = month + "-" + day;
            } else {
                dateStr = year + "-" + month + "-" + day;
            }
        }

        return dateStr;
    }

    /**
     * Within the same calendar hour it formats minuteLater with minute2 - minute, and later on the
     * same day it formats hourLater with hour2 - hour. Otherwise it returns the clock time as
     * "H:mm". Differences come from raw fields, so 10:58 compared with 11:02 falls in the hour
     * branch with a value of 1.
     */
    public static String getHourMinute(Context context,String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMATE);
        //java.text.ParseException:Unparseable date
        Date date_1 = new Date();
        try {
            date_1 = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date_1);
        Date date_2 = new Date(System.currentTimeMillis());
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date_2);

        int year = calendar.get(Calendar.YEAR);
        int year2 = calendar2.get(Calendar.YEAR);

        int month = calendar.get(Calendar.MONTH);
        int month2 = calendar2.get(Calendar.MONTH);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int day2 = calendar2.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);//小时
        int hour2 = calendar2.get(Calendar.HOUR_OF_DAY);//小时

        int minute = calendar.get(Calendar.MINUTE);//分
        int minute2 = calendar2.get(Calendar.MINUTE);//分

        String dateStr = null;
        if (year == year2 && month == month2 && day == day2 && hour == hour2) {
            dateStr = context.getResources().getString(R.string.minuteLater, (minute2 - minute));
        } else if (year == year2 && month == month2 && day == day2) {
            dateStr = context.getResources().getString(R.string.hourLater,(hour2 - hour));
        } else {
            // A single-digit minute gets a leading zero, so 9 and 5 become "9:05"; hours are not
            // padded.
            if (String.valueOf(minute).length() == 1) {
                dateStr = hour + ":0" + minute;
            } else {
                dateStr = hour + ":" + minute;
            }
        }

        return dateStr;
    }

    /**
     * Formats the span from date1 to date2 as whole minutes and leftover seconds with prime marks.
     * For example, 00:00:00 to 00:02:05 is 125000 ms, which gives "2′5″". If either string fails
     * to parse, the result is "00′00″".
     */
    public static String getTimeDifference(String date1,String date2) {
        String dateStr;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMATE);

        try {
            //毫秒ms
            Date dateBegin = simpleDateFormat.parse(date1);
            Date dateEnd = simpleDateFormat.parse(date2);

            long diff = dateEnd.getTime() - dateBegin.getTime();

            // Integer division drops leftover milliseconds; a negative span gives negative parts
            // because Java division and remainder keep the sign.
            int minuteDiff = (int) (diff / (1000 * 60));
            int secondDiff = (int) (diff % (1000 * 60) / 1000);

            dateStr = minuteDiff + "′" + secondDiff + "″";
        } catch (ParseException e) {
            e.printStackTrace();
            dateStr = "00′00″";
        }

        return dateStr;
    }

    /**
     * Steps a copy of now back one day and compares year plus day-of-year, so Calendar handles
     * month and year boundaries. For example, when now is January 1, December 31 of the previous
     * year counts as yesterday.
     */
    private static boolean isYesterday(Calendar date, Calendar now) {
        // Cloned so that the caller's now calendar is not shifted by the add below.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        return date.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && date.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Formats an epoch millisecond value with the shared pattern in the default time zone.
     */
    public static String getTimeStr(long tickTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMATE);
        Date date = new Date(tickTime);

        String dateStr = simpleDateFormat.format(date);

        return dateStr;
    }

  /**
   * 将时间戳转换为时间
   */
  public static String timeStamp2Date(String seconds, String format) {
    // The string is parsed with Long.valueOf and passed to new Date, so it is read as epoch
    // milliseconds; non-numeric text throws NumberFormatException. Null, empty, or the literal
    // text "null" gives an empty string.
    if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
      return "";
    }
    if (format == null || format.isEmpty()) {
      format = "yyyy-MM-dd HH:mm:ss";
    }
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    return sdf.format(new Date(Long.valueOf(seconds)));
  }

}
