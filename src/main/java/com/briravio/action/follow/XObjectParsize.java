/*
 * Serializes any object to JSON using a fresh default Gson instance.
 */
package com.briravio.action.follow;

import com.google.gson.Gson;

/**
 * 对象与 JSON 字符串的转换
 */
public class XObjectParsize {

	public static String ObjToString(Object obj) {
		return new Gson().toJson(obj);
	}
}
