/*
 * Formats and parses wall-clock times for display. It covers current or day-offset dates as text,
 * parsing of "yyyy-MM-dd HH:mm:ss" strings, and Chinese-labelled labels for today, yesterday, a
 * day this year or a full date, optionally wrapped in an HTML font tag. String inputs go through
 * ConvertToDate, which yields null on bad text, and the Date overloads then branch on year, month
 * and day compared with the current clock through the deprecated Date getters, so those
 * comparisons use the device's default time zone. No state is shared; every call builds its own
 * SimpleDateFormat and Calendar.
 */
package com.briravio.common.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	/**
	 * Returns now as "yyyy-MM-dd" when isDate is true, otherwise with "HH:mm:ss" appended, in the
	 * default time zone.
	 */
	public static String getCurrentDate(boolean isDate) {
		Date today = new Date();
		SimpleDateFormat dateFormat;
		if (isDate) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		} else {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.CHINA);
		}
		return dateFormat.format(today);
	}

	/**
	 * @methodsName:获取i天后日期
	 */
	public static String getCurrentDate(boolean isDate, int i) {
		// Shifts by i whole 24-hour spans in milliseconds; the 1000L keeps the product in long
		// arithmetic, e.g. i=1 adds 86,400,000 ms and a negative i goes back.
		Date today = new Date(System.currentTimeMillis() + 1000L * 60 * 60 * 24
				* i);

		SimpleDateFormat dateFormat;
		if (isDate) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		} else {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.CHINA);
		}
		return dateFormat.format(today);
	}

	/**
	 * @methodsName: 获取一周日期
	 */
	public static String getWeekDate(int value) {
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		// Moves within the current week to the given Calendar day, where 1 is Sunday and 7 is
		// Saturday; the time of day is kept but not printed.
		cal.set(Calendar.DAY_OF_WEEK, value);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(cal.getTime());
	}

	/**
	 * @methodsName: 返回 当前月 第一天
	 */
	public static String getMonthFirstDay() {
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		// Only year and month come from the clock; the literal "01" supplies the day, so in March
		// the result ends with "-03-01".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-");
		return sdf.format(cal.getTime()) + "01";
	}

	/**
	 * @methodsName: 时间 值 转换
	 */
	public static Date ConvertToDate(String str) {
		Date date = null;

		// Text must match up to the seconds, and anything after them is ignored; text with only a
		// date part fails, the stack trace is printed and null is returned, so callers must check
		// for null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * @methodsName:时间转换2
	 */
	public static String getTimeStr2(String strTime, boolean isHtmlFormat) {
		Date date = ConvertToDate(strTime);
		// A time that does not parse shows as "", as in getTimeStr.
		if (date == null) {
			return "";
		}
		return getTimeStr2(date, isHtmlFormat);
	}

	/**
	 * date must not be null, since its year is read at once; the String overload filters null
	 * first.
	 */
	public static String getTimeStr2(Date date, boolean isHtmlFormat) {

		String strResult = "";

		Date today = new Date();
		// Same calendar day as now gives the 今天 label with weekday and getHHMM time, in red when
		// HTML is requested.
		if (today.getYear() == date.getYear()
				&& today.getMonth() == date.getMonth()
				&& today.getDate() == date.getDate()) {
			strResult = "今天(周" + getWeekOfDate(date) + ") "
					+ getHHMM(date.getHours(), date.getMinutes());

			if (isHtmlFormat) {
				strResult = "<font color=red>" + strResult + "</font>";
			}
		} else {
			// Yesterday is found by subtracting one calendar day from now, so on the first of a
			// month it compares against the last day of the previous month.
			Calendar calendar = new GregorianCalendar();

			calendar.setTime(today); // 把当前时间赋给日历
			calendar.add(calendar.DATE, -1); // 设置为前一天
			Date yestdate = calendar.getTime(); // 得到前一天的时间

			if (yestdate.getYear() == date.getYear()
					&& yestdate.getMonth() == date.getMonth()
					&& yestdate.getDate() == date.getDate()) {
				strResult = "昨天(周" + getWeekOfDate(date) + ") "
						+ getHHMM(date.getHours(), date.getMinutes());
				if (isHtmlFormat) {
					strResult = "<font color=#0070d9>" + strResult
							+ "</font>";
				}
			} else {
				// Older dates in the current year show month, day and weekday; the pattern already
				// ends in a space and another is added before the time, giving two spaces. Earlier
				// years show the full numeric date.
				if (date.getYear() == today.getYear()) {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"MM月dd日(周" + getWeekOfDate(date) + ") ",
							Locale.ENGLISH);
					strResult = dateFormat.format(date) + " "
							+ getHHMM(date.getHours(), date.getMinutes());
				} else {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd", Locale.ENGLISH);
					strResult = dateFormat.format(date) + " "
							+ getHHMM(date.getHours(), date.getMinutes());
				}
			}
		}

		return strResult;
	}

	/**
	 * @methodsName:时间转换
	 */
	public static String getDateNo1900(String datetime) {
		Date date = ConvertToDate(datetime);

		String strResult = "";

		// A time that does not parse or a parsed year of 1900 yields ""; any other year returns
		// the input text unchanged.
		if (date == null || getYear(date.getYear()) == 1900) {
			strResult = "";
		} else {
			strResult = datetime;
		}
		return strResult;
	}

	/**
	 * Converts a Date.getYear value, counted from 1900, to a calendar year, e.g. 100 becomes 2000.
	 */
	public static int getYear(int year) {
		return year + 1900;
	}

	/**
	 * Builds a compact time: 9:00 gives "9点", 14:30 gives "14:30", 9:05 gives "9:5" since minutes
	 * are not padded, 0:05 gives "0点5分", and exact midnight gives "".
	 */
	private static String getHHMM(int hour, int minutes) {
		String strResult = "";

		if (hour != 0 && minutes == 0) {
			strResult = hour + "点";
		} else if (hour != 0 && minutes != 0) {
			strResult = hour + ":" + minutes;
		} else if (hour == 0 && minutes != 0) {
			strResult = "0点" + minutes + "分";
		} else {
			strResult = "";
		}

		return strResult;
	}

	public static String getTimeStr(String strTime, boolean isHtmlFormat) {
		Date date = ConvertToDate(strTime);
		return getTimeStr(date, isHtmlFormat);
	}

	/**
	 * @methodsName:时间转换
	 */
	public static String getTimeStr(Date date, boolean isHtmlFormat) {
		String strResult = "";

		// Null or a year of 1900 yields ""; days other than today follow the same yesterday,
		// same-year and other-year rules as getTimeStr2.
		if (date == null) {
			strResult = "";
		} else if (getYear(date.getYear()) == 1900) {
			strResult = "";
		} else {
			Date today = new Date();
			if (today.getYear() == date.getYear()
					&& today.getMonth() == date.getMonth()
					&& today.getDate() == date.getDate()) {
				// Prints to standard output, not the Android log.
				System.out.println("today:" + today.getDate() + "，date:"
						+ date.getDate());
				// 比较时分秒
				long span = today.getTime() - date.getTime();
				// A time later than now on the same day gives a negative span, so it is forced to
				// one second and reads "1秒前".
				if (span < 0){
					span = 1000;
				}
				// Span is now minus date in milliseconds and division truncates, e.g. 125,000 ms
				// gives "2分钟前" and 3 hours 20 minutes gives "3小时前".
				if (span < 60 * 1000) {
					strResult = span / 1000 + "秒前";
				} else if (span < 60 * 60 * 1000) {
					strResult = span / (60 * 1000) + "分钟前";
				} else {
					strResult = span / (60 * 60 * 1000) + "小时前";
				}

				if (isHtmlFormat) {
					strResult = "<font color=red>" + strResult + "</font>";
				}
			} else {
				Calendar calendar = new GregorianCalendar();

				calendar.setTime(today); // 把当前时间赋给日历
				calendar.add(Calendar.DATE, -1); // 设置为前一天
				Date yestdate = calendar.getTime(); // 得到前一天的时间

				if (yestdate.getYear() == date.getYear()
						&& yestdate.getMonth() == date.getMonth()
						&& yestdate.getDate() == date.getDate()) {
					strResult = "昨天(周" + getWeekOfDate(date) + ") "
							+ getHHMM(date.getHours(), date.getMinutes());
					if (isHtmlFormat) {
						strResult = "<font color=#0070d9>" + strResult
								+ "</font>";
					}
				} else {
					if (date.getYear() == today.getYear()) {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"MM月dd日(周" + getWeekOfDate(date) + ") ",
								Locale.ENGLISH);
						strResult = dateFormat.format(date) + " "
								+ getHHMM(date.getHours(), date.getMinutes());
					} else {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.ENGLISH);
						strResult = dateFormat.format(date) + " "
								+ getHHMM(date.getHours(), date.getMinutes());
					}
				}
			}
		}

		return strResult;
	}

	public static String getExactTime(Date date, boolean isHtmlFormat) {
		String strResult = "";

		// Null or a year of 1900 yields "", as in getTimeStr.
		if (date == null) {
			strResult = "";
		} else if (getYear(date.getYear()) == 1900) {
			strResult = "";
		} else {
			Date today = new Date();
			if (today.getYear() == date.getYear()
					&& today.getMonth() == date.getMonth()
					&& today.getDate() == date.getDate()) {
				System.out.println("today:" + today.getDate() + "，date:"
						+ date.getDate());
				long l = today.getTime() - date.getTime();
				// Today is shown as a zero-padded 24-hour "HH:mm" clock time rather than as
				// elapsed time; other days use getHHMM.
				strResult = "今天(周" + getWeekOfDate(date) + ") "
						+ new SimpleDateFormat("HH:mm").format(date);
				if (isHtmlFormat) {
					strResult = "<font color=red>" + strResult + "</font>";
				}
			} else {
				Calendar calendar = new GregorianCalendar();

				calendar.setTime(today); // 把当前时间赋给日历
				calendar.add(calendar.DATE, -1); // 设置为前一天
				Date yestdate = calendar.getTime(); // 得到前一天的时间

				if (yestdate.getYear() == date.getYear()
						&& yestdate.getMonth() == date.getMonth()
						&& yestdate.getDate() == date.getDate()) {
					strResult = "昨天(周" + getWeekOfDate(date) + ") "
							+ getHHMM(date.getHours(), date.getMinutes());
					if (isHtmlFormat) {
						strResult = "<font color=#0070d9>" + strResult
								+ "</font>";
					}
				} else {
					if (date.getYear() == today.getYear()) {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"MM月dd日(周" + getWeekOfDate(date) + ") ",
								Locale.ENGLISH);
						strResult = dateFormat.format(date) + " "
								+ getHHMM(date.getHours(), date.getMinutes());
					} else {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.ENGLISH);
						strResult = dateFormat.format(date) + " "
								+ getHHMM(date.getHours(), date.getMinutes());
					}
				}
			}
		}
		return strResult;
	}

	public static String getTimeStr(long date) {
		// Treats the argument as epoch milliseconds and never adds HTML.
		return getTimeStr(new Date(date), false);
	}

	/**
	 * Instance method, so it needs a TimeUtil object; it writes at info level to the Android log
	 * with a fixed tag and prefix.
	 */
	void log(String msg) {
		Log.i("kehu51", "TimeCalculator--" + msg);
	}

	/**
	 * @methodsName: 根据时间得到周几
	 */
	public static String getWeekOfDate(Date dt) {
		String[] weekDays = { "日", "一", "二", "三", "四", "五", "六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
		// weekDays directly, e.g. Wednesday is 4 and yields "三".
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return weekDays[w];
	}

	/**
	 * 此函数返回时间间隔,单位为天
	 * 
	 * @param fromDate
	 *            起始时间
	 * @param toDate
	 *            结束时间
	 **/
	public static int getDateDiff_Day(Date fromDate, Date toDate) {
		// Both ends are cut to local midnight before subtracting, so only calendar days count:
		// 23:59 on one day to 00:01 on the next gives 1. The result is negative when toDate is
		// earlier.
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(fromDate);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);

		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(toDate);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);

		int dateDiff = (int) ((toCalendar.getTime().getTime() - fromCalendar
				.getTime().getTime()) / (1000 * 60 * 60 * 24));

		return dateDiff;
	}

	/**
	 * 获取相对当天偏移若干天的星期
	 * 
	 * @param i
	 *            偏移天数：0:当天；1：之后一天
	 */
	public static String getWeeks(int i) {
		String weekStr = null;

		Calendar cal = Calendar.getInstance();

		// The weekday is read in GMT+8 whatever the device zone, unlike the other methods here.
		cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		// The offset is i fixed 24-hour spans; 0 is today and 1 is tomorrow.
		Date curDate = new Date(System.currentTimeMillis() + 1000L * 60 * 60
				* 24 * i);

		cal.setTime(curDate);

		int weeks = cal.get(cal.DAY_OF_WEEK);

		switch (weeks) {
		case 1:
			weekStr = "周日";
			break;
		case 2:
			weekStr = "周一";
			break;
		case 3:
			weekStr = "周二";
			break;
		case 4:
			weekStr = "周三";
			break;
		case 5:
			weekStr = "周四";
			break;
		case 6:
			weekStr = "周五";
			break;
		case 7:
			weekStr = "周六";
			break;

		}
		return weekStr;
	}

	/**
	 * 补全时间 单位数字补0
	 */
	public static String completionTime(String time) {
		String returnTime = "";
		// Expects at least three parts split on "-"; fewer throws ArrayIndexOutOfBoundsException.
		// The first part is kept as is, the second and third are padded when one character long (3
		// and 5 become 03 and 05), separators are dropped and further parts are ignored.
		String[] tempTimeArray = time.split("-");
		returnTime = tempTimeArray[0];
		returnTime += tempTimeArray[1].length() == 1 ? "0" + tempTimeArray[1]
				: tempTimeArray[1];
		returnTime += tempTimeArray[2].length() == 1 ? "0" + tempTimeArray[2]
				: tempTimeArray[2];
		return returnTime;
	}
}
