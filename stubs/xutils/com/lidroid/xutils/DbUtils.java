// Stand-in for xUtils 2 (not served by any registry): only the members this app calls.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A table per entity class (package dots become underscores), a column per instance field; the
 * field named "id" or "_id" is the integer primary key.
 */
public class DbUtils {
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Every call opens a new instance, unlike xUtils, which caches one DbUtils per database name.
	 */
	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	private static String table(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static boolean isId(Field f) {
		return f.getName().equals("id") || f.getName().equals("_id");
	}

	private void createTable(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(type) + "\" (");
		boolean first = true;
		for (Field f : columns(type)) {
			sql.append(first ? "" : ", ").append('"').append(f.getName()).append('"');
			if (isId(f))
				sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			first = false;
		}
		db.execSQL(sql.append(")").toString());
	}

	/** Inserts the entity, or replaces the row with its id, and writes the id back. */
	public void saveBindingId(Object entity) throws DbException {
		try {
			createTable(entity.getClass());
			ContentValues values = new ContentValues();
			Field idField = null;
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				if (isId(f)) {
					idField = f;
					if (v == null || ((Number) v).longValue() == 0)
						continue;
				}
				// Booleans are stored as the text true or false, unlike xUtils, which stores 1 or
				// 0.
				values.put(f.getName(), v == null ? null : v.toString());
			}
			long id = db.replaceOrThrow(table(entity.getClass()), null, values);
			if (idField != null) {
				if (idField.getType() == int.class || idField.getType() == Integer.class)
					idField.set(entity, (int) id);
				else
					idField.set(entity, id);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		try {
			// A missing table is created here, unlike xUtils, where findFirst returns null without
			// creating it.
			createTable(type);
			String sql = "SELECT * FROM \"" + table(type) + "\"";
			String[] args = null;
			if (selector.getColumn() != null) {
				// Only comparisons and LIKE pass, unlike xUtils, whose WhereBuilder also takes IN
				// and BETWEEN.
				if (!selector.getOp().matches("=|<>|!=|<|>|<=|>=|LIKE|like"))
					throw new IllegalArgumentException("operator " + selector.getOp());
				sql += " WHERE \"" + selector.getColumn().replace("\"", "") + "\" " + selector.getOp() + " ?";
				args = new String[] { String.valueOf(selector.getValue()) };
			}
			Cursor c = db.rawQuery(sql + " LIMIT 1", args);
			try {
				if (!c.moveToFirst())
					return null;
				Object entity = type.getDeclaredConstructor().newInstance();
				for (Field f : columns(type)) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i))
						continue;
					Class<?> t = f.getType();
					if (t == int.class || t == Integer.class)
						f.set(entity, c.getInt(i));
					else if (t == long.class || t == Long.class)
						f.set(entity, c.getLong(i));
					else if (t == double.class || t == Double.class)
						f.set(entity, c.getDouble(i));
					else if (t == boolean.class || t == Boolean.class)
						f.set(entity, Boolean.parseBoolean(c.getString(i)));
					else
						f.set(entity, c.getString(i));
				}
				return (T) entity;
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}
}
