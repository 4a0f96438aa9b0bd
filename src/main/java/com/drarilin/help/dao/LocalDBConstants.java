/*
 * Defines the local SQLite schema for two tables, account and special_line, as table and column
 * name arrays indexed by int constants. It also builds their CREATE TABLE statements into the
 * shared DB_CREATE_SQL list inherited from DBConstants. Each nested table class pairs its COLUMNS
 * array with index constants, so COLUMNS[X] gives the column name used in the SQL. The static
 * initializer and getCreateSqls both fill the list with account first, then special_line. Account
 * also carries two migrations: one adds five newer columns with ALTER TABLE, and the other
 * rebuilds the table through a backup copy.
 */
package com.drarilin.help.dao;

import android.database.sqlite.SQLiteDatabase;

import com.jalmetec.framework.dao.DBConstants;
import com.jalmetec.framework.util.Loger;

import java.util.ArrayList;
import java.util.List;

/**
 * TABLE_ACCOUNT and TABLE_SPECIAL_LINE are positions in TABLE_NAMES, so TABLE_NAMES[TABLE_ACCOUNT]
 * is "account". A new table needs a new index, a name at that index, and its create statement
 * added in both the static initializer and getCreateSqls.
 */
public class LocalDBConstants extends DBConstants{
    //账号表
    public static final int TABLE_ACCOUNT = 0;
    //路线表
    public static final int TABLE_SPECIAL_LINE = 1;
    /********************表名定义LocalDBConstants.TABLE_*******************/
    public static final String[] TABLE_NAMES = {"account", "special_line"};

    static {
    	// Runs once at class load and replaces the inherited list with a fresh one. Each table
    	// object is created only to call produceCreateSQL, and the account statement goes in
    	// first.
    	DB_CREATE_SQL = new ArrayList<String>();
    	Account account = new Account();
    	DB_CREATE_SQL.add(account.produceCreateSQL());
    	SpecialLine specialLine = new SpecialLine();
    	DB_CREATE_SQL.add(specialLine.produceCreateSQL());
    }

    /** 账户表 **/
    public static class Account implements ITable{
    
   	 /**
   	  * Index constants into COLUMNS, and each must equal the position of its name in that array;
   	  * for example, PORTRAIT 19 gives "portrait". Indices 19 to 23 are the columns that
   	  * upgradeLoginDb adds to an existing table.
   	  */
   	 public static final int PORTRAIT = 19;
   	 public static final int USER_TOKEN = 20;
   	 public static final int CHANNEL_ID = 21;
   	 public static final int VERFIY_RESULT = 22; //是否已经认证
   	 
        /**
         * Indices 1 to 18 follow COLUMNS in order; index 0 is the shared ID constant of the outer
         * class.
         */
        public static final int TLOCATION_RECORDSES = 1;//经纬度
        public static final int ACCOUNT_LEVER = 2;//账号等级
        public static final int BALANCE = 3;//余额
        public static final int CREATE_DATE = 4;//创建时间
        public static final int EXPIRATION_TIME = 5;//过期时间
        public static final int LOGIN_NAME = 6;//登录名
        public static final int MAIL = 7;//邮箱
        public static final int MOBILE = 8;//手机号
        public static final int MY_FOCUS_LINE = 9;//我关注的线路
        public static final int PASSWORD = 10;//密码
        public static final int PAYMENT_PWD = 11;//支付密码
        public static final int QQ = 12;//QQ号码
        public static final int REAL_NAME = 13;//真实名称
        public static final int SEX = 14;//性别
        public static final int STATUS = 15;//状态
        public static final int TELEPHONE = 16;//电话
        public static final int USER_ID = 17;//用户ID
        public static final int USER_TYPE = 18;//用户类型
        
        /**
         * This is the last index; COLUMNS has 24 entries (0 to 23), so a new column needs index 24
         * and a name appended at that position.
         */
        public static final int CURR_PN_USER_ID = 23;//推送用户字段
        
