/*
 * Wraps SQLiteOpenHelper so that a new database is built by running a caller-supplied list of SQL
 * statements inside one transaction, and version upgrades are passed to a subclass hook. The
 * constructors differ only in where the context comes from: the application-wide context, or an
 * explicit one with an optional cursor factory.
 */
package com.jalmetec.framework.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmetec.framework.util.MyApplication;

import java.util.List;

public abstract class DBHelper extends SQLiteOpenHelper {

	private List<String> databaseCreate;

	/**
	 * Takes the context from MyApplication, so that context must already exist when this
	 * constructor runs.
	 */
	protected DBHelper(String dbName, int dbVersion, List<String> databaseCreate) {
		super(MyApplication.getAppContext(), dbName, null, dbVersion);

		this.databaseCreate = databaseCreate;
	}

	protected DBHelper(String dbName, int dbVersion, List<String> databaseCreate, Context context) {
		super(context, dbName, null, dbVersion);

		this.databaseCreate = databaseCreate;
	}

	protected DBHelper(String name, int version, List<String> databaseCreate, Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, version);

		this.databaseCreate = databaseCreate;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Fails with the class name in the message rather than iterating a null list or database.
		if (databaseCreate == null || db == null) {
			throw new IllegalArgumentException(getClass().getSimpleName() + "\tonCreate()");
		}
		db.beginTransaction();
		try {
			// Statements run in list order and each entry must hold one statement, since execSQL
			// runs a single statement per call.
			for (String sql : databaseCreate) {
				db.execSQL(sql);
			}
			// Success is marked only after the last statement, so a failure midway rolls back
			// every table created before it.
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			// An SQLException is logged and rethrown, so a failed create reaches the caller and the
			// database is not marked created. Other exceptions also propagate after the rollback in finally.
			e.printStackTrace();
			throw e;
		} finally {
			db.endTransaction();
		}

	}

	protected abstract void UpgradeDB(SQLiteDatabase db, int oldVersion, int newVersion);

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		UpgradeDB(db, oldVersion, newVersion);

	}

}
