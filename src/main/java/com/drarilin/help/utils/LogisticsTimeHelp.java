/*
 * Converts millisecond timestamps given as decimal strings to formatted dates, converts formatted
 * dates back to milliseconds, and renders the gap between two timestamps as a Chinese relative
 * phrase such as "3天前". Each call builds its own SimpleDateFormat, so no formatter is shared
 * between calls, and formatting and parsing use the device's default time zone.
 */
package com.drarilin.help.utils;

import com.jalmetec.framework.util.TimeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogisticsTimeHelp extends TimeHelper{
	
	/**
	 * 长度转化 毫秒 13位  -》具体时间 
	 * @param time
	 * @return 
	 */
	public static String getDateTime(String time){
		// Produces text such as "2020-01-31 08:05:09". Long.valueOf throws NumberFormatException
		// for null or non-numeric text.
		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		Date d1 = new Date(Long.valueOf(time)); 
		String t1= format.format(d1);
		return t1;
	}
	
    /**
	 * 长度转化 毫秒 13位  -》 月-日
	 * @param time
	 * @return 
	 */
	public static String getDateTimeNoHMS(String time){
		// Keeps only the month and day, for example "01-31". The year and the time of day are
		// dropped.
		SimpleDateFormat format =  new SimpleDateFormat("MM-dd"); 
		Date d1 = new Date(Long.valueOf(time)); 
		String t1= format.format(d1);
		return t1;
	}
	
	
	  /*
     * 将时间转换为时间戳
     */    
    public static long getLongTime(String dateTime){
    	// The Calendar starts at the current time. If parsing fails, the exception is only
    	// printed, and the current time is returned instead of the parsed one.
    	java.util.Calendar c=Calendar.getInstance();
    	
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	System.out.println("时间转化后的毫秒数为："+c.getTimeInMillis());
    	return c.getTimeInMillis();
    }
    
    public static String switchTime(String systemTime,String createdTime){
    	  // Works in whole seconds. Each unit below is tried from largest to smallest, and the
    	  // first nonzero one decides the phrase.
    	  long time = (Long.valueOf(systemTime) - Long.valueOf(createdTime)) / 1000;
          // A year is counted as 12 × 30 days, which is 31,104,000 s. For example, 40,000,000 s
          // gives 1, which returns "1年前".
          if (time / (12 * 30 * 24 * 60 * 60) != 0) {
              time = time / (12 * 30 * 24 * 60 * 60);
              if (time == 1) {
                  return "1年前";
              } else {
                  return time + "年前";
              }
          }
          // A month is counted as 30 days, which is 2,592,000 s. For example, 6,000,000 s gives 2,
          // which returns "2个月前".
          if (time / (30 * 24 * 60 * 60) != 0) {
              time = time / (30 * 24 * 60 * 60);
              if (time == 1) {
                  return "1个月前";
              } else {
                  return time + "个月前";
              }
          }
          // At this point the gap is under 30 days. One to 6 days are shown as days, 7 to 13 days
          // as "1周前", and 14 to 29 days as weeks. The exception is 28 and 29 days: there time/7 ==
          // 4, so "1个月前" is returned. For example, 20 days gives "2周前".
          if (time / (24 * 60 * 60) != 0) {
              time = time / (24 * 60 * 60);
              if (time == 1) {
                  return "1天前";
              } else if (time < 7) {
                  return time + "天前";
              } else if (time < 14) {
                  return "1周前";
              } else {
                  if (time / 7 == 4) {
                      return "1个月前";
                  }
                  return time / 7 + "周前";
              }
          }
          // The gap is under a day here, so the modulo leaves it unchanged. For example, 3,700 s
          // gives 1 hour, which returns "1小时前".
          if (time % (24 * 60 * 60) / (60 * 60) != 0) {
              time = (time % (24 * 60 * 60) / (60 * 60));
              if (time == 1) {
                  return "1小时前";
              } else {
                  return time + "小时前";
              }
          }
          // Whole minutes remain. For example, 150 s gives 2, which returns "2分钟前". Anything under
          // 60 s falls through to "1分钟内".
          if (time % (60 * 60) / 60 != 0) {
              time = time % (60 * 60) / 60;
              if (time == 1) {
                  return "1分钟前";
              } else {
                  return time + "分钟前";
              }
          }
          return "1分钟内";
    }
}