        /**
         * Names in index order. Inserting or reordering here without renumbering the constants
         * makes every COLUMNS[X] lookup resolve to the wrong name.
         */
        public static final String[] COLUMNS = {"id", "TLocationRecordses",
            "accountLever", "balance", "createDate", "expirationTime",
            "loginName", "mail", "mobile", "myFocusLine", "password",
            "paymentPwd", "qq", "realName", "sex", "status", "telephone",
            "userId", "usertype","portrait","userToken",
            "channelId","verfiyResult","currPnUserId"};
        /**
         * 创建表的SQL
         */
        public String produceCreateSQL(){
            // Each name is looked up through its index, so "id" becomes an INTEGER PRIMARY KEY and
            // every other listed column is TEXT. loginName, userId and usertype are NOT NULL, so
            // inserts without them fail. The columns appear in a different order from COLUMNS,
            // with portrait after paymentPwd. IF NOT EXISTS leaves an existing table unchanged.
            String createSQL = "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAMES[TABLE_ACCOUNT] + 
                    "(" + COLUMNS[ID] + " INTEGER PRIMARY KEY" + 
                    ", " + COLUMNS[ACCOUNT_LEVER] + " TEXT"+
                    "," + COLUMNS[BALANCE] + " TEXT" +
                    "," + COLUMNS[CREATE_DATE] + " TEXT"+
                    "," + COLUMNS[EXPIRATION_TIME] + " TEXT" +
                    "," + COLUMNS[LOGIN_NAME] + " TEXT NOT NULL " + 
                    "," + COLUMNS[MAIL] + " TEXT" +
                    "," + COLUMNS[MOBILE] + " TEXT" +
                    "," + COLUMNS[MY_FOCUS_LINE] + " TEXT" +
                    "," + COLUMNS[PASSWORD] + " TEXT" +
                    "," + COLUMNS[PAYMENT_PWD] + " TEXT" +
                    "," + COLUMNS[PORTRAIT] + " TEXT" +
                    "," + COLUMNS[QQ] + " TEXT" +
                    "," + COLUMNS[REAL_NAME] + " TEXT" +
                    "," + COLUMNS[SEX] + " TEXT" +
                    "," + COLUMNS[STATUS] + " TEXT"+
                    "," + COLUMNS[TELEPHONE] + " TEXT" + 
                    "," + COLUMNS[USER_ID] + " TEXT NOT NULL" + 
                    "," + COLUMNS[USER_TYPE] + " TEXT NOT NULL" + 
                    "," + COLUMNS[USER_TOKEN] + " TEXT" +
                    "," + COLUMNS[CHANNEL_ID] + " TEXT" +
                    "," + COLUMNS[VERFIY_RESULT] + " TEXT" +
                    "," + COLUMNS[CURR_PN_USER_ID] + " TEXT)";
            // Logs the full statement before returning it.
            Loger.d(" createSQL = " + createSQL);//打印出创建库的语句
            return createSQL;
        }
    

