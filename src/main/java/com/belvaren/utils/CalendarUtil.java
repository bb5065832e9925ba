package com.belvaren.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtil {

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" or Unix seconds) as
     * people say it: 刚刚, N分钟前, N小时前, 昨天, N天前 (up to a week), then the date. Text that is
     * none of these comes back as it is; null gives "".
     */
    public static String friendlyTime(String time) {
        if (time == null) {
            return "";
        }
        Date date = parse(time.trim());
        if (date == null) {
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        long day = 24 * 60 * 60 * 1000L;
        if (date.getTime() >= dayStart) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        if (date.getTime() >= dayStart - day) {
            return "昨天";
        }
        if (date.getTime() >= dayStart - 7 * day) {
            return ((dayStart - date.getTime()) / day + 1) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static Date parse(String time) {
        if (time.matches("\\d{9,11}")) {
            return new Date(Long.parseLong(time) * 1000L);
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
                f.setLenient(false);
                return f.parse(time);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }
}
