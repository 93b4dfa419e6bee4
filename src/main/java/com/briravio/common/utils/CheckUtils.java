/*
 * Static validators for user input; each returns false for null. Most of them trim the input
 * before matching, but isNumeric does not, so " 12" fails there.
 */
package com.briravio.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class CheckUtils {

	public static boolean isEmail(String s) {
		return s != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", s.trim());
	}

	/**
	 * 是否为整数或小数
	 */
	public static boolean isNumeric(String s) {
		// Accepts an optional minus sign and digits with an optional fraction: "-3.5" passes,
		// while "3." and "+3" fail.
		return s != null && Pattern.matches("^-?[0-9]+(\\.[0-9]+)?$", s);
	}

	/**
	 * 是否为手机号码（1 开头的 11 位数字）
	 */
	public static boolean isMobilePhone(String s) {
		// After trimming, the text must be exactly eleven digits starting with 1.
		return s != null && Pattern.matches("^1[0-9]{10}$", s.trim());
	}

	/**
	 * 是否为可拨打的电话号码（手机或固定电话，可带区号和分隔符）
	 */
	public static boolean isCellphone(String s) {
		// A digit or a plus sign, then 4 to 19 digits, spaces or hyphens, for a total length of 5
		// to 20; "+1 555-0100" passes.
		return s != null && Pattern.matches("^[0-9+][0-9 -]{4,19}$", s.trim());
	}

	public static boolean isUrl(String s) {
		return s != null && Pattern.matches("^(https?://)?[\\w-]+(\\.[\\w-]+)+(:\\d+)?(/\\S*)?$", s.trim());
	}

	/**
	 * 开始时间是否不晚于结束时间（yyyy-MM-dd）
	 */
	public static boolean isLessEndTime(String startTime, String endTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Equal dates count as valid, since only after() rejects; text that cannot be parsed
			// gives false.
			return !format.parse(startTime).after(format.parse(endTime));
		} catch (ParseException e) {
			return false;
		}
	}
}
