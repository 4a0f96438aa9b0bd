package com.drarilin.help.db;

import com.jalmetec.framework.dao.DBHelperImpl;

import java.util.List;

/**
 * The app's database helper: the framework's DBHelperImpl with the app's name, version and
 * create statements.
 */
public class LogisticsDBHelperImpl extends DBHelperImpl {

	public LogisticsDBHelperImpl(String dbName, int dbVersion, List<String> databaseCreate) {
		super(dbName, dbVersion, databaseCreate);
	}
}
