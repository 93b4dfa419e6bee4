/*
 * SQLiteOpenHelper that creates a single Customers table for a new database and, on upgrade, runs
 * one SQL script from assets for each version step. Scripts are read line by line, and a statement
 * is executed once a trimmed line ends with a semicolon.
 */
package com.briravio.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DBHelper extends SQLiteOpenHelper {

	private Context mContext = null;

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		mContext = context;
	}

	public DBHelper(Context context, String name, int version) {
		super(context, name, null, version);
		mContext = context;
	}
	
	public DBHelper(Context context, String name) {
		super(context, name, null, Configuration.DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table Customers(CusID int,CusName varchar(500))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// Records the starting version so other code can tell an upgrade happened.
			Configuration.oldVersion= oldVersion;
			//执行多次所需要的脚本文件
			int changeCnt = newVersion - oldVersion; //相差多少次数
			// From version 1 to 3 this runs update1_2.sql and then update2_3.sql, in that order.
			for (int i = 0; i < changeCnt; i++) {
				String schemaName = "update" + (oldVersion + i) + "_"
						+ (oldVersion + i + 1) + ".sql";
				executeSchema(db, schemaName);
			} // endfor
		}  // end if
	}
	
	
	/**
	 *
	 * 执行SQL脚本文件
	 * 
	 */
	private void executeSchema(SQLiteDatabase db, String schemaName) {
		String sql = "";
		String line = null;
		BufferedReader br = null;
		InputStreamReader isr = null;

		try {
			// Resolves to a path such as kehu51data/update1_2.sql inside the app's assets.
			isr = new InputStreamReader(mContext.getAssets().open(
					Configuration.DB_PATH + "/" + schemaName));
			br = new BufferedReader(isr);
			while ((line = br.readLine()) != null) {
				sql += line;
				// 执行简单sql语句
				if (line.trim().endsWith(";")) {
					// execSQL runs one statement, so the semicolons are stripped first; text after
					// the last line ending in a semicolon is never executed.
					db.execSQL(sql.replace(";", ""));
					sql = "";
				}
			}
		} catch (IOException e) {
			// A missing or unreadable script is logged and aborts the upgrade.
			Log.e("db-error", e.toString());
			// Throwing out of onUpgrade aborts it; SQLiteOpenHelper runs the upgrade in a
			// transaction, so the stored version stays at the old value.
			throw new RuntimeException("Failed to run " + schemaName, e);
		} finally {
			// Closing the BufferedReader also closes the wrapped InputStreamReader; if opening the
			// asset failed, br is still null and nothing needs closing.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Log.e("db-error", e.toString());
				}
			}
		}
	}
}
