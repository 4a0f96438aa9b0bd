/*
 * Holds the app's process-wide state and shared helpers as static members of one class. Mutable
 * static fields carry the signed-in user's profile and the latest device position. Static methods
 * convert map coordinates, format times and addresses, check input formats, and turn numeric codes
 * into resource strings or Chinese labels. getLocationObj is the only method here that writes the
 * position fields: it stores a successful AMap fix, then calls parseLocation to strip
 * administrative suffixes from the stored names. Many lookups pair two resource arrays by index,
 * and the nested interfaces reuse values across groups, so a constant only has meaning within its
 * own group.
 */
package com.drarilin.help.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.drarilin.help.R;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsContants {

    /**
     * 百度开发者应用
     */
    public static final String API_KEY = "YOUR_BAIDU_API_KEY";
    public static final String SECRET_KEY = "YOUR_BAIDU_SECRET_KEY";
    public static String sBaiduUserId;
    public static String sBaiduChannelId;

    /**
     * install web entitys
     */
    public static ArrayList<MapEntity> sWebEntitys;

    /**
     * photo url
     */
    public static final String PHOTO_URL = Utils.getNetConfigProperties().getProperty("photo_url", "");

    public static String sUserName = "";

    /**
     * Both start at -1 and are only ever replaced together, by getLocationObj after a successful
     * fix.
     */
    public static double sLatitude = -1;
    public static double sLongitude = -1;

    public static final int MAX_LIMIT_COUNT = 20;
    public static final int MAX_ORDER_LIMIT_COUNT = 15;

    /**
     * Profile fields start as empty strings, or -1 for sUserId, rather than null, so reading them
     * before login yields empty text. In this class only sProvince, sCity, sDistrict and sAddress
     * are written, all by getLocationObj.
     */
    public static String sPassword = "";
    public static String sUserSex = "";
    public static String sUserType = "";
    public static String sUserStatus = "";
    public static String sVerfiyResult = "";
    public static String sRegistrationId = "";
    public static int sUserId = -1;
    public static String sRealName = "";
    public static String sMobile = "";
    public static String sTelephone = "";
    public static String sProvince = "";
    public static String sCity = "";
    public static String sDistrict = "";
    public static String sWeather = "";
    public static String sAddress = "";
    public static String sUserToken = "";
    public static String sPortrait = "";

    /**
     * 高德坐标转百度坐标
     * @param gdLat
     * @param gdLon
     * @return {latitude, longitude}
     */
    public static double[] gaoDeToBaidu(double gdLat, double gdLon) {
        // Works in polar form. The radius and angle of the point (lon, lat) each get a small sine
        // or cosine correction computed from the input, then the point is converted back and
        // shifted by fixed offsets. Index 0 holds latitude and index 1 longitude, the same order
        // as the arguments.
        double[] bdLatLon = new double[2];
        double xPi = 52.35987755982988;
        double x = gdLon;
        double y = gdLat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        bdLatLon[0] = z * Math.sin(theta) + 0.006;
        bdLatLon[1] = z * Math.cos(theta) + 0.0065;
        return bdLatLon;
    }

    /**
     * 百度坐标转高德坐标
     * @param bdLat
     * @param bdLon
     * @return {latitude, longitude}
     */
    public static double[] baiduToGaoDe(double bdLat, double bdLon) {
        // Reverses gaoDeToBaidu step by step: it subtracts the same offsets first, then applies
        // the radius and angle corrections with the opposite sign. The corrections are computed on
        // the shifted point rather than the original one, so a round trip through both methods
        // lands close to the start but not exactly on it.
        double[] gdLatLon = new double[2];
        double xPi = 52.35987755982988;
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        gdLatLon[0] = z * Math.sin(theta);
        gdLatLon[1] = z * Math.cos(theta);
        return gdLatLon;
    }

    /**
     * 可拨打电话的Activity
     * @param phone
     * @param activity
     */
    public static void gotoDialKeyboard(String phone,Activity activity){
        // ACTION_DIAL only opens the dialer with the number filled in. The user still has to press
        // call, so no call permission is involved.
        Uri uri = Uri.parse("tel:" + phone);
        Intent it = new Intent();
        it.setAction(Intent.ACTION_DIAL);
        it.setData(uri);
        activity.startActivity(it);
    }

    /**
     * 可拨打电话的Activity
     * @param phone
     * @param activity
     */
    public static void callPhone(String phone,Activity activity){
        // ACTION_CALL starts the call at once and needs the CALL_PHONE permission. Request code 1
        // is the value the activity later receives in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Maps a UserType code to a localized label through context.getString; a code with no case
     * returns an empty string.
     */
    public static String getUserType(Context context, int userType){
        String strUserType = "";
        switch (userType) {
            case UserType.LOGISTICS_COMPANY:
                strUserType = context.getString(R.string.txt_logistics_company);
                break;
            case UserType.GOODS_USER:
                strUserType = context.getString(R.string.txt_goods_user);
                break;
            case UserType.CAR_TYPE_SHORT:
                strUserType = context.getString(R.string.txt_car_type_short);
                break;
            case UserType.DISTRIBUTION_DEPARTMENT:
                strUserType = context.getString(R.string.txt_distribution_station);
                break;
            case UserType.CAR_TYPE_LONG:
                strUserType = context.getString(R.string.txt_car_type_long);
                break;
            default:
                break;
        }
        return strUserType;
    }

    /**
     * 用于获取取消订单原因
     * @param resonId
     * @return
     */
    public static String getCancelOrderReason(int resonId){
        // The fallback text is the same as the QI_TA label. An unknown id and QI_TA (6) therefore
        // return identical text, while ids 1 to 5 each have their own label.
        String suyudiw_isOperateDate = "其他";
        switch (resonId) {
            case CancelOrderReason.LIAN_XI_BU_SHANG_CHE_ZU:
                suyudiw_isOperateDate = "联系不上车主";
                break;
            case CancelOrderReason.FEI_YONG_TAN_BU_LONG:
                suyudiw_isOperateDate = "费用谈不拢";
                break;
            case CancelOrderReason.CHE_XING_BU_NENG_MAN_ZU:
                suyudiw_isOperateDate = "车型不能满足需求";
                break;
            case CancelOrderReason.DING_DAN_YOU_WU:
                suyudiw_isOperateDate = "订单信息有误，需重新下单";
                break;
            case CancelOrderReason.JI_HUA_YOU_BIAN:
                suyudiw_isOperateDate = "计划有变";
                break;
            case CancelOrderReason.QI_TA:
                suyudiw_isOperateDate = "其他";
                break;
            default:
                break;
        }
        return suyudiw_isOperateDate;
    }

    /**
     * Counts the literal word "null" as empty, along with null and "". Every helper here that
     * guards with isEmpty therefore treats that text as absent.
     */
    public static boolean isEmpty(String str) {
        boolean is_empty = TextUtils.isEmpty(str) || TextUtils.equals("null", str);
        return is_empty;
    }

    public static String getNewUrl(String oldUrl) {
        // Only non-empty input goes through the replacement; null, "" and "null" come back exactly
        // as given.
        if (!isEmpty(oldUrl)) {
            return oldUrl.replaceAll("\\/", "/");
        }
        return oldUrl;
    }

    /**
     * Drops the text up to and including the first hyphen, then the last colon and everything
     * after it. For "Y-MM-DD hh:mm:ss", months[0] is Y and the first replace leaves "MM-DD
     * hh:mm:ss". Splitting that on colons ends in "ss", and removing ":ss" gives "MM-DD hh:mm".
     * Input with no hyphen is returned unchanged, even when it contains colons.
     */
    public static String parseTime(String oldTime) {
        String newTime = oldTime;
        if ((!isEmpty(oldTime)) && (oldTime.contains("-"))) {
            String[] months = oldTime.split("-");
            newTime = oldTime.replaceFirst(months[0] + "-", "");
            if (oldTime.contains(":")) {
                String[] dates = newTime.split(":");
                newTime = newTime.replaceFirst(":" + dates[dates.length - 1], "");
            }
        }
        return newTime;
    }

    /**
     * Reads the string as milliseconds since the epoch and formats it as yyyy-MM-dd HH:mm:ss in
     * the default time zone; empty input gives "". Long.parseLong runs before the try block, so
     * non-numeric text sends a NumberFormatException to the caller.
     */
    public static String parseLongTime(String oldTimeStr) {
        String dateStr = "";
        if (!isEmpty(oldTimeStr)) {
            long oldTime = Long.parseLong(oldTimeStr);
            Date oldDate = new Date(oldTime);
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                dateStr = simpleDateFormat.format(oldDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dateStr;
    }

    /**
     * SexType.MAN and SexType.WOMAN map to their own labels; any other value, negative ones
     * included, falls back to the no-sex string.
     */
    public static String getUserSex(Context context, int sex) {
        int stringId = R.string.txt_no_sex;
        switch (sex) {
            case SexType.MAN:
                stringId = R.string.txt_man;
                break;
            case SexType.WOMAN:
                stringId = R.string.txt_woman;
                break;
            default:
                break;
        }
        return context.getString(stringId);
    }

    /**
     * car type information
     */
    public static String getCarType(Context context, int sourceId) {
        // sourceId is used directly as an index into car_type_item, so it must lie within that
        // array's bounds; nothing clamps it here.
        return context.getResources().getStringArray(R.array.car_type_item)[sourceId];
    }

    public static String getShortCarType(Context context, int sourceId) {
        // Ids above ZHONGKA (5) are folded to WEIMIAN (0) before indexing, so 7 shows the first
        // label. Negative ids are not clamped and must not be passed.
        if (sourceId > ShortCarType.ZHONGKA) {
            sourceId = ShortCarType.WEIMIAN;
        }
        return context.getResources().getStringArray(R.array.short_car_type_item)[sourceId];
    }

    /**
     * Returns the position of the exact matching label in car_length_item. A missing or null label
     * returns 0, which cannot be told apart from a match on the first entry.
     */
    public static int getCarLengthId(Context context, String carLength) {
        int carLengthId = 0;
        String[] allCarLength = context.getResources().getStringArray(
                R.array.car_length_item);
        int length = allCarLength.length;
        for (int i = 0; i < length; i++) {
            if (TextUtils.equals(carLength, allCarLength[i])) {
                carLengthId = i;
                break;
            }
        }
        return carLengthId;
    }

    /**
     * car length arrays
     */
    public static String[] sCarLengthStr = {
            "不限制", "4.2米", "4.7米", "5.2米", "6.2米", "6.8米", "7.2米",
            "8.6米", "9.6米", "12米", "13米", "16米", "17.5米"
    };
    /**
     * Parallel to sCarLengthStr. Both hold 13 entries, and index i here is the numeric length of
     * label i there, with 0.0 for the unlimited first label (the same value getCarLengthValue
     * returns for it). A new length has to be added to both arrays at the same position.
     */
    public static double[] sCarLengthDouble = {
            0.0, 4.2, 4.7, 5.2, 6.2, 6.8, 7.2, 8.6, 9.6, 12.0, 13.0, 16.0, 17.5
    };

    /**
     * Joins province, city and district with hyphens after trimming suffixes, so 广东省, 广州市, 天河区
     * gives 广东-广州-天河. Each hyphen is written just before the city or the district, so an empty
     * province gives a result that starts with a hyphen, such as -广州-天河.
     */
    public static String getAddress(String province,
                                    String city,String district) {
        StringBuffer strBuf = new StringBuffer();
        if (!LogisticsContants.isEmpty(province)) {
            strBuf.append(province.replace("省", ""));
        }
        if (!LogisticsContants.isEmpty(city)) {
            String newCity = city;
            // Cities of at most two characters keep 市: a two-character name ending in 市 stays
            // whole, while the three-character 广州市 becomes 广州.
            if(city.length()> 2){
                newCity = city.replace("市", "");
            }
            strBuf.append("-").append(newCity);
        }
        if (!LogisticsContants.isEmpty(district)) {
            String newDistrict = district;
            // Uses the same length guard as the city. String.replace removes every 区, 县 and 市
            // anywhere in the name, not only at the end.
            if(district.length()>2){
                newDistrict = district.replace("区", "").replace("县","").replace("市","");
            }
            strBuf.append("-").append(newDistrict);
        }
        return strBuf.toString();
    }

    /**
     * Checks the shape only: 15 digits, or 17 digits followed by a digit or x/X. The empty group
     * "()?" matches nothing and only shifts the group numbers. The region, date and sequence
     * fields are plain digit counts, so their values are not checked.
     */
    public static boolean isIdCard(String idCard) {
        boolean isIdCard = false;
        if (!isEmpty(idCard)) {
            int idCardLength = idCard.length();
            if (idCardLength == 15 || idCardLength == 18) {
                /**
                 * (18) 6位地址码 + 4位年 + 2位月 + 2位日 + 3位顺序码 + 校验位[0-9xX]
                 *
                 * (15) 6位地址码 + 2位年 + 2位月 + 2位日 + 3位顺序码
                 */
                String strPattern = "^(\\d{6})()?(\\d{2})(\\d{2})(\\d{2})(\\d{3})$";
                if (idCardLength == 18) {
                    strPattern = "^(\\d{6})()?(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9xX])$";
                }
                Loger.e("idCard is " + idCard);
                Pattern p = Pattern.compile(strPattern);
                Matcher m = p.matcher(idCard);
                isIdCard = m.matches();
            }
        }
        return isIdCard;
    }

    public static boolean isPhone(String phone) {
        boolean isPhone = false;
        // Accepts any 11-character string that starts with 1, without checking that the other
        // characters are digits. isMobileNO is the stricter check.
        if ((!isEmpty(phone)) && phone.startsWith("1") && phone.length() == 11) {
            isPhone = true;
        }
        return isPhone;
    }

    public static boolean isCarPlatNo(String carPlatNo) {
        String strPattern = "^[\u4e00-\u9fa5]{1}[a-zA-Z]{1}[0-9a-zA-Z]{5}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(carPlatNo);
        return m.matches();
    }

    /**
     * @param id
     * @return car status
     */
    public static String getCarStatus(int id) {
        // Id 1 and every unlisted id give 待货中; only 2 gives 送货中.
        String status = "待货中";
        switch (id) {
            case 1:
                status = "待货中";
                break;
            case 2:
                status = "送货中";
                break;
            default:
                break;
        }
        return status;
    }

    /**
     * @param date
     * @return month + day hour + : + minute
     */
    public static String getTime(String date) {
        // Expects exactly "yyyy-MM-dd HH:mm:ss" and returns "MM-dd HH:mm", so "Y-MM-DD hh:mm:ss"
        // becomes "MM-DD hh:mm". If the space, a date part or the seconds are missing, an
        // ArrayIndexOutOfBoundsException is thrown because every part is indexed.
        String[] dateStrs = date.split(" ");
        String[] dateParts = dateStrs[0].split("-");
        String year = dateParts[0];
        String mm = dateParts[1];
        String dd = dateParts[2];
        String[] timeParts = dateStrs[1].split(":");
        String hh = timeParts[0];
        String minute = timeParts[1];
        String second = timeParts[2];
        return mm + "-" + dd + " " + hh + ":" + minute;
    }

    /**
     * 用于提交车源/货源车型
     */
    public static int getShortCarTypeValue(Context context, String carType) {
        // Inverse of getShortCarType. It returns the index of the exact matching label in
        // short_car_type_item, or 0 (WEIMIAN) when nothing matches.
        int carTypeValue = 0;
        String[] allCarType = context.getResources().getStringArray(
                R.array.short_car_type_item);
        int length = allCarType.length;
        for (int i = 0; i < length; i++) {
            if (TextUtils.equals(carType, allCarType[i])) {
                carTypeValue = i;
                break;
            }
        }
        return carTypeValue;
    }

    /**
     * 用于获取查找货源/查找车源附件车辆搜索范围
     */
    public static int getRangeRadiusValue(Context context, String rangeRadiusStr) {
        // Finds the label's position in car_range_radius and returns the integer at the same
        // position in car_range_radius_values. The two arrays must line up by index, and an
        // unknown label gives 50000.
        int rangeRadiusValue = 50000;
        String[] allRangeRadius = context.getResources().getStringArray(
                R.array.car_range_radius);
        int[] allRangeRadiusValues = context.getResources().getIntArray(
                R.array.car_range_radius_values);
        int length = allRangeRadius.length;
        for (int i = 0; i < length; i++) {
            if (TextUtils.equals(rangeRadiusStr, allRangeRadius[i])) {
                rangeRadiusValue = allRangeRadiusValues[i];
                break;
            }
        }
        return rangeRadiusValue;
    }

    /**
     * 用于获取查找货源/查找车源附件车辆搜索范围
     */
    public static String getRangeRadius(Context context, int rangeRadiusValue) {
        // Reverse of getRangeRadiusValue: returns the label at the first index whose value equals
        // the argument, or 全城 when none does. The loop runs over the label array's length, so the
        // values array must be at least as long.
        String rangeRadius = "全城";
        String[] allRangeRadius = context.getResources().getStringArray(
                R.array.car_range_radius);
        int[] allRangeRadiusValues = context.getResources().getIntArray(
                R.array.car_range_radius_values);
        int length = allRangeRadius.length;
        for (int i = 0; i < length; i++) {
            if (rangeRadiusValue == allRangeRadiusValues[i]) {
                rangeRadius = allRangeRadius[i];
                break;
            }
        }
        return rangeRadius;
    }

    /**
     * 用于获取车辆长度
     */
    public static double getCarLengthValue(String carLength) {
        // 不限制 maps to 0. Any other label must be a number followed by 米, so "6.8米" becomes 6.8.
        // Null or non-numeric text throws, whereas getCarLengthId falls back to 0.
        double carLengthValue = 0;
        if (TextUtils.equals(carLength, "不限制")) {
            carLengthValue = 0;
        } else {
            String length = carLength.replace("米", "");
            carLengthValue = Double.valueOf(length);
        }
        return carLengthValue;
    }

    /**
     * 用于显示货源到达时间
     */
    public static String getInDateTime(Context context, String indateTimeValue) {
        // Matches the value in short_in_date_time_items and returns the label at the same index in
        // short_time_item, so the two arrays must stay aligned; no match gives 未知.
        String carType = "未知";
        String[] allInDateTimeValues = context.getResources().getStringArray(
                R.array.short_in_date_time_items);
        String[] allInDateTimes = context.getResources().getStringArray(
                R.array.short_time_item);
        int length = allInDateTimeValues.length;
        for (int i = 0; i < length; i++) {
            if (TextUtils.equals(indateTimeValue, allInDateTimeValues[i])) {
                carType = allInDateTimes[i];
                break;
            }
        }
        return carType;
    }

    /**
     * get user telephone
     *
     * @param telephone
     * @return ...
     */
    public static String getTelephone(String telephone) {
        // Replaces the last four characters with asterisks, so "12345678901" becomes
        // "1234567****". Empty or "null" input returns "". Non-empty input must be at least four
        // characters long, or substring throws.
        String phone = "";
        if (isEmpty(telephone)) {
            phone = "";
        } else {
            String basePhone = telephone.substring(0, telephone.length() - 4);
            phone = basePhone + "****";
        }
        return phone;
    }

    public static boolean isMobileNO(String mobiles) {
        // A 1, then 3, 5 or 8, then nine digits: 11 digits in all. String.matches requires the
        // whole string to fit, so extra characters fail.
        String telRegex = "[1][358]\\d{9}";
        if (isEmpty(mobiles)) {
            return false;
        } else {
            return mobiles.matches(telRegex);
        }
    }

    public static int getNewCarTypeId(int oldCarTypeId) {
        // Translates ids 0 to 5 through a fixed table: 0 becomes 4, 4 becomes 1 and 5 becomes 10,
        // while 2 and 3 stay as they are. Any other id is returned unchanged.
        int newCarTypeId = oldCarTypeId;
        switch (oldCarTypeId) {
            case 0:
                newCarTypeId = 4;// 微面
                break;
            case 1:
                newCarTypeId = 5;// 中卡
                break;
            case 2:
                newCarTypeId = 2;// 平板车<===>小货
                break;
            case 3:
                newCarTypeId = 3;// 中货
                break;
            case 4:
                newCarTypeId = 1;// 面包车
                break;
            case 5:
                newCarTypeId = 10;// 微货车
                break;
            default:
                break;
        }
        return newCarTypeId;
    }

    public static int getAllNewCarTypeId(int oldCarTypeId) {
        // Converts CarTypeInfo's ALL_* numbering to its NEW_* numbering, so ALL_GAOLANCHE (4)
        // becomes NEW_GAOLANCHE (3). ALL_CAR_TYPE (0) and any unknown id fall back to
        // NEW_ALL_CAR_TYPE (-1).
        int newCarTypeId = CarTypeInfo.NEW_ALL_CAR_TYPE;
        switch (oldCarTypeId) {
            case CarTypeInfo.ALL_MIANBAOCHE:
                newCarTypeId = CarTypeInfo.NEW_MIANBAOCHE;// 面包车
                break;
            case CarTypeInfo.ALL_SANLUNCHE:
                newCarTypeId = CarTypeInfo.NEW_SANLUNCHE;// 三轮车
                break;
            case CarTypeInfo.ALL_PINGBANCHE:
                newCarTypeId = CarTypeInfo.NEW_PINGBANCHE;// 平板车
                break;
            case CarTypeInfo.ALL_GAOLANCHE:
                newCarTypeId = CarTypeInfo.NEW_GAOLANCHE;// 高栏车
                break;
            case CarTypeInfo.ALL_XIANGSHICHE:
                newCarTypeId = CarTypeInfo.NEW_XIANGSHICHE;// 厢式车
                break;
            case CarTypeInfo.ALL_WEIHUACHE:
                newCarTypeId = CarTypeInfo.NEW_WEIHUACHE;// 微货车
                break;
            default:
                break;
        }
        return newCarTypeId;
    }

    /**
     * Being static synchronized, calls lock on the class object, so two threads cannot interleave
     * their writes to the shared location fields. A null location returns null; otherwise the JSON
     * object holds either the fix details or the error details.
     */
    public static synchronized JSONObject getLocationObj(AMapLocation location) {
        Loger.i("getLocationObj location is " + location);
        JSONObject resultObj = null;
        if (location != null) {
            resultObj = new JSONObject();
            try {
                // Error code AMapLocation.LOCATION_SUCCESS (0) is the success case. Only then are
                // the statics updated, so a failed fix keeps the previous address and coordinates.
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    // location success;
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    int locationType = location.getLocationType();
                    float rawAccuracy = location.getAccuracy();
                    float speed = location.getSpeed();
                    float bearing = location.getBearing();
                    int satellites = location.getSatellites();
                    String country = location.getCountry();
                    String province = location.getProvince();
                    String city = location.getCity();
                    String cityCode = location.getCityCode();
                    String district = location.getDistrict();
                    String adCode = location.getAdCode();
                    String address = location.getAddress();
                    String poiName = location.getPoiName();
                    long time = location.getTime();

                    // The statics are assigned before parseLocation because that method reads and
                    // rewrites them in place. The JSON below is built from the local variables, so
                    // it carries the raw names while the statics hold the shortened ones.
                    sAddress = address;
                    sProvince = province;
                    sCity = city;
                    sDistrict = district;
                    sLatitude = latitude;
                    sLongitude = longitude;
                    parseLocation();

                    resultObj.put(LocationInfo.LATITUDE, latitude);
                    resultObj.put(LocationInfo.LONGITUDE, longitude);
                    resultObj.put(LocationInfo.LOCATION_TYPE, locationType);
                    resultObj.put(LocationInfo.ACCURACY, rawAccuracy);
                    resultObj.put(LocationInfo.SPEED, speed);
                    resultObj.put(LocationInfo.BEARING, bearing);
                    resultObj.put(LocationInfo.SATELLITES, satellites);
                    resultObj.put(LocationInfo.COUNTRY, country);
                    resultObj.put(LocationInfo.PROVINCE, province);
                    resultObj.put(LocationInfo.CITY, city);
                    resultObj.put(LocationInfo.CITY_CODE, cityCode);
                    resultObj.put(LocationInfo.DISTRICT, district);
                    resultObj.put(LocationInfo.AD_CODE, adCode);
                    resultObj.put(LocationInfo.ADDRESS, address);
                    resultObj.put(LocationInfo.POI_NAME, poiName);
                    resultObj.put(LocationInfo.TIME, time);
                } else {
                    // location failed;
                    int errorCode = location.getErrorCode();
                    String errorInfo = location.getErrorInfo();
                    String locationDetail = location.getLocationDetail();
                    // The failure object has only the three error keys and no LATITUDE, so a
                    // caller can tell the two outcomes apart by which keys are present.
                    resultObj.put(LocationInfo.ERROR_CODE, errorCode);
                    resultObj.put(LocationInfo.ERROR_INFO, errorInfo);
                    resultObj.put(LocationInfo.LOCATION_DETAIL, locationDetail);
                }
            } catch (JSONException e) {
                // keep the values put so far
            }
        }
        return resultObj;
    }

    /**
     * Normalises the shared province, city and district in place. The province loses every 省 and
     * then every 市, so 北京市 becomes 北京; the inner check skips the second step when removing 省 left
     * nothing. A second run changes nothing, because no character it strips remains after the
     * first.
     */
    public static void parseLocation() {
        if (!isEmpty(sProvince)) {
            String newProvince = sProvince.replace("省", "");
            if (!isEmpty(newProvince)) {
                newProvince = newProvince.replace("市", "");
            }
            sProvince = newProvince;
        }
        if (!isEmpty(sCity)) {
            String newCity = sCity;
            // City and district use the same length guard as getAddress, so both paths shorten
            // those names alike. Only the province step here also removes 市, which getAddress does
            // not do.
            if (sCity.length() > 2) {
                newCity = sCity.replace("市", "");
            }
            sCity = newCity;
        }
        if (!isEmpty(sDistrict)) {
            String newCountry = sDistrict;
            if (newCountry.length() > 2) {
                newCountry = newCountry.replace("区", "").replace("县", "")
                        .replace("市", "");
            }
            sDistrict = newCountry;
        }
        Loger.e("province is " + sProvince + " city " + sCity
                + " country is " + sDistrict);
    }

    /**
     * The codes are strings, so they must be compared with equals rather than ==.
     */
    public interface WebType {
        String LOGISTICS_COMMUNITY = "0";
        String FREIGHT_INSURANCE = "1";
        String COMMON_QUERY = "2";
    }

    /**
     * Sender and receiver must use the same constant. Names and values do not always match:
     * START_COUNTRY holds "start_county" and DRIVER_INFO holds "driver_info_map_entity".
     */
    public interface BundleParamsType {
        String AREA_INFO = "area_info";
        String GOODS_NAME_PARAMS = "goods_name_params";
        String GOODS_VALUE_PARAMS = "goods_value_params";
        String GOODS_TYPE_PARAMS = "goods_type_params";
        String PROVINCE_PARAMS = "province_params";
        String START_PROVINCE = "start_province";
        String START_CITY = "start_city";
        String START_COUNTRY = "start_county";
        String END_PROVINCE = "end_province";
        String END_CITY = "end_city";
        String END_COUNTRY = "end_county";
        String CITY_PARAMS = "city_params";
        String COUNTY_PARAMS = "county_params";
        String CAR_TYPE_PARAMS = "car_type_params";
        String CAR_LENGTH_PARAMS = "car_length_params";
        String LATITUDE_PARAMS = "latitude_params";
        String LONGITUDE_PARAMS = "longitude_params";
        String ADDRESS_PARAMS = "address_params";
        String PHONE_NUM_PARAM = "phone_num_param";
        String TITLE_PARAM = "title_param";
        String ADDRESS_NAME_PARAMS = "address_name_params";
        String PHOTO_LIST_PARAM = "photo_list_param";
        String IS_MODIFY = "is_modify";
        String ORDER_ID = "order_id";
        String ORDER_STATUS = "order_status";
        String COMPANY_NAME = "company_name";
        String DRIVER_ID = "driver_id";
        String FOCUSE_ID = "focuse_id";
        String SOURCE_CAR_ID = "source_car_id";
        String SOURCE_GOODS_ID = "source_goods_id";
        String SOURCE_TYPE = "source_type";
        String SOURCE_ID = "source_id";
        String PIC_LIST = "pic_list";
        String PIC_PRODUCT_LIST = "pic_product_list";
        String PIC_OFFICE_LIST = "pic_office_list";
        String PIC_STAFF_LIST = "pic_staff_list";
        String DISTRIBUTE_DEPART_INFO = "distribute_depart_info";
        String ORDER_INFO = "order_info";
        String SCR_ORDER_ID = "scr_order_id";
        String REQUEST_TYPE = "request_type";
        String IS_SHORT_SPLIT = "is_short_split";
        String OTHER_SERVER_DESC = "other_server_desc";
        String TITLE_POSITION_PARAM = "title_position_param";
        String TITLE_PIC_PARAM = "title_pic_param";
        String LOGIN_FROM_TYPE = "login_from_type";
        String INFO_TYPE = "info_type";
        String INFO_ID = "info_id";
        String DRIVER_INFO = "driver_info_map_entity";
        String BUNDLE_GOODS_MAP = "bundle_goods_mapentity";
        String BUNDLE_GOODS = "bundle_goods";
        String BUNDLE_CAR = "bundle_car";
        String CAR_INFO = "car_info";
    }

    /**
     * Several groups share this interface and reuse values. MODIFY and GOODS_PUBLISH are both 0,
     * while RELEASE, START_ADDRESS, CARS_PUBLISH and REQUEST_SPECIAL are all 1, so a value only
     * makes sense next to the others in its group.
     */
    public interface RequestType {
        int MODIFY = 0;
        int RELEASE = 1;
        int DETAIL = 2;
        int START_ADDRESS = 1;
        int END_ADDRESS = 2;
        int HOPE_ADDRESS = 3;
        int START_AREA = 4;
        int END_AREA = 5;
        int CAR_ADDRESS = 6;
        int REQUEST_ADDRESS = 7;
        int GOODS_PUBLISH = 0;
        int CARS_PUBLISH = 1;
        int SHORT_PUBLISH = 2;
        int DISTRIBUTE_DEPART_PUBLISH = 3;
        int REQUEST_LOGISTICS = 0x1001;
        int REQUEST_CARS = 0x1002;
        int RELEASE_GOODS_DETAIL = 0x2001;
        int GOODS_DETAIL = 0x2002;
        int RELEASE_CAR_DETAIL = 0x2003;
        int CAR_DETAIL = 0x2004;
        int RELEASE_DISTRIBUTE_DEPART_DETAIL = 0x2005;
        int DISTRIBUTE_DEPART_DETAIL = 0x2006;
        int REQUEST_SPECIAL = 1;
    }

    /**
     * These request codes reuse ResultCode values: REQUEST_ADD_MANAGER_DRIVER and
     * RESULT_BAIDU_ADDRESS are both 0x101, and REQUEST_CUR_ADDRESS and RESULT_OTHER_SERVER_DESC
     * are both 0x102. Request codes and result codes must therefore be checked in their own
     * places.
     */
    public interface RequestCode {
        int REQUEST_LOCATION = 0x100;
        int REQUEST_ADD_MANAGER_DRIVER = 0x101;
        int REQUEST_CUR_ADDRESS = 0x102;
    }

    /**
     * Apart from 0x101 and 0x102, the values fall into ranges: 0x01 to 0x06 for driver and
     * distribution department edits, 0x1001 to 0x1008 for login and publishing, and 0x2xx and
     * 0x3xx for selection and area results.
     */
    public interface ResultCode {
        int RESULT_OTHER_SERVER_DESC = 0x102;
        int RESULT_BAIDU_ADDRESS = 0x101;
        int RESULT_ADD_DRIVER_CODE = 0x02;
        int RESULT_MODIFY_DRIVER_CODE = 0x01;
        int RESULT_DELETE_DRIVER_CODE = 0x03;
        // delete distribute_depart
        int RESULT_RESULT_DISTRIBUTE_DEPART = 0x05;
        int RESULT_DELETE_DISTRIBUTE_DEPART_CODE = 0x04;
        int RESULT_MODIFY_DISTRIBUTE_DEPART_CODE = 0x06;
        // login
        int RESULT_LOGIN = 0x1001;
        int RESULT_ADDRESS = 0x1002;
        int RESULT_FIND = 0x1003;
        int RESULT_PUBLISH_CAR = 0x1004;
        int RESULT_NO_LOGIN = 0x1005;
        int RESULT_REGISTRATE = 0x1006;
        int RESULT_PERFECT_LOGIN = 0x1007;
        int RESULT_PUBLISH_GOODS = 0x1008;
        // selected car/goods
        int RESULT_CAR_SELECT_CODE = 0x203;
        int RESULT_GOODS_SELECT_CODE = 0x204;
        int RESULT_GOODS_RELEASE_SELECT_CODE = 0x205;
        int RESULT_ATTENTION_EDIT_CODE = 0x206;
        int RESULT_SET_SINGLE_CODE = 0x302;
        // 添加关联区域
        int RESULT_RELATIVE_AREA_CODE = 0x301;

    }

    /**
     * Indices 0 to 7 each name one slot. MAX_LENGTH (8) equals the number of indices, so it can
     * serve as the size of an array they address.
     */
    public interface RequestGoodDataType {
        int START_PROVINCE = 0x0;
        int START_CITY = 0x1;
        int START_COUNTY = 0x2;
        int END_PROVINCE = 0x3;
        int END_CITY = 0x4;
        int END_COUNTY = 0x5;
        int CAR_TYPE_ID = 0x6;
        int CAR_LENGTH_DOUBLE = 0x7;
        int MAX_LENGTH = 0x8;
    }

    /**
     * Same layout as RequestGoodDataType, with four indices and MAX_LENGTH 4.
     */
    public interface RequestCarDataType {
        int GOODS_DEPARTURE_PROVINCE = 0x0;
        int GOODS_DEPARTURE_CITY = 0x01;
        int CAR_TYPE_ID = 0x02;
        int CAR_LENGTH_DOUBLE = 0x03;
        int MAX_LENGTH = 0x04;
    }

    /**
     * Read by getUserSex, which maps any value other than these two to the no-sex label.
     */
    public interface SexType {
        int WOMAN = 0;
        int MAN = 1;
    }

    /**
     * Keys 0 to 3 for one car type entry's text, normal image, selected image and id.
     */
    public interface CarTypeMapKey {
        int CAR_TYPE_TXT = 0x00;
        int CAR_TYPE_IMG_NORMAL = 0x01;
        int CAR_TYPE_IMG_SELECT = 0x02;
        int CAR_TYPE_ID = 0x03;
    }

    /**
     * Three numberings of the same car names live here, and each name has a different value in
     * each: 面包车 is NEW_MIANBAOCHE 4, ALL_MIANBAOCHE 1 and MIANBAOCHE 0. getAllNewCarTypeId
     * converts from the ALL_* group to the NEW_* group, with NEW_ALL_CAR_TYPE (-1) as its
     * fallback.
     */
    public interface CarTypeInfo {
        // new car type
        int NEW_ALL_CAR_TYPE = -0x01;
        int NEW_XIANGSHICHE = 0x01;// 厢式车
        int NEW_PINGBANCHE = 0x02;// 平板车
        int NEW_GAOLANCHE = 0x03;// 高栏车
        int NEW_MIANBAOCHE = 0x04;// 面包车
        int NEW_SANLUNCHE = 0x05;// 三轮车
        int NEW_WEIHUACHE = 0x0A;// 微货车
        // old car type
        int ALL_CAR_TYPE = 0x00;
        int ALL_MIANBAOCHE = 0x01;
        int ALL_SANLUNCHE = 0x02;
        int ALL_PINGBANCHE = 0x03;
        int ALL_GAOLANCHE = 0x04;
        int ALL_XIANGSHICHE = 0x05;
        int ALL_WEIHUACHE = 0x06;
        // new type
        int PINGBANCHE = 0x02;// 平板车
        int SANLUNCHE = 0x01;// 三轮车
        int GAOLANCHE = 0x03;// 高栏车
        int MIANBAOCHE = 0x00;// 面包车
        int WEIHUACHE = 0x05;// 微货车
        int XIANGSHICHE = 0x04;// 厢式车

    }

    /**
     * Values 0 to 5 index short_car_type_item. getShortCarType treats ZHONGKA as the upper bound,
     * so a type added above it would be folded back to WEIMIAN unless that bound is raised too.
     */
    public interface ShortCarType {
        int WEIMIAN = 0x0;// 微面
        int WEIHUO = 0x01;// 微货
        int XIAOHUO = 0x02;// 小货
        int ZHONGHUO = 0x03;// 中货
        int MEDIUM_TRUCK = 0x04;// 厢式车
        int ZHONGKA = 0x05;// 中卡
    }

    public interface ProvinceInfo {
        // record province name
        int PRO_NAME = 0x00;
        // record province sort
        int PRO_SORT = 0x01;
        // record the search key
        int SORT_KEY = 0x02;
    }

    public interface CityInfo {
        // record city name
        int CITY_NAME = 0x00;
        // record province id
        int PRO_ID = 0x01;
        // record the search key
        int CITY_SORT = 0x02;
    }

    /**
     * Unlike ProvinceInfo and CityInfo, the declaration order here is not the numeric order:
     * ZONE_NAME is 1 and CITY_ID is 2.
     */
    public interface CountyInfo {
        // record zone id
        int ZONE_ID = 0x00;
        // record city id
        int CITY_ID = 0x02;
        // record zone name
        int ZONE_NAME = 0x01;
    }

    public interface AreaInfo {
        // first position
        int PROVINCE = 0x00;
        int CITY = 0x01;
        int COUNTY = 0x02;
    }

    public interface SelectAreaInfo {
        // current current selected;
        int GROUP_POSITION = 0x00;
        // the childe  selected index
        int CHILD_POSITION = 0x01;
        // the current city name
        int CITY_NAME = 0x02;
    }

    public interface CarType {
        // record car type altermative
        int OTHER_CAR = 0x00;
        // record car type with van
        int VAN_CAR = 0x01;
        // record car type with flat car
        int FLAT_CAR = 0x02;
        // record car type with medium cargo car
        int GAOLAN_CAR = 0x03;
        // record car type with van car
        int MINIBUS_CAR = 0x04;
        // record car type with tricycle
        int TRICYCLE_CAR = 0x05;
    }

    /**
     * Each photo kind has a string tag and an int code, and the int codes run 0 to 13 without
     * gaps. AN_SPECIALLINE_PIC_STR holds the same string as UploadPhotoType.AN_SPECIAL_LINE_PIC.
     */
    public interface PhotoType {
        /**
         * 个人头像
         */
        String AVATAR_STR = "avatar";
        int AVATAR_INT = 0;
        /**
         * 车牌号
         */
        String PLAT_NO_STR = "plat_no";
        int PLAT_NO_INT = 1;
        /**
         * 道路运输证
         */
        String TAX_STR = "tax";
        int TAX_INT = 2;
        /**
         * 营运资格证
         */
        String LICENSE_STR = "license";
        int LICENSE_INT = 3;
        /**
         * 身份证
         */
        String ID_CARD_STR = "id_card";
        int ID_CARD_INT = 4;
        /**
         * 驾驶证
         */
        String DRIVER_STR = "driver";
        int DRIVER_INT = 5;
        /**
         * 车辆照片
         */
        String VEHICLE_STR = "vehicle";
        int VEHICLE_INT = 6;
        /**
         * 认证信息
         */
        String RELEASE_STR = "release";
        int RELEASE_INT = 7;
        /**
         * 其他信息
         */
        String SHORT_SPLIT_STR = "short_split";
        int SHORT_SPLIT_INT = 8;
        /**
         * 身份证正面
         */
        String ID_CARD_POSITIVE_STR = "id_card_positive";
        int ID_CARD_POSITIVE = 9;
        /**
         * 身份证反面
         */
        String ID_CARD_OTHER_SIDE_STR = "id_card_other_side";
        int ID_CARD_OTHER_SIDE = 10;
        /**
         * 个人头像
         */
        String PERSIONAL_HEAD_STR = "personal_head";
        int PERSIONAL_HEAD = 11;
        /**
         * 名片信息
         */
        String BUSINESS_CARD_STR = "business_card";
        int BUSINESS_CARD = 12;
        /**
         * 专线信息
         */
        String AN_SPECIALLINE_PIC_STR = "an_specialline_pic";
        int AN_SPECIALLINE_PIC = 13;
    }

    /**
     * Upload tags only, with no int codes paired to them as in PhotoType.
     */
    public interface UploadPhotoType {
        /**
         * 小包裹
         */
        String AN_SHORT_SPLIT_PIC = "an_shortsplit_pic";
        /**
         * 快运货源
         */
        String AN_COURCE_GOODS_PIC = "an_courcegoods_pic";
        /**
         * 专线
         */
        String AN_SPECIAL_LINE_PIC = "an_specialline_pic";
        /**
         * 代理名片
         */
        String AN_BROKER_PIC = "an_broker_pic";
        /**
         * 司机关联
         */
        String AN_DRIVER_RELATION_PIC = "an_driverrelation_pic";
        /**
         * 驾驶证件
         */
        String AN_DRIVER_RELATION_DRIVE_PIC = "an_driverrelation_drive_pic";
        /**
         * 车辆信息
         */
        String AN_DRIVER_RELATION_VENHI_PIC = "an_driverrelation_venhi_pic";
        /**
         * 核对身份证
         */
        String AN_DRIVER_RELATION_ID_CARD_PIC = "an_driverrelation_idcard_pic";
        /**
         * 个人头像
         */
        String AN_USER_PORTRAIT_PIC = "an_userportrait_pic";
        /**
         * 司机信息
         */
        String FULFIL_DRIVER_PIC = "fulfil_driver_pic";
        /**
         * 道路运输证
         */
        String FULFIL_TAX_PIC = "fulfil_tax_pic";
        /**
         * 营运资格证
         */
        String FULFIL_PERMIT_PIC = "fulfil_permit_pic";
        /**
         * 驾驶证
         */
        String FULFIL_LICENSE_PIC = "fulfil_license_pic";
        /**
         * 身份证
         */
        String FULFIL_ID_CARD_PIC = "fulfil_idcard_pic";
        /**
         * 车辆照片
         */
        String FULFIL_VEHICLE_PIC = "fulfil_vehicle_pic";
        /**
         * 订单接受图片
         */
        String ORDER_ACCEPTANCE_PIC = "order_acceptance_pic";
        /**
         * 订单送货图片
         */
        String ORDER_SHIPMENT_PIC = "order_shipment_pic";
        /**
         * 订单到达图片
         */
        String ORDER_ARRIVAL_PIC = "order_arrival_pic";
        /**
         * 个人名片
         */
        String AN_NAMECARD_PIC = "an_namecard_pic";
    }

    /**
     * Kept as strings so they can be compared with equals against sUserStatus, which is also a
     * String.
     */
    public interface UserStatus {
        /**
         * 注册时的默认用户状态，只能查看信息不能发布信息
         */
        String TEMPORART_MEMBERS = "1";
        /**
         * 使用完资质认证信息后默认为正式会员，可发布信息
         */
        String FORMAL_MEMBERS = "2";
        /**
         * 受限用户
         */
        String IN_THE_REVIEW = "-2";
        /**
         * 等于2时才只限制发布功能，其他情况任何功能都不能操作
         */
        String AUDIT_FAILURE = "-3";
    }

    /**
     * Positions 0 to 9 without gaps, one per entry in declaration order.
     */
    public interface OtherInfo {
        /**
         * 使用帮助
         */
        int HELP_EXPLAIN = 0x0;// 0
        /**
         * 意见反馈
         */
        int IDEA_FEEDBACK = 0x01;// 1
        /**
         * 版本更新
         */
        int CHECK_UPDATE = 0x02;// 2
        /**
         * 分享宜运
         */
        int SHARE_INTERACT = 0x03;// 3
        /**
         * 使用协议
         */
        int USE_AGREEMENT = 0x04;// 4
        /**
         * 我的账户
         */
        int MY_ACCOUNT = 0x05;// 5
        /**
         * 我的关注
         */
        int MY_FAVORITES = 0x06;// 6
        /**
         * 系统设置
         */
        int SYSTEM_SETTING = 0x07;// 7
        /**
         * 关于我们
         */
        int ABOUT_US = 0x08;// 8
        /**
         * 退出登录
         */
        int LOGOUT = 0x09;// 9
    }

    /**
     * Positions 0 to 10 without gaps, one per entry in declaration order.
     */
    public interface Function {
        /**
         * 货源信息
         */
        int GOOD_INFO = 0x00;// 0
        /**
         * 车源信息
         */
        int CAR_INFO = 0x01;// 1
        /**
         * 发布货源
         */
        int PUBLISH_GOOD = 0x02;// 2
        /**
         * 发布车源
         */
        int PUBLISH_CAR = 0x03;// 3
        /**
         * 寻找专线
         */
        int FIND_LINE = 0x04;// 4
        /**
         * 寻找配送部
         */
        int FIND_SHORT = 0x05;// 5
        /**
         * 信息部
         */
        int INFO_DEPARTMENT = 0x06;// 6
        /**
         * 环球APP
         */
        int AMBITUS_APP = 0x07;// 7
        /**
         * 精品展示
         */
        int BOUTIQUE_SHOW = 0x08;// 8
        /**
         * 物流信息维护
         */
        int LOGISTICS_INFO = 0x09;// 9
        /**
         * 管理司机
         */
        int MANAGER_DRIVER = 0x0A;// 10
    }

    /**
     * The values are not in declaration order and 4 is unassigned, so getUserType returns an empty
     * label for 4 and for any other code not listed here.
     */
    public interface UserType {
        /**
         * 物流责任公司
         */
        int LOGISTICS_COMPANY = 0x01;// 1
        /**
         * 货主
         */
        int GOODS_USER = 0x03;// 3
        /**
         * 短途车主
         */
        int CAR_TYPE_SHORT = 0x02;// 2
        /**
         * 干线车主
         */
        int CAR_TYPE_LONG = 0x06;// 6
        /**
         * 配送部
         */
        int DISTRIBUTION_DEPARTMENT = 0x05;// 5
    }

    public interface OperateType {
        /**
         * 删除发布
         */
        int DELETE_PUBLISH = 0;
        /**
         * 重新发布
         */
        int RE_PUBLISH = 1;
        /**
         * 修改信息
         */
        int MODIFY_PUBLISH = 2;
        /**
         * 小包裹发布完成后在修改资料里进行发布
         */
        int RELEASE_PUBLISH = 3;
    }

    /**
     * Codes start at 1, so 0 matches no source type.
     */
    public interface SourceType {
        /**
         * source type
         */
        // 货源
        int GOOD = 0x01;
        // 车源
        int CAR = 0x02;
        // 物流专线
        int SPECIAL_LINE = 0x03;
        // 配送部
        int DISTRIBUTE_DEPART = 0x04;
    }

    public interface CarVehicleType {
        /**
         * 长途车
         */
        int CAR_LONG_DISTANCE = 0x00;
        /**
         * 短驳车
         */
        int CAR_SHORT_BARGE = 0x01;
    }

    /**
     * Read by getCancelOrderReason. Codes start at 1, so 0 falls through to the 其他 fallback text.
     */
    public interface CancelOrderReason {
        /**
         * 联系不上车主
         */
        int LIAN_XI_BU_SHANG_CHE_ZU = 0x01;
        /**
         * 费用谈不拢
         */
        int FEI_YONG_TAN_BU_LONG = 0x02;
        /**
         * 车型不能满足需求
         */
        int CHE_XING_BU_NENG_MAN_ZU = 0x03;
        /**
         * 订单信息有误，需重新下单
         */
        int DING_DAN_YOU_WU = 0x04;
        /**
         * 计划有变
         */
        int JI_HUA_YOU_BIAN = 0x05;
        /**
         * 其他
         */
        int QI_TA = 0x06;
    }

    /**
     * Two status sequences share this interface. The first runs 0 to 3 and the confirm sequence
     * runs 1 to 5, so TO_BE_COMPLETED equals CONFIRM_PENDING, IN_CARRIAGE equals CONFIRM_ORDER,
     * and COMPLETED equals CONFIRM_SHIPMENT.
     */
    public interface OrderStatus {
        /**
         * 途中失效
         */
        int INVALID_ORDER = 0x0;
        /**
         * 待完成
         */
        int TO_BE_COMPLETED = 0x01;
        /**
         * 送货中
         */
        int IN_CARRIAGE = 0x02;
        /**
         * 已完成
         */
        int COMPLETED = 0x03;
        /**
         * 下单待确认
         */
        int CONFIRM_PENDING = 0x01;
        /**
         * 订单已确认
         */
        int CONFIRM_ORDER = 0x02;
        /**
         * 确认发货
         */
        int CONFIRM_SHIPMENT = 0x03;
        /**
         * 确认到达
         */
        int CONFIRM_ARRIVAL = 0x04;
        /**
         * 确认收货
         */
        int CONFIRM_ACCEPTANCE = 0x05;
    }

    /**
     * The keys getLocationObj writes. A successful fix uses every key except the last three; a
     * failed one uses only ERROR_CODE, ERROR_INFO and LOCATION_DETAIL.
     */
    public interface LocationInfo {
        String COUNTRY = "country";
        String PROVINCE = "province";
        String CITY = "city";
        String CITY_CODE = "cityCode";
        String DISTRICT = "district";
        String AD_CODE = "adCode";
        String ADDRESS = "address";
        String POI_NAME = "poiName";
        String TIME = "time";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String LOCATION_TYPE = "locationType";
        String ACCURACY = "accuracy";
        String SPEED = "speed";
        String BEARING = "bearing";
        String SATELLITES = "satellites";
        String ERROR_CODE = "errorCode";
        String ERROR_INFO = "errorInfo";
        String LOCATION_DETAIL = "locationDetail";
    }
}
