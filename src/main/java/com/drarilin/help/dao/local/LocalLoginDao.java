/*
 * Keeps the signed-in account in the local table at TABLE_NAMES[0] and mirrors it into the static
 * fields of LogisticsContants. The class is a singleton whose shared table_name is set by
 * initAccount, which every public method calls before touching the database. setAccount and
 * updateAccount turn a MapEntity into ContentValues with getContentValues. queryAccountInfo reads
 * the first row back into a MapEntity with the same integer keys, and setAccountInfo copies that
 * map into the statics. isLogged checks a password offline against the stored row, and logout
 * empties every table in TABLE_NAMES and resets the statics.
 */
package com.drarilin.help.dao.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import com.drarilin.help.dao.LocalDBConstants;
import com.drarilin.help.dao.LogisticsLocalBaseDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.exception.DBException;
import com.jalmetec.framework.exception.ServerException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

/**
 * 操作本地登录信息的dao层
 * 
 */
public class LocalLoginDao extends LogisticsLocalBaseDao{
	
	/**
	 * Created eagerly, and the constructor is private, so every caller shares this instance and
	 * its table_name field.
	 */
	private static LocalLoginDao localLoginDao = new LocalLoginDao();
	
	/**
	 * Mutable state shared by all callers of the singleton; initAccount assigns it before each
	 * database call.
	 */
	private String table_name;
	
	private LocalLoginDao() {
		
	}
	
	public static LocalLoginDao getInstance() {
		return localLoginDao;
	}

	/**
	 * Must run before the inherited query, insert, update and delete helpers so they see this
	 * table; init() can throw DBException.
	 */
	private void initAccount() throws DBException {
		this.table_name = LocalDBConstants.TABLE_NAMES[0];
		init();
	}
	
