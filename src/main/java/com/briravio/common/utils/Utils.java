/*
 * Holds string helpers for server text and getters for device identifiers. Most helpers map null
 * or a failure to the empty string. ClearLastStr and CutString instead return a null input
 * unchanged.
 */
package com.briravio.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.briravio.common.GlobalApplication;

/**
 * 常用字符串及设备信息工具
 */
public class Utils {

	/**
	 * 设备信息：厂商、型号、系统版本
	 */
	public static String getDeviceInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + ",android "
				+ Build.VERSION.RELEASE;
	}

	@SuppressWarnings("deprecation")
	public static String getIMEI() {
		try {
			// The getter returns an empty string both for a null id and for any exception, such as
			// one thrown when a required permission is missing.
			String imei = getTelephonyManager().getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMSI() {
		try {
			String imsi = getTelephonyManager().getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Uses the application instance from GlobalApplication, so the identifier getters need no
	 * Context argument.
	 */
	private static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) GlobalApplication.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 去掉字符串末尾的 tail
	 */
	public static String ClearLastStr(String s, String tail) {
		// For s abc.txt and tail .txt, the result is abc. An s that does not end with tail, or is
		// null, comes back unchanged.
		if (s != null && s.endsWith(tail))
			return s.substring(0, s.length() - tail.length());
		return s;
	}

	/**
	 * 把服务器内容中的换行统一为 \n
	 */
	public static String FormatContent(String content) {
		if (content == null)
			return "";
		// Only these exact spellings are converted. An uppercase BR tag or a lone carriage return
		// stays as it is.
		return content.replace("\r\n", "\n").replace("<br>", "\n")
				.replace("<br/>", "\n").replace("<br />", "\n");
	}

	/**
	 * 超过 length 个字时截断并加上 "..."
	 */
	public static String CutString(String s, int length) {
		// Length counts UTF-16 chars, so the result can be up to length plus 3 chars long. For
		// example, hello with length 3 gives hel...
		if (s == null || s.length() <= length)
			return s;
		return s.substring(0, length) + "...";
	}

	/**
	 * 只保留数字
	 */
	public static String OnyKeeyNumber(String s) {
		// Every char outside 0-9 is removed, so (010) 12-34 becomes 0101234.
		return s == null ? "" : s.replaceAll("[^0-9]", "");
	}
}
