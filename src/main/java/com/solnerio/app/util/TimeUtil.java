/*
 * Static helpers that turn clock times and date strings into display text, and compare date
 * strings with the current time. Each method builds its own SimpleDateFormat, so no formatter is
 * shared between calls, and all formats use the device's default time zone and locale. The day
 * checks compare whole days since the epoch with getTodayLong, and the minute checks compare
 * milliseconds with getTime. formatDisplayTime picks a relative label and hands older dates to
 * multiSendTimeToStr, which names weekdays through getWeekDayStr. Parse failures are printed and
 * become an empty string or false instead of being thrown.
 */
package com.solnerio.app.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	private static final String ZERO = "0";
	private static final String DIV = ":";

	/**
	 * 将小时分钟转为:分隔的时间
	 * 
	 * @param hour
	 * @param minute
	 * @return
	 */
	public static String castHourMinuteToTime(int hour, int minute) {
		// Each part is zero-padded to two digits, so hour 9 and minute 5 give "09:05".
		return castNumberToString(hour) + DIV + castNumberToString(minute);
	}

	public static String castNumberToString(int num) {
		// Any value under 10 gets one leading zero, so 7 becomes "07"; 10 and above are used as
		// they are.
		if (num < 10) {
			return ZERO + num;
		} else {
			return String.valueOf(num);
		}
	}

	/**
	 * Joins the two strings with ":" as given; unlike castHourMinuteToTime, no padding is applied.
	 */
	public static String addHourMinuteToTime(String hour, String minute) {
		return hour + DIV + minute;
	}
	public static String getYmdString(String date){
		// Parsing and then formatting with the same pattern normalises the input, so a one-digit
		// month or day comes back padded to two digits; a parse failure returns the empty string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String newDate = "";
		try {
			Date dt = formatter.parse(date);
			newDate = formatter.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		return newDate;
	}
	@SuppressLint("SimpleDateFormat")
	public static  String getTodayString()
	{  
			long       time     = System.currentTimeMillis();
			   SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd");
			   Date   d1=new Date(time); 
		 return df2.format(d1);
		 
	} 
	@SuppressLint("SimpleDateFormat")
	public static  boolean isTimeBigOrSameToday(String time)
	{ 
		boolean isBig =false;
		   
			SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd"); 
			try {
				Date d = df2.parse(time);
				  
				// The parsed value is local midnight, divided into whole 86,400,000 ms days since
				// the epoch, which is the same unit getTodayLong returns.
				long day=d.getTime()/(24*60*60*1000); 
				// getTodayLong is already one less than the current day count, so a date whose
				// count equals that value also passes.
				if(day>=getTodayLong()){
					isBig = true;
				}
				
				
			} catch (ParseException e) { 
				e.printStackTrace();
			}
			   
		 return isBig;
	} 
	@SuppressLint("SimpleDateFormat")
	public static  boolean isTimeBigCurrent(String time)
	{ 
		boolean isBig =false;
		// Null or empty input, as judged by StringUtil.isEmpty, returns false without parsing.
		if(!StringUtil.isEmpty(time)){ 
			SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date d = df2.parse(time); 
				long today=d.getTime();
				// True when the parsed minute is now or later; the input must include hours and
				// minutes, because a bare date fails to parse and gives false.
				if(today>=getTime()){
					isBig = true;
				} 
			} catch (ParseException e) { 
				e.printStackTrace();
			} 
		} 
		 return isBig;
	} 
	public static  boolean isTimeBigCurrent2(String time)
	{ 
		boolean isBig =false;
		if(!StringUtil.isEmpty(time)){ 
			SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date d = df2.parse(time); 
				long today=d.getTime();
				// Requires at least ten minutes (600,000 ms) of lead: a time 9 minutes ahead gives
				// false, and 11 minutes ahead gives true.
				if(today>=getTime()+10*60*1000){
					isBig = true;
				} 
			} catch (ParseException e) { 
				e.printStackTrace();
			} 
		} 
		 return isBig;
	} 
	
	public static  boolean isTimeBigToday(String time)
	{
		 boolean isTodayBigTime =false;
	 if(time!=null){
		  
		SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		try {
			d = df2.parse(time);
			long day=d.getTime()/(24*60*60*1000); 
			// The comparison is strictly greater, unlike isTimeBigOrSameToday, so a date whose
			// count equals getTodayLong gives false here.
			if(day>getTodayLong()){
				isTodayBigTime = true;
			}
		 
		} catch (ParseException e) { 
			e.printStackTrace();
		} 	 
	 }
		 return isTodayBigTime;
	} 
	  
	 public static  long getTodayLong()
	 {  
		 // Whole UTC days since the epoch, minus one; with 86,400,000 ms per day, a clock reading
		 // of 3 days plus an hour gives 2.
		 return (System.currentTimeMillis()/(24*60*60*1000))-1; 
	 }	
	
	 public static  String getToday()
	 {  
			long       time     = System.currentTimeMillis();
			   SimpleDateFormat df2=new SimpleDateFormat("yyyy年MM月dd日");
			   Date   d1=new Date(time); 
		 return df2.format(d1);
	 }	
	  
	public static long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	public static long getTime() {
		return System.currentTimeMillis();
	}

	public static String getCurrentDay(String type) {
		long time = getTime();
		// type is a SimpleDateFormat pattern; an invalid pattern makes the constructor throw
		// IllegalArgumentException.
		SimpleDateFormat df2 = new SimpleDateFormat(type);
		Date d1 = new Date(time);
		return df2.format(d1);
	}

	/**
	 * 格式化显示时间
	 * @param date_str 时间字符串
	 * @param simpleTime  时间格式。例如：yyyy-MM-dd HH:mm:ss 或 yyyy/MM/dd HH:mm:ss
	 * @return
	 */
	public static String formatDisplayTime(String date_str, String simpleTime) {
		String result = "";
		int tMin = 60 * 1000;
		int tHour = 60 * tMin;
		int tDay = 24 * tHour;
		if (null == date_str) {
			return result;
		}
		// Slashes become dashes before parsing, so the input is matched against the pattern in its
		// dashed form.
		date_str = date_str.replace("/", "-");

		try {
			String fmt = "yyyy-MM-dd HH:mm:ss";
			if (simpleTime != null) {
				fmt = simpleTime;
			}
			SimpleDateFormat sdf = new SimpleDateFormat(fmt);
			Date date = sdf.parse(date_str); // 目标时间
			Date curDate = new Date(); // 当前时间
			SimpleDateFormat yearSdf = new SimpleDateFormat(("yyyy"));
			SimpleDateFormat fmtsdf = new SimpleDateFormat("yyyy-MM-dd");
			String curYearStr = yearSdf.format(curDate);
			// Formatting now as "yyyy" and parsing it back gives midnight on the first day of the
			// current year.
			Date thisYear = yearSdf.parse(curYearStr);
			thisYear = new Date(thisYear.getTime());
			String curDateStr = fmtsdf.format(curDate);
			// 今天零点
			Date todayStart = new Date(fmtsdf.parse(curDateStr).getTime());
			Date befDate = new Date(todayStart.getTime() - tDay);
			if (null == date) {
				return result;
			}

			SimpleDateFormat todaySdf = new SimpleDateFormat("MM月dd日");

			// diff is positive when the target lies in the past; a future time gives a negative
			// diff, which lands in the "刚刚" branch.
			long diff = curDate.getTime() - date.getTime();
			// Branch order matters: anything before this year gets the full date. Then come under
			// a minute, under an hour and hours earlier today, then yesterday, and only the rest
			// go to multiSendTimeToStr.
			if (date.before(thisYear)) {
				SimpleDateFormat yearTime = new SimpleDateFormat("yyyy年MM月dd日");
				result = yearTime.format(date);
			} else if (diff < tMin) {
				result = "刚刚";
			} else if (diff < tHour) {
				// diff / tMin is integer division, so the value is truncated before Math.ceil
				// runs: 150,000 ms gives 2.
				result = (int) Math.ceil(diff / tMin) + "分钟前";
			} else if (diff < tDay && date.after(todayStart)) {
				result = (int) Math.ceil(diff / tHour) + "小时前";
			} else if (date.after(befDate) && date.before(todayStart)) {
				SimpleDateFormat thisTime = new SimpleDateFormat("HH:mm");
				result = "昨天" + "  " + thisTime.format(date);
			} else {
				// Passes seconds; the 10-digit check in multiSendTimeToStr scales them back to
				// milliseconds.
				result = multiSendTimeToStr(date.getTime() / 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取发表时间  日期转换为指定转换
	 * 
	 * @param timeStamp  时间戳
	 * @return
	 */
	public static String multiSendTimeToStr(long timeStamp) {
		// Zero is treated as no time and gives an empty string.
		if (timeStamp == 0) {
			return "";
		}

		Calendar inputTime = Calendar.getInstance();
		String temp = timeStamp + "";
		// 10位为秒级时间戳
		if (temp.length() == 10) {
			inputTime.setTimeInMillis(timeStamp * 1000);
		} else {
			inputTime.setTimeInMillis(timeStamp);
		}
		Date currenTimeZone = inputTime.getTime();
		Calendar calendar = Calendar.getInstance();
		// calendar becomes today's local midnight; each later step moves this boundary back and
		// checks whether the input lies after it.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.before(inputTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			return sdf.format(currenTimeZone);// 今天
		}
		// An input between yesterday's midnight and today's midnight gets only the word for
		// yesterday, with no time.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		if (calendar.before(inputTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			return "昨天";
		}
		// The boundary is now six days before today's midnight; inputs from then until yesterday
		// are shown by weekday name.
		calendar.add(Calendar.DATE, -5);
		if (calendar.before(inputTime)) {
			return getWeekDayStr(inputTime.get(Calendar.DAY_OF_WEEK));
		}
		// Moves the boundary to the first day of the current year: earlier dates in this year show
		// month/day and time, and older ones also show the year.
		calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, 0);
		if (calendar.before(inputTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("M/d ");
			String temp1 = sdf.format(currenTimeZone);
			sdf = new SimpleDateFormat("HH:mm");
			String temp2 = sdf.format(currenTimeZone);
			return temp1 + temp2;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d ");
		String temp1 = sdf.format(currenTimeZone);
		sdf = new SimpleDateFormat("HH:mm");
		String temp2 = sdf.format(currenTimeZone);
		return temp1 + temp2;
	}

	/**
	 * 获取星期几
	 * 
	 * @param indexOfWeek  1-7 
	 * @return
	 */
	public static String getWeekDayStr(int indexOfWeek) {
		String weekDayStr = "";
		// Expects Calendar.DAY_OF_WEEK values, Sunday = 1 through Saturday = 7; any other value
		// returns the empty string.
		switch (indexOfWeek) {
		case Calendar.SUNDAY:
			weekDayStr = "星期日";
			break;

		case Calendar.MONDAY:
			weekDayStr = "星期一";
			break;

		case Calendar.TUESDAY:
			weekDayStr = "星期二";
			break;

		case Calendar.WEDNESDAY:
			weekDayStr = "星期三";
			break;

		case Calendar.THURSDAY:
			weekDayStr = "星期四";
			break;

		case Calendar.FRIDAY:
			weekDayStr = "星期五";
			break;

		case Calendar.SATURDAY:
			weekDayStr = "星期六";
			break;

		default:
			break;
		}
		return weekDayStr;
	}

}
