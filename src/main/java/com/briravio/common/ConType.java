package com.briravio.common;

public class ConType {
	public static int ToInt(String str) {
		return ToInt(str, 0);
	}

	public static int ToInt(String str, int defaultValue) {
		if (str == null || str.equals(""))
			return defaultValue;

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
}
