/*
 * Converts between millisecond timestamps, formatted date strings and relative Chinese
 * descriptions such as "3小时前" or "今天 08:30". millisToLifeString relies on millisToStringShort for
 * recent times, and on string2Millis and millisToStringDate to find the start of today and of this
 * year. switchTime instead works from two numeric-string timestamps, using fixed 30-day months and
 * 360-day years. Each call builds a new SimpleDateFormat, so no formatter state is shared between
 * calls.
 */
package com.drarilin.help.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {

    /**
     * Public and not final. oneDayMillis is computed from it once, when the class loads, so later
     * changes to this field do not reach oneDayMillis.
     */
    public static long oneHourMillis = 3600000;
    public static long oneDayMillis = 24 * oneHourMillis;

    /**
     * 毫秒转时间差
     *
     * @param millis  毫秒
     * @param isWhole 是否整个时间
     * @param isFormat 是否加0
     * @return 时间差
     */
    public static String millisToStringShort(long millis, boolean isWhole, boolean isFormat) {
        // With isWhole false, a zero hour or minute part stays empty, so anything under one minute
        // returns an empty string, which millisToLifeString relies on.
        String h = "";
        String m = "";

        if(isWhole){
            if(isFormat){
                h = "00小时";
            } else {
                h = "0小时";
            }

            if(isFormat){
                m = "00分钟";
            } else {
                m = "0分钟";
            }
        }

        long temp = millis;
        // Example: 3,720,000 ms gives 1 hour, and the remainder of 120,000 gives 2 minutes. That
        // is "01小时02分钟" with isFormat and "1小时2分钟" without it. Seconds are dropped, not rounded.
        if (temp / 3600000 > 0) {
            if(isFormat){
                if(temp / 3600000 < 10){
                    h = "0"+temp / 3600000;
                } else {
                    h = ""+temp / 3600000;
                }
            } else {
                h = ""+temp / 3600000;
            }

            h += "小时";
        }
        temp %= 3600000;
        if (temp / 60000 > 0) {
            if(isFormat){
                if(temp / 60000 < 10){
                    m = "0"+temp / 60000;
                } else {
                    m = ""+temp / 60000;
                }
            } else {
                m = ""+temp / 60000;
            }

            m += "分钟";
        }
        return h + m;
    }

    /**
     * 毫秒转时间
     *
     * @param millis 毫秒
     * @return 时间差
     */
    public static String millisToLifeString(long millis) {
        return millisToLifeString(millis, true);
    }

    /**
     * 毫秒转时间
     *
     * @param millis 毫秒
     * @param isShow 是否显示"xx前"
     * @return 时间差
     */
    public static String millisToLifeString(long millis, boolean isShow) {
        String lifeStr;
        long now = System.currentTimeMillis();
        // Formatting now as a date and parsing it back gives local midnight of today, the base for
        // the today, tomorrow and day-after ranges below.
        long today = string2Millis(millisToStringDate(now, "yyyy-MM-dd"), "yyyy-MM-dd");

        // Relative wording is used only for past times at most one hour old. Exactly one hour
        // gives "1小时前", and future times skip this branch.
        if (isShow && (now - millis <= oneHourMillis && now - millis > 0)) {
            lifeStr = millisToStringShort(now - millis, false, false);
            lifeStr = lifeStr.equals("") ? "1分钟内" : lifeStr + "前";
        } else if (millis >= today && millis < today + oneDayMillis) {
            lifeStr = "今天 " + millisToStringDate(millis, "HH:mm");
        } else if (millis >= today + oneDayMillis && millis < today + 2 * oneDayMillis) {
            lifeStr = "明天 " + millisToStringDate(millis, "HH:mm");
        } else if (millis >= today + 2 * oneDayMillis && millis < today + 3 * oneDayMillis) {
            lifeStr = "后天 " + millisToStringDate(millis, "HH:mm");
        } else {
            // Midnight of January 1 of the current year; times after it drop the year from the
            // output.
            long thisYear = string2Millis(millisToStringDate(now, "yyyy"), "yyyy");

            lifeStr = millis > thisYear ? millisToStringDate(millis, "MM月dd日 HH:mm") :
                    millisToStringDate(millis, "yyyy年MM月dd日 HH:mm");
        }
        return lifeStr;
    }

    /**
     * 格式化时间为毫秒
     *
     * @param str     时间字符串
     * @param pattern 格式
     * @return 毫秒
     */
    public static long string2Millis(String str, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // Stays 0, the epoch, when parsing fails, so callers get that value rather than an
        // exception.
        long millis = 0;
        try {
            millis = format.parse(str).getTime();
        } catch (ParseException e) {
            Log.e("TAG", e.getMessage());
        }
        return millis;
    }

    /**
     * 毫秒转格式化时间
     *
     * @param millis  毫秒
     * @param pattern 格式
     * @return 格式化后的时间
     */
    public static String millisToStringDate(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(millis));
    }

    /**
     * 将毫秒时间戳字符串转为年月日时分秒字符串
     */
    public static String getDateTime(String time) {
        // Long.valueOf throws NumberFormatException on a non-numeric string. The output uses the
        // default time zone.
        SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(Long.valueOf(time));;
        String t1 = format.format(d1);
        return t1;
    }

    /**
     * Same as getDateTime but keeps only month and day, as MM-dd.
     */
    public static String getDateTimeNoHMS(String time) {
        SimpleDateFormat format =  new SimpleDateFormat("MM-dd");
        Date d1 = new Date(Long.valueOf(time));;
        String t1 = format.format(d1);
        return t1;
    }

    // 将字符串转为时间戳
    public static long getLongTime(String dateTime) {
        Calendar c = Calendar.getInstance();
        try {
            // On a parse failure the calendar keeps the current time, so that is what gets
            // returned.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println("时间转化后的毫秒数为：" + c.getTimeInMillis());
        return c.getTimeInMillis();
    }

    // 将时间戳转为距离当前时间的描述
    public static String switchTime(String systemTime, String createdTime) {
        // Difference in whole seconds; both strings must hold numeric millisecond values.
        long between = (Long.valueOf(systemTime) - Long.valueOf(createdTime)) / 1000;


        // Years and months use fixed lengths of 360 and 30 days, so the day branch below only sees
        // 1 to 29 days.
        long year = between / (24 * 3600 * 30 * 12);
        if (year != 0) {
            return year == 1 ? "1年前" : year + "年前";
        }
        long month = between / (24 * 3600 * 30);
        if (month != 0) {
            return month == 1 ? "1个月前" : month + "个月前";
        }
        long day = between / (24 * 3600);
        if (day != 0) {
            if (day == 1) {
                return "1天前";
            } else {
                if (day < 7) {
                    return day + "天前";
                } else {
                    // Example: 10 days gives "1周前", and 20 days gives 20 / 7 = 2, so "2周前". 28 or
                    // 29 days give 4 weeks, which is shown as "1个月前".
                    if (day < 14) {
                        return "1周前";
                    } else {
                        day = day / 7;
                        if (day == 4) {
                            return "1个月前";
                        } else {
                            return day + "周前";
                        }
                    }
                }
            }
        }

        // Reached only when between is under one day, so the modulo leaves it unchanged; 7,500
        // seconds gives 2 hours.
        long hour = (between % (24 * 3600)) / 3600;
        if (hour != 0) {
            return hour == 1 ? "1小时前" : hour + "小时前";
        }
        // Example: 150 seconds gives 0 hours and 2 minutes, so "2分钟前". Under 60 seconds falls
        // through to "1分钟内".
        long minute = ((between % (24 * 3600)) % 3600) / 60;
        if (minute != 0) {
            return minute == 1 ? "1分钟前" : minute + "分钟前";
        }
        return "1分钟内";
    }

}