    	 /**
    	  * Adds portrait, userToken, channelId, verfiyResult and currPnUserId as TEXT columns to
    	  * an existing account table, one execSQL call each, in that order. SQLite rejects ADD for
    	  * a column that already exists, so this must run only on a table that lacks all five. If
    	  * one is present, execSQL throws and the columns after it are not added.
    	  */
    	 public void upgradeLoginDb(SQLiteDatabase db) {
    	        //为账户表增加新字段
    	        String portrait_sql = "Alter table " + TABLE_NAMES[TABLE_ACCOUNT] +" add "+ COLUMNS[PORTRAIT] + " TEXT";
    	        db.execSQL(portrait_sql);
    	        String user_token_sql = "Alter table " + TABLE_NAMES[TABLE_ACCOUNT] +" add "+ COLUMNS[USER_TOKEN] + " TEXT";
    			db.execSQL(user_token_sql);
    			String channel_id_sql = "Alter table " + TABLE_NAMES[TABLE_ACCOUNT] +" add "+ COLUMNS[CHANNEL_ID] + " TEXT";
    			db.execSQL(channel_id_sql);
    			String verfiy_result_sql = "Alter table " + TABLE_NAMES[TABLE_ACCOUNT] +" add "+ COLUMNS[VERFIY_RESULT] + " TEXT";
    			db.execSQL(verfiy_result_sql);
    			String curr_pn_user_id_sql = "Alter table " + TABLE_NAMES[TABLE_ACCOUNT] +" add "+ COLUMNS[CURR_PN_USER_ID] + " TEXT";
    			db.execSQL(curr_pn_user_id_sql);
    	  
    	    }
    	    /**
    	     * 更新数据库
    	     * @param db
    	     */
    		public void upgradeLoginDb2(SQLiteDatabase db) {
    	        //先复制到备份表再重新生成账户表
    	        String create_account_backup = "CREATE TABLE IF NOT EXISTS " +
    	                "account_backup " + 
    	                "(" + COLUMNS[ID] + " INTEGER PRIMARY KEY" + 
    	                ", " + COLUMNS[TLOCATION_RECORDSES] + " TEXT"+
    	                "," + COLUMNS[ACCOUNT_LEVER] + " TEXT"+
    	                "," + COLUMNS[BALANCE] + " TEXT" +
    	                "," + COLUMNS[CREATE_DATE] + " TEXT"+
    	                "," + COLUMNS[EXPIRATION_TIME] + " TEXT" +
    	                "," + COLUMNS[LOGIN_NAME] + " TEXT NOT NULL " + 
    	                "," + COLUMNS[MAIL] + " TEXT" +
    	                "," + COLUMNS[MOBILE] + " TEXT" +
    	                "," + COLUMNS[MY_FOCUS_LINE] + " TEXT" +
    	                "," + COLUMNS[PASSWORD] + " TEXT" +
    	                "," + COLUMNS[PAYMENT_PWD] + " TEXT" +
    	                "," + COLUMNS[PORTRAIT] + " TEXT" +
    	                "," + COLUMNS[QQ] + " TEXT" +
    	                "," + COLUMNS[REAL_NAME] + " TEXT" +
    	                "," + COLUMNS[SEX] + " TEXT" +
    	                "," + COLUMNS[STATUS] + " TEXT"+
    	                "," + COLUMNS[TELEPHONE] + " TEXT" + 
    	                "," + COLUMNS[USER_ID] + " TEXT NOT NULL" + 
    	                "," + COLUMNS[USER_TYPE] + " TEXT NOT NULL" + 
    	                "," + COLUMNS[USER_TOKEN] + " TEXT" +
    	                "," + COLUMNS[CHANNEL_ID] + " TEXT" +
    	                "," + COLUMNS[VERFIY_RESULT] + " TEXT" +
    	                "," + COLUMNS[CURR_PN_USER_ID] + " TEXT)";
    	        //复制数据到备份表
    	        String insert_into_account_backup = "INSERT INTO account_backup SELECT " + COLUMNS[ID] + "," + COLUMNS[TLOCATION_RECORDSES] +
    	                "," + COLUMNS[ACCOUNT_LEVER] + "," + COLUMNS[BALANCE] + "," + COLUMNS[CREATE_DATE] +
    	                "," + COLUMNS[EXPIRATION_TIME] + "," + COLUMNS[LOGIN_NAME] + "," + COLUMNS[MAIL] +
    	                "," + COLUMNS[MOBILE] + "," + COLUMNS[MY_FOCUS_LINE] + "," + COLUMNS[PASSWORD] +
    	                "," + COLUMNS[PAYMENT_PWD] + "," + COLUMNS[PORTRAIT] + "," + COLUMNS[QQ] +
    	                "," + COLUMNS[REAL_NAME] + "," + COLUMNS[SEX] + "," + COLUMNS[STATUS] +
    	                "," + COLUMNS[TELEPHONE] + "," + COLUMNS[USER_ID] + "," + COLUMNS[USER_TYPE] +
    	                "," + COLUMNS[USER_TOKEN] + "," + COLUMNS[CHANNEL_ID] + "," + COLUMNS[VERFIY_RESULT] +
    	                "," + COLUMNS[CURR_PN_USER_ID] + " FROM " + TABLE_NAMES[TABLE_ACCOUNT];
    	        //删除大表
    	        String drop_account = "DROP TABLE " + TABLE_NAMES[TABLE_ACCOUNT];
    	        
    	        //重新生成，插入数据
    	        //生成账户表的SQL语句
    	        String create_account = "CREATE TABLE IF NOT EXISTS " + TABLE_NAMES[TABLE_ACCOUNT] + " (" + COLUMNS[ID] + " INTEGER PRIMARY KEY" + 
    	                ", " + COLUMNS[TLOCATION_RECORDSES] + " TEXT"+
    	                "," + COLUMNS[ACCOUNT_LEVER] + " TEXT"+
    	                "," + COLUMNS[BALANCE] + " TEXT" +
    	                "," + COLUMNS[CREATE_DATE] + " TEXT"+
    	                "," + COLUMNS[EXPIRATION_TIME] + " TEXT" +
    	                "," + COLUMNS[LOGIN_NAME] + " TEXT NOT NULL " + 
    	                "," + COLUMNS[MAIL] + " TEXT" +
    	                "," + COLUMNS[MOBILE] + " TEXT" +
    	                "," + COLUMNS[MY_FOCUS_LINE] + " TEXT" +
    	                "," + COLUMNS[PASSWORD] + " TEXT" +
    	                "," + COLUMNS[PAYMENT_PWD] + " TEXT" +
    	                "," + COLUMNS[PORTRAIT] + " TEXT" +
    	                "," + COLUMNS[QQ] + " TEXT" +
    	                "," + COLUMNS[REAL_NAME] + " TEXT" +
    	                "," + COLUMNS[SEX] + " TEXT" +
    	                "," + COLUMNS[STATUS] + " TEXT"+
    	                "," + COLUMNS[TELEPHONE] + " TEXT" + 
    	                "," + COLUMNS[USER_ID] + " TEXT NOT NULL" + 
    	                "," + COLUMNS[USER_TYPE] + " TEXT NOT NULL" + 
    	                "," + COLUMNS[USER_TOKEN] + " TEXT" +
    	                "," + COLUMNS[CHANNEL_ID] + " TEXT" +
    	                "," + COLUMNS[VERFIY_RESULT] + " TEXT" +
    	            	"," + COLUMNS[CURR_PN_USER_ID] + " TEXT)";
    	        //插入数据
    	        String insert_into_account = "INSERT INTO " + TABLE_NAMES[TABLE_ACCOUNT] + " SELECT * FROM account_backup";
    	        
    	        // The rebuild runs in this order: create the backup, copy rows into it, drop
    	        // account, recreate account, copy the rows back, drop the backup. The source
    	        // account table must have all 24 named columns. Otherwise the first INSERT fails
    	        // with no such column and account stays as it was.
    	        db.execSQL(create_account_backup);
    	        // The SELECT names the account columns in the order of account_backup, so the copy
    	        // does not depend on the column order of the account table.
    	        db.execSQL(insert_into_account_backup);
    	        // The drop is needed because CREATE TABLE IF NOT EXISTS on the next step would
    	        // otherwise keep the old definition. Once the table is gone, create_account always
    	        // builds the new one.
    	        db.execSQL(drop_account);
    	        db.execSQL(create_account);
    	        // Copying back uses SELECT *, which matches by position, so create_account must list
    	        // its columns in the same order as the backup table.
    	        db.execSQL(insert_into_account);
    	        // Removing the temporary table means a later run starts from a new, empty backup
    	        // table created by IF NOT EXISTS.
    	        db.execSQL("DROP TABLE account_backup");
    	    }
    }
    /** 路线表 **/
    public static class SpecialLine implements ITable{
        /**
         * Has the same value as ADDRESS_DETAIL, so as a COLUMNS index it names "addressDetail".
         */
        public static final int DEFAULT_VALUE = 1;//默认值
        /**
         * Indices 1 to 27 match each name's position in COLUMNS; for example, LINE_REACHED_CITY 11
         * gives "lineReachedCity". Index 0 is the outer ID constant.
         */
        public static final int ADDRESS_DETAIL = 1;//地址详细
        public static final int CLICK_NUMBER = 2;//点击量
        public static final int COMPANY_NAME = 3;//公司名字
        public static final int CONTACT = 4;//联系人
        public static final int EVENT_STR = 5;//事件字符串
        public static final int LATITUDE = 6;//纬度
        public static final int LINE_DEPARTURE_CITY = 7;//线路出发地市县
        public static final int LINE_DEPARTURE_DISTRICT = 8;//区
        public static final int LINE_DEPARTURE_PROVINCE = 9;//出发省
        public static final int LINE_DTL = 10;//线路细节描述
        public static final int LINE_REACHED_CITY = 11;//线路到达点市
        public static final int LINE_REACHED_DISTRICT = 12;//到达点区
        public static final int LINE_REACHED_PROVINCE = 13;//到达点省
        public static final int LINE_USER = 14;//用户名
        public static final int LOCATION_AREA = 15;//地区
        public static final int LONGITUDE = 16;//经度
        public static final int MOBILE = 17;//手机号
        public static final int PREVIEW_PIC = 18;//预览图片
        public static final int PREVIEW_PIC_1 = 19;//预览图片组1
        public static final int PREVIEW_PIC_2 = 20;//预览图片组2
        public static final int PREVIEW_PIC_3 = 21;//预览图片组3
        public static final int REF_LINE_ID = 22;//参考编号
        public static final int SHARE_URL = 23;//分享地址
        public static final int SRC_LINE_ID = 24;//原来的路线编号
        public static final int TELEPHONE = 25;//电话号
        public static final int TELEPHONE_1 = 26;//电话号码1
        public static final int RANKING_NO = 27;//排名
        /**
         * 28 names at positions 0 to 27; a new column needs index 28 and a name appended here.
         */
        public static final String[] COLUMNS = {"id", "addressDetail",
            "clickNumber", "companyName", "contact", "eventStr", "latitude",
            "lineDepartureCity", "lineDepartureDistrict",
            "lineDepartureProvince", "lineDtl", "lineReachedCity",
            "lineReachedDistrict", "lineReachedProvince", "lineUser",
            "locationArea", "longitude", "mobile", "previewPic",
            "previewPic1", "previewPic2", "previewPic3", "refLineId",
            "shareUrl", "srcLineId", "telephone", "telephone1","rankingNo"};
        /**
         * 创建表的SQL
         */
        public String produceCreateSQL(){
            // Lists the columns in index order: "id" as INTEGER PRIMARY KEY and all 27 others as
            // TEXT with no NOT NULL constraint. Coordinates, click counts and ranking are
            // therefore stored as text.
            String createSQL = "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAMES[TABLE_SPECIAL_LINE] + 
                    "(" + COLUMNS[ID] + " INTEGER PRIMARY KEY" + 
                    ", " + COLUMNS[ADDRESS_DETAIL] + " TEXT"+
                    "," + COLUMNS[CLICK_NUMBER] + " TEXT" +
                    "," + COLUMNS[COMPANY_NAME] + " TEXT"+
                    "," + COLUMNS[CONTACT] + " TEXT" +
                    "," + COLUMNS[EVENT_STR] + " TEXT" + 
                    "," + COLUMNS[LATITUDE] + " TEXT" +
                    "," + COLUMNS[LINE_DEPARTURE_CITY] + " TEXT" +
                    "," + COLUMNS[LINE_DEPARTURE_DISTRICT] + " TEXT" +
                    "," + COLUMNS[LINE_DEPARTURE_PROVINCE] + " TEXT" +
                    "," + COLUMNS[LINE_DTL] + " TEXT" +
                    "," + COLUMNS[LINE_REACHED_CITY] + " TEXT"+
                    "," + COLUMNS[LINE_REACHED_DISTRICT] + " TEXT" + 
                    "," + COLUMNS[LINE_REACHED_PROVINCE] + " TEXT" + 
                    "," + COLUMNS[LINE_USER] + " TEXT" + 
                    "," + COLUMNS[LOCATION_AREA] + " TEXT" + 
                    "," + COLUMNS[LONGITUDE] + " TEXT" + 
                    "," + COLUMNS[MOBILE] + " TEXT" + 
                    "," + COLUMNS[PREVIEW_PIC] + " TEXT" +
                    "," + COLUMNS[PREVIEW_PIC_1] + " TEXT" +
                    "," + COLUMNS[PREVIEW_PIC_2] + " TEXT" +
                    "," + COLUMNS[PREVIEW_PIC_3] + " TEXT" +
                    "," + COLUMNS[REF_LINE_ID] + " TEXT" +
                    "," + COLUMNS[SHARE_URL] + " TEXT" +  
                    "," + COLUMNS[SRC_LINE_ID] + " TEXT" +
                    "," + COLUMNS[TELEPHONE] + " TEXT" +
                    "," + COLUMNS[TELEPHONE_1] + " TEXT" + 
                    "," + COLUMNS[RANKING_NO] + " TEXT" + ")";
            // Logs the statement before returning it.
            Loger.d(" createSQL = " + createSQL);//打印出创建库的语句
            return createSQL;
            
        }
    }
   

    /**
     * Package-private index 0, used by both Account and SpecialLine, so COLUMNS[ID] is "id" in
     * each table.
     */
    static final  int ID = 0;

    /**
     * Returns the shared list that the static initializer also fills, rebuilt from scratch on each
     * call.
     */
    public static List<String> getCreateSqls()
    {
    	// Assigning a new list instead of adding to the old one keeps it at exactly two statements
    	// however often this runs. Callers that kept the previous list still hold the old object.
    	DB_CREATE_SQL = new ArrayList<String>();
    	Account account = new Account();
    	DB_CREATE_SQL.add(account.produceCreateSQL());
    	SpecialLine specialLine = new SpecialLine();
    	DB_CREATE_SQL.add(specialLine.produceCreateSQL());
    	return DB_CREATE_SQL;
    }
}
