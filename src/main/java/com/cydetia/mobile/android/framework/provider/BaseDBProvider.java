package com.cydetia.mobile.android.framework.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the providers that keep data in the app's SQLite database ({@link DBHelper}).
 * Values always go in as SQL parameters. Rows come back as maps from column name to the
 * column's value read as a String (null for NULL). A table that does not exist yet holds no rows:
 * reading, updating or deleting in it gives nothing / 0 instead of an error.
 * SQL failures are thrown as AppException(ErrorCode.e4000).
 */
public class BaseDBProvider {

	protected Context mContext;

	public BaseDBProvider(Context context) {
		this.mContext = context;
	}

	protected DBHelper getHelper() {
		return DBHelper.getInstance(mContext);
	}

	protected SQLiteDatabase getDatabase() {
		return getHelper().getWritableDatabase();
	}

	/**
	 * Makes sure the table exists with these columns, each of SQL type TEXT unless written as
	 * "name TYPE" (e.g. "seq INTEGER"). A table that has none of them gets an "_id" key.
	 */
	protected void createTable(String table, String... columns) {
		Map<String, String> defs = new LinkedHashMap<String, String>();
		for (String column : columns) {
			String[] parts = column.trim().split("\\s+", 2);
			defs.put(parts[0], parts.length > 1 ? parts[1] : "TEXT");
		}
		try {
			getHelper().ensureTable(table, defs, null);
		} catch (SQLiteException e) {
			throw new AppException(ErrorCode.e4000, e);
		}
	}

	// ---------------------------------------------------------------- writing

	/** Inserts a row; the row id, or -1 when the row could not be inserted. */
	public long insert(String table, ContentValues values) throws AppException {
		try {
			return getDatabase().insert(DBHelper.quote(table), null, values);
		} catch (SQLiteException e) {
			throw new AppException(ErrorCode.e4000, e);
		}
	}

	/** Updates the rows matching where (with ? for each of args); the number of rows changed. */
	public int update(String table, ContentValues values, String where, String[] args) throws AppException {
		try {
			return getDatabase().update(DBHelper.quote(table), values, where, args);
		} catch (SQLiteException e) {
			if (isNoSuchTable(e)) {
				return 0;
			}
			throw new AppException(ErrorCode.e4000, e);
		}
	}

	/**
	 * Updates the rows whose columns equal all the given values (a null value matches NULL);
	 * the number of rows changed.
	 */
	public int update(String table, ContentValues values, Map<String, String> selectionArgsMap) throws AppException {
		List<String> args = new ArrayList<String>();
		String where = where(selectionArgsMap, args);
		return update(table, values, where, args.toArray(new String[args.size()]));
	}

	/** Deletes the rows matching where; the number of rows deleted. */
	public int delete(String table, String where, String[] args) throws AppException {
		try {
			return getDatabase().delete(DBHelper.quote(table), where, args);
		} catch (SQLiteException e) {
			if (isNoSuchTable(e)) {
				return 0;
			}
			throw new AppException(ErrorCode.e4000, e);
		}
	}

	/** Deletes the rows whose columns equal all the given values; the number of rows deleted. */
	public int delete(String table, Map<String, String> selectionArgsMap) throws AppException {
		List<String> args = new ArrayList<String>();
		String where = where(selectionArgsMap, args);
		return delete(table, where, args.toArray(new String[args.size()]));
	}

	/** Runs a statement that gives no rows, with its values as bind arguments. */
	public void execSQL(String sql, Object[] bindArgs) throws AppException {
		try {
			if (bindArgs == null) {
				getDatabase().execSQL(sql);
			} else {
				getDatabase().execSQL(sql, bindArgs);
			}
		} catch (SQLiteException e) {
			throw new AppException(ErrorCode.e4000, e);
		}
	}

	// ---------------------------------------------------------------- reading

	/**
	 * The rows of the table matching where (columns null = all), in the given order (may be null).
	 * Never null.
	 */
	public List<Map<String, Object>> query(String table, String[] columns, String where, String[] args,
			String orderBy) throws AppException {
		try {
			Cursor cursor = getDatabase().query(DBHelper.quote(table), columns, where, args, null, null, orderBy);
			return readRows(cursor);
		} catch (SQLiteException e) {
			if (isNoSuchTable(e)) {
				return new ArrayList<Map<String, Object>>();
			}
			throw new AppException(ErrorCode.e4000, e);
		}
	}

	/** The rows whose columns equal all the given values, in the given order. Never null. */
	public List<Map<String, Object>> query(String table, Map<String, String> selectionArgsMap, String orderBy)
			throws AppException {
		List<String> args = new ArrayList<String>();
		String where = where(selectionArgsMap, args);
		return query(table, null, where, args.toArray(new String[args.size()]), orderBy);
	}

	/** The rows of a SELECT with ? parameters. Never null. */
	public List<Map<String, Object>> rawQuery(String sql, String[] args) throws AppException {
		try {
			return readRows(getDatabase().rawQuery(sql, args));
		} catch (SQLiteException e) {
			if (isNoSuchTable(e)) {
				return new ArrayList<Map<String, Object>>();
			}
			throw new AppException(ErrorCode.e4000, e);
		}
	}

	// ---------------------------------------------------------------- transactions

	/** Starts a transaction of the calling thread; pair with endTransaction in a finally. */
	public void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	/** Commits when setTransactionSuccessful was called, else rolls back. */
	public void endTransaction() {
		getDatabase().endTransaction();
	}

	// ---------------------------------------------------------------- helpers

	/** "a = ? AND b IS NULL ..." for the map, its non-null values added to args; null when empty. */
	protected static String where(Map<String, String> selectionArgsMap, List<String> args) {
		if (selectionArgsMap == null || selectionArgsMap.isEmpty()) {
			return null;
		}
		StringBuilder where = new StringBuilder();
		for (Map.Entry<String, String> entry : selectionArgsMap.entrySet()) {
			if (where.length() > 0) {
				where.append(" AND ");
			}
			where.append(DBHelper.quote(entry.getKey()));
			if (entry.getValue() == null) {
				where.append(" IS NULL");
			} else {
				where.append(" = ?");
				args.add(entry.getValue());
			}
		}
		return where.toString();
	}

	protected static List<Map<String, Object>> readRows(Cursor cursor) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (cursor == null) {
			return rows;
		}
		try {
			String[] names = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 0; i < names.length; i++) {
					row.put(names[i], cursor.isNull(i) ? null : cursor.getString(i));
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	private static boolean isNoSuchTable(SQLiteException e) {
		String message = e.getMessage();
		return message != null && message.contains("no such table");
	}
}
