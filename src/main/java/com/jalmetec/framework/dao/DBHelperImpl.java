/*
 * Concrete database helper that hands the name, version, create statements and optional context or
 * cursor factory straight to the base helper, adding nothing but an upgrade step.
 */
package com.jalmetec.framework.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalmetec.framework.db.DBHelper;

import java.util.List;

public class DBHelperImpl extends DBHelper {

	public DBHelperImpl(String dbName, int dbVersion, List<String> databaseCreate) {

		super(dbName, dbVersion, databaseCreate);

	}

	public DBHelperImpl(String dbName, int dbVersion, List<String> databaseCreate, Context context) {

		super(dbName, dbVersion, databaseCreate, context);

	}

	public DBHelperImpl(String dbName, int dbVersion, List<String> databaseCreate, Context context, SQLiteDatabase.CursorFactory factory) {

		super(dbName, dbVersion, databaseCreate, context, factory);

	}

	/**
	 * When the stored version is lower than the new one, nothing runs here, so tables already on
	 * the device keep their old schema.
	 */
	@Override
	protected void UpgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
