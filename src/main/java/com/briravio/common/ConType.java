/*
 * Null-tolerant conversions between strings and ints, plus a random integer helper.
 */
package com.briravio.common;

public class ConType {
	public static int ToInt(String str) {
		return ToInt(str, 0);
	}

	public static int ToInt(String str, int defaultValue) {
		if (str == null || str.equals(""))
			return defaultValue;

		// Only null and "" fall back to the default; text such as "abc" makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(str);
	}

	public static String ToString(Object str) {
		return ToString(str, "");
	}

	public static String ToString(Object str, String defaultValue) {
		if (str == null || str.equals(""))
			return defaultValue;

		return "" + str;
	}

	/**
	 * 0 到 max-1 之间的随机整数
	 */
	public static int rnd(int max) {
		return new java.util.Random().nextInt(max);
	}
}
