/*
 * Gives DAOs a shared database connection and SQL helpers for the local tables. init lazily builds
 * one DBHandler, stores it in the static DBConstants.dbHandler, opens it if it is closed, and
 * keeps it in the inherited dbHandler field. Every other method uses that field, so init must run
 * before them. The query and delete helpers build WHERE clauses from column names and bind the
 * values as parameters.
 */
package com.drarilin.help.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.drarilin.help.db.LogisticsDBHelperImpl;
import com.jalmetec.framework.dao.DBConstants;
import com.jalmetec.framework.dao.DBHelperImpl;
import com.jalmetec.framework.db.DBHandler;
import com.jalmetec.framework.exception.DBException;
import com.jalmetec.framework.util.Loger;

public class LogisticsLocalBaseDao extends LocalCommanBaseDao {
	
	/**
	 * The handler is created only on first use, from the name, version and create statements in
	 * LocalDBConstants; later calls reuse it. An SQLiteException while opening is rethrown as
	 * DBException with the cause attached.
	 */
	@Override
	public DBHandler init() throws DBException {
    		// 先静态初始化数据库连接信息
    		if (null == DBConstants.dbHandler){
    			DBHelperImpl helper = new LogisticsDBHelperImpl(LocalDBConstants.DATABASE_NAME, 
    					LocalDBConstants.DATABASE_VERSION, 
    					LocalDBConstants.DB_CREATE_SQL);
    			DBConstants.dbHandler = new DBHandler(helper);
    		}
    		// 使用静态数据库连接，未打开则打开
    		dbHandler = DBConstants.dbHandler;
    		if(!dbHandler.isOpen()){
    			try {
    				dbHandler.openDatabase();
    			} catch (SQLiteException ex) {
    				throw new DBException("Database init error!", ex);
    			}
    		}
        return dbHandler;
	}
	protected boolean update(String tableName, ContentValues contentValues,
			String whereClause, String[] whereArgs) throws DBException {
			int temp = dbHandler.update(tableName, contentValues, whereClause, whereArgs);
			
			// True when at least one row changed; a where clause that matches nothing gives false,
			// not an exception.
			return temp >=1;
	}

	public void insert(String tableName, ContentValues contentValues)
			throws DBException {
			long temp = dbHandler.insert(tableName, contentValues);
			// A result of -1 from the handler is treated as a failed insert.
			if (-1 == temp) {
				throw new DBException(getClass().getSimpleName() + ": insert error ");
			}
	}


	protected void delete(String tableName, String whereClause,
			String[] whereArgs) throws DBException {
			dbHandler.delete(tableName, whereClause, whereArgs);
	}
	
	/**
	 * 查询数据
	 * @param tableName
	 * @param columnNames 字段名
	 * @param columnValues 对应字段的值
	 * @return
	 */
	protected Cursor query(String tableName,String[] columnNames,String[] columnValues){ 
		// Joins one "name = ?" per column with "and"; for example, {"userId","usertype"} gives "
		// userId = ? and usertype = ?". columnValues must match in count and order. An empty
		// columnNames leaves nothing after where, which SQLite rejects.
		String whereClause = "";
	    for (int i=0; i<columnNames.length; i++) {
	         whereClause += " ";
	         if (i>0) {
	        	 whereClause += "and ";  
	         }
	         whereClause += columnNames[i] + " = ?";
	    }
		String querySQL = "select * from " + tableName + " where " + whereClause;
		Cursor cursor = dbHandler.query(querySQL, columnValues);
		return cursor;
	}
	
	/**
	 * 全查询
	 * @param tableName
	 * @return
	 */
	protected Cursor queryAll(String tableName){
		// Delegates to the single-argument query inherited from the parent class.
		return query(tableName);
	}
	protected Cursor query(String tableName,String columnId,
					String columnName,
					String xx1,String xx2){
		
		// Returns distinct pairs of the two named columns, with the highest columnName first.
		String querySQL = "select distinct "+columnId+" ,"+columnName+" from " + tableName+" ORDER BY "+columnName+" DESC";
		Cursor cursor = dbHandler.query(querySQL);
		
		return cursor;
	}
	
	
	// 列表模糊查询
	 protected Cursor queryFilesList(String tableName,String file_name,String filterStr,String columnName){
		 // Only the pattern is bound; the table and column names go straight into the SQL text.
		 // The pattern filterStr plus % matches values that start with filterStr, so "ab" matches
		 // "abc" but not "cab".
		 String querySQL = "select * from " + tableName +" where "+ file_name+" like ? order by "+columnName+" DESC";
		 Loger.e("querySQL is "+querySQL);
		 Cursor cursor = dbHandler.query(querySQL, new String[]{filterStr + "%"});
			return cursor;
	 }
	 
	 
	 // 模糊查询根据参数找到对应的list
	 protected Cursor queryLike(String tableName,String whereStr,String likeStr){
		 String querySQL = "select * from " + tableName +" where "+ whereStr+" like ?";
		 Loger.e("querySQL is "+querySQL);
		 // Wrapping likeStr in % matches it anywhere in the column value.
		 Cursor cursor = dbHandler.query(querySQL, new String[]{"%" + likeStr + "%"});
			return cursor;
	 }
	// 模糊查询根据参数找到对应的list
	 protected Cursor queryLike(String tableName,String whereStr,String likeStr,String columnName,String columnValue){
		 // The same contains match, further limited to rows where columnName equals columnValue.
		 String querySQL = "select * from " + tableName +" where "+ whereStr+" like ? and " +columnName+ " =?";
		 Loger.e("querySQL is "+querySQL);
		 Cursor cursor = dbHandler.query(querySQL, new String[]{"%" + likeStr + "%", columnValue});
			return cursor;
	 }
	protected void delete(String tableName, String[] columnNames,
			String[] columnValues) {
		// Builds the same and-joined clause as query, so names and values must pair up by
		// position.
		String whereClause = "";
	    for (int i=0; i<columnNames.length; i++) {
	         whereClause += " ";
	         if (i>0) {
	        	 whereClause += "and ";  
	         }
	         whereClause += columnNames[i] + " = ?";
	    }
	    dbHandler.delete(tableName, whereClause, columnValues);
		
	}
	
}
