/*
 * Static helpers that convert between epoch milliseconds and formatted strings, read the day,
 * month and year of an instant, and test whether an instant lies today or in the 24 hours before
 * today's start. They use the device's default time zone and locale. No method keeps state between
 * calls; each builds its own formatter or calendar.
 */
package com.nortalor.ysn.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class QXDateUtils {
    private static final String TAG = "QXDateUtils";

    // 毫秒转时间
    public static String formatMillisecondToTime(long millisecond, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date(millisecond));
    }

    // 时间转毫秒，解析失败返回0
    public static Long formatTimeToMillisecond(String time, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        long millisecond = 0;
        try {
            // Any exception is logged and leaves 0, whether the string does not fit the pattern or
            // an argument is null, so a result of 0 cannot be told apart from the epoch instant.
            millisecond = dateFormat.parse(time).getTime();
        } catch (Exception e) {
            QXLogUtils.w(TAG, "formatTimeToMillisecond() failed" + e.toString());
        }

        return millisecond;
    }

    /**
     * 是否是今天
     */
    public static boolean isToday(long millisecond) {
        return DateUtils.isToday(millisecond);
    }

    /**
     * 是否是昨天
     */
    public static boolean isYesterday(long millisecond) {
        // Milliseconds are not zeroed, so todayMillisecond keeps the current
        // millisecond-of-second, and the window is the 24 hours ending at that instant, both ends
        // included. Example: one hour before today's start gives differ 3600000, which lies within
        // 0..86400000, so the result is true.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
        calendar.set(GregorianCalendar.MINUTE, 0);
        calendar.set(GregorianCalendar.SECOND, 0);
        long todayMillisecond = calendar.getTimeInMillis();

        long differ = todayMillisecond - millisecond;
        return differ >= 0 && differ <= DateUtils.DAY_IN_MILLIS;
    }

    /**
     * 返回当前天0:00时间戳
     */
    public static long getCurrentDayZeroTimeMillisecond() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 返回日期号
     */
    public static int getDayOfMonth(long millisecond){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisecond);
        return calendar.get(Calendar.DATE);
    }

    /**
     * @Description: 获取对应月份
     * @return: int
     */
    public static int getMonth(long millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisecond);
        // Calendar months count from 0, so January reads 0 and is returned as 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * @Description: 获取对应年份
     * @return: int
     */
    public static int getYear(long millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisecond);
        return calendar.get(Calendar.YEAR);
    }
}
