/*
 * Checks a 15- or 18-character ID number and returns "" when it passes, or the message for the
 * first check it fails. The checks run in order: length, digits, birth date, region code and, for
 * 18 characters only, the check digit. A 15-digit number is widened to 17 digits by inserting "19"
 * before its date, so the later checks read a single layout.
 */
package com.drarilin.help.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 身份证号码校验（15位或18位）
 */
public class IDCardUtils {

    /** 18位号码前17位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和除以11的余数对应的校验码 */
    private static final String CHECK_CODES = "10X98765432";
    /** 省级行政区划代码（号码前两位） */
    private static final String AREA_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,";

    /**
     * @return 号码有效时返回""，否则返回错误说明
     * @throws ParseException 出生日期无法解析时抛出
     */
    public static String isIDCardValidate(String IDStr) throws ParseException {
        if (IDStr == null || (IDStr.length() != 15 && IDStr.length() != 18)) {
            // A null input also gets the length message.
            return "身份证号码长度应该为15位或18位。";
        }
        // 15位号码补全年份前两位后按18位的前17位处理
        String ai = IDStr.length() == 18 ? IDStr.substring(0, 17) : IDStr.substring(0, 6) + "19" + IDStr.substring(6, 15);
        // For 18 characters only the first 17 must be digits; the last one is compared with the
        // check code further down.
        if (!ai.matches("[0-9]{17}")) {
            return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
        }
        // 出生日期
        String birthday = ai.substring(6, 10) + "-" + ai.substring(10, 12) + "-" + ai.substring(12, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Non-lenient parsing rejects dates such as month 13 or February 30 instead of rolling
        // them over.
        format.setLenient(false);
        Date birthDate;
        try {
            birthDate = format.parse(birthday);
        } catch (ParseException e) {
            return "身份证生日无效。";
        }
        Calendar oldest = Calendar.getInstance();
        oldest.add(Calendar.YEAR, -150);
        // A birth date is accepted only if it lies between 150 years ago and now.
        if (birthDate.after(new Date()) || birthDate.before(oldest.getTime())) {
            return "身份证生日不在有效范围。";
        }
        // 地区码
        if (!AREA_CODES.contains("," + ai.substring(0, 2) + ",")) {
            return "身份证地区编码错误。";
        }
        // 18位号码的校验码
        if (IDStr.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (ai.charAt(i) - '0') * WEIGHTS[i];
            }
            // A remainder of 0 gives '1' and a remainder of 2 gives 'X'. For example, a weighted
            // sum of 112 leaves 112 % 11 = 2, so the check code is 'X'.
            char checkCode = CHECK_CODES.charAt(sum % 11);
            // Upper-casing the last character lets a lowercase 'x' pass.
            if (Character.toUpperCase(IDStr.charAt(17)) != checkCode) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
