/*
 * Holds database settings shared as statics: the database name from configuration, a version equal
 * to the app's version code, and a context, handler and list of create statements that callers
 * assign.
 */
package com.jalmetec.framework.dao;

import android.content.Context;

import com.jalmetec.framework.db.DBHandler;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Version;

import java.util.List;

public class DBConstants{

	public static Context context;

	public static DBHandler dbHandler;

	public static final String DATABASE_NAME = ConfigProperties.DATABASE_NAME;

	public static final int DATABASE_VERSION = Version.getVersionCode();

	public static List<String> DB_CREATE_SQL;

	/**
	 * Each table type builds its own CREATE statement, so a list of them can fill DB_CREATE_SQL.
	 */
	static public interface ITable {

		String produceCreateSQL();

	}

}