	/**
	 * 保存登录帐号信息：帐号不存在则新增，已存在则更新
	 * @param hashMap
	 * @throws DBException
	 */
	public void setAccount(MapEntity hashMap) throws DBException {
		initAccount();
		ContentValues values = getContentValues(hashMap);
		String loginAccount = values.getAsString(LocalDBConstants.Account.COLUMNS[6]);
		// Looks for an existing row whose login-account column equals the incoming value; a null
		// cursor or no match leads to an insert.
		Cursor cursor = query(table_name, LocalDBConstants.Account.COLUMNS[6], loginAccount);
		if(cursor == null || !cursor.moveToFirst()) {
			insert(table_name, values);
		} else {
			//update
			if(!LogisticsContants.isEmpty(loginAccount) && !(hashMap == null || hashMap.isEmpty())){
				updateAccount(loginAccount, hashMap);
			}
		}
		if(cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * 获取登录帐号相关的信息
	 * 真实姓名、登录帐号、用户id、用户类型、性别、状态
	 * @return
	 */
	public boolean setAccountInfo() {
		// Returns true only when a row was found; a DBException is printed and leaves the statics
		// untouched with a false result.
		boolean isSuccess = false;
		try {
			MapEntity hashMap = queryAccountInfo();
			if(hashMap != null) {
				// These keys match those filled in queryAccountInfo, e.g. key 22 is read as an int
				// for the user id and key 8 as the login name.
				LogisticsContants.sUserName = hashMap.getString(8);
				LogisticsContants.sUserSex = hashMap.getString(19);
				LogisticsContants.sUserId = hashMap.getInt(22);
				LogisticsContants.sUserType = hashMap.getString(24);
				LogisticsContants.sUserStatus = hashMap.getString(20);
				LogisticsContants.sRealName = hashMap.getString(17);
				LogisticsContants.sMobile = hashMap.getString(10);
				LogisticsContants.sUserToken = hashMap.getString(23);
				LogisticsContants.sPortrait = hashMap.getString(15);
				LogisticsContants.sPassword = hashMap.getString(13);
				LogisticsContants.sVerfiyResult = hashMap.getString(25);
				isSuccess = true;
				Loger.e("login name is " + LogisticsContants.sUserName 
						+ " user id is " + LogisticsContants.sUserId
						+ " user type is " + LogisticsContants.sUserType
						+ " sex is " + LogisticsContants.sUserSex
						+ " status is " + LogisticsContants.sUserStatus
						+ " real name is " + LogisticsContants.sUserName
						+ " mobile is " + LogisticsContants.sMobile
						+", portrait: "+ LogisticsContants.sPortrait);
			} else {
				// With no stored row, the statics get the same empty values and id -1 that logout
				// assigns.
				LogisticsContants.sUserName = "";
				LogisticsContants.sUserSex = "";
				LogisticsContants.sUserId = -1;
				LogisticsContants.sUserType = "";
				LogisticsContants.sUserStatus = "";
				LogisticsContants.sRealName = "";
				LogisticsContants.sMobile = "";
				LogisticsContants.sUserToken = "";
				LogisticsContants.sPortrait = "";
				LogisticsContants.sPassword = "";
				LogisticsContants.sVerfiyResult = "";
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * 获取登录帐号，用户id，真实姓名，登录密码，性别,
	 * @return
	 * @throws DBException
	 */
	public MapEntity queryAccountInfo() throws DBException {
		initAccount();
		// Only the first row is read, so the table is treated as holding a single account.
		Cursor cursor = query(table_name);
		if(cursor != null) {
			String name = null;
			int id = -1;
			String userType = null;
			String sex = null;
			String status = null;
			String realName = null;
			String mobile = null;
			try {
				if(cursor.moveToFirst()) {
					name = cursor.getString(cursor.getColumnIndex(LocalDBConstants.Account.COLUMNS[6]));
					id = cursor.getInt(cursor.getColumnIndex(LocalDBConstants.Account.COLUMNS[17]));
					userType = cursor.getString(cursor.getColumnIndex(LocalDBConstants.Account.COLUMNS[18]));
					sex = cursor.getString(cursor.getColumnIndex(LocalDBConstants.Account.COLUMNS[14]));
					status = cursor.getString(cursor.getColumnIndex(LocalDBConstants.Account.COLUMNS[15]));
					realName = cursor.getString(cursor.getColumnIndex(LocalDBConstants.Account.COLUMNS[13]));
					mobile = cursor.getString(cursor.getColumnIndex(LocalDBConstants.Account.COLUMNS[8]));
					String password = cursor.getString(cursor.getColumnIndex(LocalDBConstants.Account.COLUMNS[10]));
					String verificationResult = cursor.getString(cursor.getColumnIndex(LocalDBConstants.Account.COLUMNS[22]));
					MapEntity hashMap = new MapEntity();
					hashMap.setValue(8, name);
					hashMap.setValue(22, id);
					hashMap.setValue(24, userType);
					hashMap.setValue(19, sex);
					hashMap.setValue(20, status);
					hashMap.setValue(17, realName);
					hashMap.setValue(10, mobile);
					hashMap.setValue(13, password);
					hashMap.setValue(25, verificationResult);
					// Portrait, token and client id are read in separate try blocks, so a missing
					// column (getColumnIndex gives -1 and getString then throws) only drops that
					// key instead of losing the whole map.
					try {
						String faceUrl = cursor.getString(cursor.getColumnIndex(LocalDBConstants.Account.COLUMNS[19]));
						hashMap.setValue(15, faceUrl);
					} catch (Exception e) {
						Loger.e(e.getMessage());
					}
					try {
						String userToken = cursor.getString(cursor.getColumnIndex(LocalDBConstants.Account.COLUMNS[20]));
						hashMap.setValue(23, userToken);
					}catch (Exception e) {
						Loger.e(e.getMessage());
					}
					try {
						String clientId = cursor.getString(cursor.getColumnIndex(LocalDBConstants.Account.COLUMNS[21]));
						hashMap.setValue(2, clientId);
					}catch (Exception e) {
						Loger.e(e.getMessage());
					}
					return hashMap;
				} 
			} finally {
				// Closes the cursor on every path, including the early return of the map above.
				cursor.close();
			}
		}
		// Reached when the cursor is null or holds no rows.
		return null;
	}
	
	@Override
	protected ContentValues getContentValues(MapEntity hashMap) {
		// Must mirror queryAccountInfo's key-to-column pairing, e.g. key 8 goes to COLUMNS[6] and
		// key 22 to COLUMNS[17]; the id is taken as a string here but read back with getInt.
		ContentValues values = new ContentValues();
		String name = hashMap.getString(8);
		values.put(LocalDBConstants.Account.COLUMNS[6], name);
		String password = hashMap.getString(13);
		values.put(LocalDBConstants.Account.COLUMNS[10], password);
		String id = hashMap.getString(22);
		values.put(LocalDBConstants.Account.COLUMNS[17], id);
		String userType = hashMap.getString(24);
		values.put(LocalDBConstants.Account.COLUMNS[18], userType);
		String sex = hashMap.getString(19);
		values.put(LocalDBConstants.Account.COLUMNS[14], sex);
		String status = hashMap.getString(20);
		values.put(LocalDBConstants.Account.COLUMNS[15], status);
		String realName = hashMap.getString(17);
		values.put(LocalDBConstants.Account.COLUMNS[13], realName);
		String mobile = hashMap.getString(10);
		values.put(LocalDBConstants.Account.COLUMNS[8], mobile);
		String userToken = hashMap.getString(23);
		values.put(LocalDBConstants.Account.COLUMNS[20], userToken);
		String verifyResult = hashMap.getString(25);
		values.put(LocalDBConstants.Account.COLUMNS[22], verifyResult);
		String clientId = hashMap.getString(2);
		values.put(LocalDBConstants.Account.COLUMNS[21], clientId);
		String portrait = hashMap.getString(15);
		values.put(LocalDBConstants.Account.COLUMNS[19], portrait);
		Loger.e("login name is " + name
				+ " user id is " +  id
				+ " user type is " + userType
				+ " sex is " + sex
				+ " status is " + status
				+ " real name is " + realName
				+ " mobile is " + mobile);
		return values;
	}
	
	/**
	 * 按登录帐号更新本地帐号信息
	 * @param account
	 * @param hashMap
	 * @throws DBException
	 */
	public void updateAccount(String account, MapEntity hashMap) throws DBException {
		initAccount();
		ContentValues values = getContentValues(hashMap);
		// The account is bound as an argument, e.g. "abc" gives the clause "<column>=?" with args
		// {"abc"}.
		String whereClause = LocalDBConstants.Account.COLUMNS[6] + "=?";
		String[] whereArgs = {account};
		update(table_name, values, whereClause, whereArgs);
	}
	
	/**
	 *  用户登录
	 * @param hashMap
	 * @return
	 */
	public boolean isLogged(MapEntity hashMap) throws DBException, ServerException {
		initAccount();
		String loginName = hashMap.getString(8);
		String password = hashMap.getString(Integer.valueOf(13));
		// Sized to the column count but used only as scratch space: slots 6 and 10 hold the name
		// and encoded password.
		String[] selectionArgs = new String[LocalDBConstants.Account.COLUMNS.length];
		selectionArgs[6] = loginName;
		// Base64.DEFAULT appends a trailing newline, so the stored column must hold the same
		// DEFAULT encoding for the equals check to succeed; the password must be non-null.
		selectionArgs[10] = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
		String savePassword = "";
		// escape quotes so the login name cannot alter the statement
		String escapedName = selectionArgs[6] == null ? null : selectionArgs[6].replace("'", "''");
		String sql = "select " + LocalDBConstants.Account.COLUMNS[10] + " from " + table_name
				+ " where " + LocalDBConstants.Account.COLUMNS[6] + " = '"
				+ escapedName + "';";
		Cursor cursor = dbHandler.query(sql, null);
		if(cursor.moveToFirst()) {
			savePassword = cursor.getString(0);
		}
		cursor.close();
		// An empty result means the account was never stored on this device and raises
		// ServerException, while a stored but different password returns false.
		if(LogisticsContants.isEmpty(savePassword)) {
			throw new ServerException("", "用户名未在本机验证过或不存在");
		}
		return savePassword.equals(selectionArgs[10]) ? true : false;
	}
	
	/**
	 * 注销
	 * @throws DBException
	 */
	public void logout() throws DBException {
		initAccount();
		// Clears every table in TABLE_NAMES, not only the account table.
		for(int i = 0; i < LocalDBConstants.TABLE_NAMES.length; i++) {
			delete(LocalDBConstants.TABLE_NAMES[i]);
		}
		LogisticsContants.sUserName = "";
		LogisticsContants.sUserSex = "";
		LogisticsContants.sUserId = -1;
		LogisticsContants.sUserType = "";
		LogisticsContants.sUserStatus = "";
		LogisticsContants.sRealName = "";
		LogisticsContants.sMobile = "";
		LogisticsContants.sUserToken = "";
		LogisticsContants.sPortrait = "";
		LogisticsContants.sPassword = "";
		LogisticsContants.sVerfiyResult = "";
	}
}
