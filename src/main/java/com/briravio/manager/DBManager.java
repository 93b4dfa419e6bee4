/*
 * Stores string values in SharedPreferences files named by the FLAG_ constants, each opened
 * private to the app through the global application context.
 */
package com.briravio.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.briravio.common.GlobalApplication;

/**
 * @Description TODO(数据库管理类)
 */
public class DBManager {
	
	public final static String FLAG_UPDATE = "Update";//检查新版本
	public final static String FLAG_LOCK = "Lock";
	public final static String FLAG_CONTACTS = "Contacts";//通讯录
	public final static String FLAG_CONTACTS_DEPARTMENT = "ContactsDepartment";//通讯录部门
	public final static String FLAG_CONTACTS_POSITION = "ContactsPosition";//通讯录职位
	public final static String FLAG_CONTACTS_STAFF = "ContactsStaff";//员工列表
	
	/**
	 * commit writes synchronously before returning, so a following get sees the value.
	 */
	public static void save(String tableName,String key,String value){
		SharedPreferences sp = GlobalApplication.getInstance().getSharedPreferences(tableName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Returns null when the key was never saved; ActivityManagers relies on that to fall back to
	 * its default version code.
	 */
	public static String get(String tableName,String key){
		SharedPreferences sp = GlobalApplication.getInstance().getSharedPreferences(tableName, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}
	
	/**
	 * Clears every key in the named file and returns whether the write succeeded.
	 */
	public static boolean remove(String tableName){
		SharedPreferences sp = GlobalApplication.getInstance().getSharedPreferences(tableName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		return editor.commit();
	}
}
