/*
 * Compares and formats date strings and splits the gap between two instants into days, hours,
 * minutes and seconds. The comparison methods rewrite slashes to dashes and parse with a new
 * SimpleDateFormat on each call, and any parse failure makes them return false. The string forms
 * of timeDifference parse "yyyy-MM-dd HH:mm:ss" text and hand the result to the Date-pair form,
 * which fills a SimpleTime; a parse failure there returns null. The formatting methods take an
 * optional formatter and fall back to "yyyy.MM.dd".
 */
package com.nornelio.client.mobile.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 关于日期的工具类
 *
 */
public final class DateUtils {
	/**
	 * 比较 时间 是否 大于 当前时间
	 * @param timeStr 被比较的字符串
	 * @return 大于当前 true ,反之 false
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean timeCompare(String timeStr){
		// Slash-separated input is turned into the dash form that the pattern below expects.
		if(timeStr.contains("/")){
			timeStr = timeStr.replace("/", "-");
		}
		boolean b = false ;
		try{
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 被比较的时间
			long a = df.parse(timeStr).getTime();
			// 当前时间
			long c = new Date().getTime();
			// 相减
			long d = a - c;
			// A time equal to now, to the millisecond, gives zero and still counts as true.
			if(d >= 0){
				b = true;
			}
		}catch(Exception e){
		}
		// Stays false when parsing throws, for example on text that does not match yyyy-MM-dd
		// HH:mm:ss.
		return b;
	}
	
	/**
	 * 比较 结束时间 是否 大于 开始时间
	 * @param stimeStr 开始时间
	 * @param etimeStr 结束时间
	 * @return 大于开始时间 true ,反之 false
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean timeCompare(String stimeStr,String etimeStr){
		if(stimeStr.contains("/")){
			stimeStr = stimeStr.replace("/", "-");
		}
		if(etimeStr.contains("/")){
			etimeStr = etimeStr.replace("/", "-");
		}
		boolean b = false ;
		try{
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 结束时间
			long a = df.parse(etimeStr).getTime();
			// 开始时间
			long c = df.parse(stimeStr).getTime();
			// 相减
			long d = a - c;
			// The test is strict: equal start and end times return false, unlike the one-argument
			// form's >= test.
			if(d > 0){
				b = true;
			}
		}catch(Exception e){
		}
		return b;
	}
	
	/**
	 * 比较 日期 是否 不早于 今天
	 * @param dateStr 被比较的字符串
	 * @return 不早于今天 true ,反之 false
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean dateCompare(String dateStr){
		if(dateStr.contains("/")){
			dateStr = dateStr.replace("/", "-");
		}
		boolean b = false ;
		try{
			// Now is formatted and then parsed back through this date-only pattern, which drops
			// today's time of day. A date equal to today therefore gives a difference of zero and
			// returns true.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// 被比较的时间
			long a = df.parse(dateStr).getTime();
			// 当前时间
			long c = df.parse(df.format(new Date())).getTime();
			// 相减
			long d = a - c;
			if (d >= 0) {
				b = true;
			}
		}catch(Exception e){
		}
		return b;
	}
	
	/**
	 * 获取当前时间的字符串
	 * @param tool 日期格式化工具类  默认输出yyyy.MM.dd
	 * @return
	 */
	public static String currentDate(SimpleDateFormat... tool) {
		Calendar cal = Calendar.getInstance();
		DateFormat df;
		// With no formatter argument or an empty array, a Locale.CHINA "yyyy.MM.dd" default is
		// used; when several are passed, only the first is read.
		if (QArrays.isEmpty(tool)) {
			df = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
		}
		else df = tool[0];

		return df.format(cal.getTime());
	}

	/**
	 * 获取days天后的日期的字符串
	 * @param days   天数, 为负数时表示之前的日期
	 * @param tool  SimpleDateFormat 默认yyyy.MM.dd
	 * @return 
	 */
	public static String getDateAfter(int days, SimpleDateFormat... tool) {
		Calendar cal = Calendar.getInstance();
		// The lenient Calendar rolls overflow into the next month: adding 3 to day 30 of a 31-day
		// month sets DATE to 33, which normalizes to the 2nd of the next month.
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + days);
		
		DateFormat df;
		if (QArrays.isEmpty(tool)) {
			df = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
		}
		else df = tool[0];
		return df.format(cal.getTime());
	}
	
	/**
	 * Holder for a broken-down duration; timeDifference writes its fields directly.
	 */
	public static class SimpleTime {
		private long day;
		private long hour;
		private long minute;
		private long second;
		public long getDay() {
			return day;
		}
		public void setDay(long day) {
			this.day = day;
		}
		public long getHour() {
			return hour;
		}
		public void setHour(long hour) {
			this.hour = hour;
		}
		public long getMinute() {
			return minute;
		}
		public void setMinute(long minute) {
			this.minute = minute;
		}
		public long getSecond() {
			return second;
		}
		public void setSecond(long second) {
			this.second = second;
		}
	}
	
	/**
	 * 返回 距离现在的时间 为SimpleTime对象
	 * @param lastDate
	 * @return
	 */
	public static SimpleTime timeDifference(Date lastDate) {
		// The difference is computed as now minus lastDate, so a past date gives positive fields.
		Date now = new Date();
		return timeDifference(lastDate, now);
	}
	
	public static SimpleTime timeDifference(String lastDate) {
		SimpleTime timeDifference = null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		try {
			// Returns null when lastDate does not match yyyy-MM-dd HH:mm:ss; the two-string form
			// below behaves the same way.
			timeDifference = timeDifference(df.parse(lastDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeDifference;
	}
	
	public static SimpleTime timeDifference(String beginDate, String endDate) {
		SimpleTime timeDifference = null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		try {
			Date begin = df.parse(beginDate);
			Date end = df.parse(endDate);
			timeDifference = timeDifference(begin, end);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeDifference;
	}
	
	/**
	 * 计算两个时间的差 返回SimpleTime对象
	 * @param begin
	 * @param end
	 * @return
	 */
	public static SimpleTime timeDifference(Date begin, Date end) {
		SimpleTime result = new SimpleTime();
		// 相差的秒数
		long distance = (end.getTime() - begin.getTime()) / 1000;
		
		// Integer division takes off whole units from largest to smallest, and milliseconds are
		// truncated by the division by 1000. For example, 90061 seconds gives 1 day (86400),
		// leaving 3661, which gives 1 hour, then 1 minute and 1 second. When end precedes begin,
		// every field comes out zero or negative.
		long day =  distance/(60*60*24);
		distance -=  day*60*60*24;
		
		long hour = distance/(60*60);
		distance -= hour*60*60;
		
		long min= distance/60;
		distance -= min*60;
		
		long second = distance;

		result.day = day;
		result.hour = hour;
		result.minute = min;
		result.second = second;
		
		return result;
	}
}
