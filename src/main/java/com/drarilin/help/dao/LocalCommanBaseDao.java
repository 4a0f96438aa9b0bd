package com.drarilin.help.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalmetec.framework.db.DBHandler;
import com.jalmetec.framework.exception.DBException;
import com.jalmetec.framework.model.MapEntity;

/**
 * Base of the local DAOs: the shared database handler and the whole-table queries and delete.
 */
public abstract class LocalCommanBaseDao {

	protected DBHandler dbHandler;

	/**
	 * Opens the database if needed and sets dbHandler.
	 */
	public abstract DBHandler init() throws DBException;

	/**
	 * The row values of one entity; each table's DAO supplies its own.
	 */
	protected ContentValues getContentValues(MapEntity hashMap) {
		return new ContentValues();
	}

	protected Cursor query(String tableName) {
		return dbHandler.query("select * from " + tableName);
	}

	protected Cursor query(String tableName, String columnName, String columnValue) {
		return dbHandler.query("select * from " + tableName + " where " + columnName + " = ?", new String[]{columnValue});
	}

	protected void delete(String tableName) {
		dbHandler.delete(tableName, null, null);
	}
}
