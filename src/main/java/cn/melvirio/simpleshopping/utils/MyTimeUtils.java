/*
 * Parses server time strings and checks the current local time against a weekly or monthly window
 * given as a day plus start and end times of day. Both checks share isInTime, which compares
 * seconds since midnight and rejects a window whose bounds fail to parse; the description helpers
 * format the same inputs for display.
 */
package cn.melvirio.simpleshopping.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 抢红包（每周lottey_Week那天）与抽大奖（每月wheel_ben_time那一日）的时间判断
 * 服务器时间格式：yyyy-MM-dd HH:mm:ss；星期：1周一 … 7周日
 */
public class MyTimeUtils {
	private static final String[] WEEK_NAMES = { "一", "二", "三", "四", "五",
			"六", "日" };

	private static Date parse(String dateTime) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.parse(dateTime.trim());
	}

	/**
	 * 日期中的几号，无法解析时为0
	 */
	public static int getMonthDay(String dateTime) {
		try {
			Calendar c = Calendar.getInstance();
			// Only the date part is read, so any time after it is ignored.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US)
					.parse(dateTime.trim()));
			return c.get(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 日期中的时间部分 HH:mm:ss，没有时为""
	 */
	public static String getJustTime(String dateTime) {
		try {
			return new SimpleDateFormat("HH:mm:ss", Locale.US)
					.format(parse(dateTime));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 现在是否在抢红包时间内（每周weekDay，start至end）
	 */
	public static boolean isYaoyiYaoTime(int weekDay, String start, String end) {
		Calendar now = Calendar.getInstance();
		// Converts Calendar's Sunday=1 to Saturday=7 into Monday=1 to Sunday=7; e.g. Monday 2
		// gives (2+5)%7+1=1 and Sunday 1 gives (1+5)%7+1=7.
		int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		return today == weekDay && isInTime(now, start, end);
	}

	/**
	 * 现在是否在抽奖时间内（每月monthDay日，start至end）
	 */
	public static boolean isChoujiangTime(int monthDay, String start, String end) {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.DAY_OF_MONTH) == monthDay
				&& isInTime(now, start, end);
	}

	/**
	 * 抢红包时间说明，如"每周三 20:00"
	 */
	public static String getTimeByWeekDay(int weekDay, String start) {
		if (weekDay < 1 || weekDay > 7) {
			return "";
		}
		return "每周" + WEEK_NAMES[weekDay - 1] + " " + shortTime(start);
	}

	/**
	 * 抽大奖时间说明，如"每月15日 20:00"
	 */
	public static String getTimeByMonthDay(int monthDay, String start) {
		return "每月" + monthDay + "日 " + shortTime(start);
	}

	private static String shortTime(String time) {
		// Keeps HH:mm, e.g. 20:00:00 becomes 20:00.
		return time.length() > 5 ? time.substring(0, 5) : time;
	}

	private static boolean isInTime(Calendar now, String start, String end) {
		int s = seconds(start);
		int e = seconds(end);
		if (s < 0 || e < 0) {
			return false;
		}
		int n = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE)
				* 60 + now.get(Calendar.SECOND);
		// Both ends are inclusive, and a window whose end is before its start never matches, so it
		// cannot span midnight.
		return n >= s && n <= e;
	}

	/** HH:mm:ss 转为当天秒数，格式不对时为-1 */
	private static int seconds(String time) {
		try {
			String[] parts = time.split(":");
			// The seconds part is optional, e.g. 8:30 gives 30600; fewer than two parts throws and
			// yields -1.
			int sec = Integer.parseInt(parts[0].trim()) * 3600
					+ Integer.parseInt(parts[1].trim()) * 60;
			if (parts.length > 2) {
				sec += Integer.parseInt(parts[2].trim());
			}
			return sec;
		} catch (Exception e) {
			return -1;
		}
	}
}
