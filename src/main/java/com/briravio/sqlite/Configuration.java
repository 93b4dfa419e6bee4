package com.briravio.sqlite;

/**
 * 数据库配置
 * 
 */
public class Configuration {
	public static final int DB_VERSION = 1;
	public static final String DB_NAME = "kehu51_001.db";
	/**
	 * Asset folder that holds the upgrade scripts.
	 */
	public static final String DB_PATH = "kehu51data";
	/**
	 * Holds -1 until onUpgrade runs, and then the version it upgraded from.
	 */
	public static int oldVersion=-1;
}
