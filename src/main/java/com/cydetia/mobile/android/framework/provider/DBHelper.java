package com.cydetia.mobile.android.framework.provider;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's one SQLite database ({@value #DB_NAME}). Tables are not declared here: each provider
 * creates the tables it uses when it is made (CREATE TABLE IF NOT EXISTS, missing columns added).
 * The version is the app string resource app_db_level (1 when absent); a new version drops every
 * table, as the database only caches data of the server.
 */
public class DBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "cydetia.db";

	private static DBHelper instance;
	private static Context instanceContext;

	/** Tables made sure of since the database was opened. */
	private final Set<String> knownTables = new HashSet<String>();

	private DBHelper(Context appContext, int version) {
		super(appContext, DB_NAME, null, version);
	}

	/** The helper of the running application (a new application gets a new helper). */
	public static synchronized DBHelper getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (appContext == null) {
			appContext = context;
		}
		if (instance == null || instanceContext != appContext) {
			if (instance != null) {
				try {
					instance.close();
				} catch (RuntimeException e) {
					// the old database is gone already
				}
			}
			instance = new DBHelper(appContext, readVersion(appContext));
			instanceContext = appContext;
		}
		return instance;
	}

	private static int readVersion(Context context) {
		try {
			String level = context.getString(com.cydetia.view.tianan.R.string.app_db_level);
			int version = Integer.parseInt(level.trim());
			return version > 0 ? version : 1;
		} catch (Resources.NotFoundException e) {
			return 1;
		} catch (NumberFormatException e) {
			return 1;
		} catch (NullPointerException e) {
			return 1;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// tables are created by the providers that use them
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropAll(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropAll(db);
	}

	private void dropAll(SQLiteDatabase db) {
		List<String> tables = new ArrayList<String>();
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ?",
				new String[] { "table", "sqlite_%" });
		try {
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		for (String table : tables) {
			if (!"android_metadata".equals(table)) {
				db.execSQL("DROP TABLE IF EXISTS " + quote(table));
			}
		}
		synchronized (knownTables) {
			knownTables.clear();
		}
	}

	/**
	 * Makes sure the table exists with at least these columns (name to SQL type). A new table
	 * gets them all; an existing one gets the missing ones added.
	 *
	 * @param primaryKey column that is the primary key of a new table, or null for none
	 */
	public void ensureTable(String table, java.util.Map<String, String> columns, String primaryKey) {
		synchronized (knownTables) {
			if (knownTables.contains(table)) {
				return;
			}
			SQLiteDatabase db = getWritableDatabase();
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
			boolean first = true;
			for (java.util.Map.Entry<String, String> column : columns.entrySet()) {
				if (!first) {
					sql.append(", ");
				}
				first = false;
				sql.append(quote(column.getKey())).append(' ').append(column.getValue());
				if (column.getKey().equals(primaryKey)) {
					sql.append(" PRIMARY KEY");
				}
			}
			if (first) {
				sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
			}
			sql.append(')');
			db.execSQL(sql.toString());

			Set<String> existing = new HashSet<String>();
			Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
			try {
				int nameIndex = cursor.getColumnIndex("name");
				while (cursor.moveToNext()) {
					existing.add(cursor.getString(nameIndex).toLowerCase());
				}
			} finally {
				cursor.close();
			}
			for (java.util.Map.Entry<String, String> column : columns.entrySet()) {
				if (!existing.contains(column.getKey().toLowerCase())) {
					db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(column.getKey()) + " "
							+ column.getValue());
				}
			}
			knownTables.add(table);
		}
	}

	/** The name as a quoted SQL identifier. */
	public static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
