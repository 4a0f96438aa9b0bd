package com.jalmetec.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds one open database from a DBHelper and runs the DAOs' statements on it.
 */
public class DBHandler {

	private final DBHelper helper;

	private SQLiteDatabase db;

	public DBHandler(DBHelper helper) {
		this.helper = helper;
	}

	public boolean isOpen() {
		return db != null && db.isOpen();
	}

	/**
	 * May throw SQLiteException when the database cannot be opened.
	 */
	public void openDatabase() {
		db = helper.getWritableDatabase();
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	/**
	 * Returns the new row id, or -1 on failure.
	 */
	public long insert(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	public Cursor query(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	public Cursor query(String sql) {
		return db.rawQuery(sql, null);
	}
}
