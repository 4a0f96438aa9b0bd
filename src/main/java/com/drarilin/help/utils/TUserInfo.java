/*
 * Models the columns of a T_USER table as integer constants 0 through 25, each usable as an array
 * index, and pairs them with a parallel array of field-name strings. Reading T_USER_STR[X] for a
 * constant X gives that column's name; for example, T_USER_STR[MOBILE] is "mobile". The class
 * holds only static constants, so nothing needs to be created or called in any order.
 */
package com.drarilin.help.utils;

/**
 * 模拟T_USER 表的结构
 */
public class TUserInfo {
    /** 账户等级 */
    public final static int ACCOUNT_LEVER = 0;
    /** 账户余额 */
    public final static int BALANCE = 1;
    /** 渠道id */
    public final static int CHANNEL_ID = 2;
    /** 创建时间 */
    public final static int CREATE_DATE = 3;
    /** 当前纬度 */
    public final static int CURR_LATITUDE = 4;
    /** 当前经度 */
    public final static int CURR_LONGITUDE = 5;
    /** 当前节点id */
    public final static int CURR_PN_USER_ID = 6;
    /** 有效时间 */
    public final static int EXPIRATION_TIME = 7;
    /** 登录名称 */
    public final static int LOGIN_NAME = 8;
    /** 邮箱 */
    public final static int MAIL = 9;
    /** 手机号码 */
    public final static int MOBILE = 10;
    /** 我的关注路线 */
    public final static int MY_FOCUS_LINE = 11;
    /** 订单数量 */
    public final static int ORDER_NUM = 12;
    /** 密码 */
    public final static int PASSWORD = 13;
    /** 支付密码 */
    public final static int PAYMENT_PWD = 14;
    /** 用户头像路径  */
    public final static int PORTRAIT = 15;
    /** QQ */
    public final static int QQ = 16;
    /** 真实姓名 */
    public final static int REAL_NAME = 17;
    /** 推荐码 */
    public final static int RECOMMEND_CODE = 18;
    /** 用户性别 */
    public final static int SEX = 19;
    /** 用户状态 */
    public final static int STATUS = 20;
    /** 电话号码 */
    public final static int TELPHONE = 21;
    /** 用户id */
    public final static int USER_ID = 22;
    /** 用户token */
    public final static int USER_TOKEN = 23;
    /** 用户类型 */
    public final static int USER_TYPE = 24;
    /** 认证结果 */
    public final static int VERFIY_REAULT = 25;

    /**
     * Kept in the same order as the index constants, so entry i names the column whose constant
     * equals i, with 26 entries for indices 0 through 25. Adding, removing or reordering a column
     * means changing the constant and this array together, or lookups return the wrong name.
     */
    public final static String[] T_USER_STR = {"accountLever",
            "balance","channelId","createDate","currLatitude","currLongitude",
            "currPnUserId","expirationTime","loginName","mail","mobile",
            "myFocusLine","orderNum","password","paymentPwd","portrait",
            "qq","realName","recommendCode","sex","status",
            "telephone","userId","userToken","usertype","verfiyResult"
    };
}
