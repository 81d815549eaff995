/*
 * Validates mainland resident ID numbers of 15 or 18 characters and extracts the birth date.
 * IDCardValidate checks length, then digits, then the birth date, then the region prefix, then the
 * final check character, and returns the first failure message, or an empty string when all checks
 * pass.
 */
package com.app.tanklib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验
 */
public class IDCard {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /** 省级行政区划代码（前两位） */
    private static final String[] PROVINCES = {"11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33",
            "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62",
            "63", "64", "65", "71", "81", "82", "91"};

    /**
     * 校验身份证号（15位或18位），通过时返回空字符串，否则返回错误说明
     */
    public static String IDCardValidate(String idCard) {
        if (idCard == null) {
            return "身份证号码不能为空";
        }
        // Upper-casing lets a lower-case final x match the 'X' that checkCode can return.
        String id = idCard.trim().toUpperCase(Locale.US);
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位";
        }
        // Only the first 17 characters of an 18-character number must be digits, because the last
        // one is the check character.
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        if (!body.matches("\\d+")) {
            return "身份证号码15位号码都应为数字；18位号码除最后一位外，都应为数字";
        }
        String birth = getBirthDigits(id);
        // Non-lenient parsing returns null for impossible dates such as a 13th month or February
        // 30 instead of rolling them forward.
        Date birthDate = parseBirth(birth);
        if (birthDate == null || birthDate.after(new Date())) {
            return "身份证生日无效";
        }
        if (!isProvince(id.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        if (id.length() == 18 && id.charAt(17) != checkCode(body)) {
            return "身份证无效，不是合法的身份证号码";
        }
        return "";
    }

    /**
     * 从身份证号取出生日期，格式 yyyy-MM-dd；号码长度不对时返回空字符串
     */
    public static String getBirthDay(String idCard) {
        if (idCard == null) {
            return "";
        }
        String id = idCard.trim();
        if (id.length() != 15 && id.length() != 18) {
            return "";
        }
        String birth = getBirthDigits(id);
        // No digit check happens here: whatever sits in the birth positions is sliced into
        // yyyy-MM-dd.
        return birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8);
    }

    /** 8位出生日期 yyyyMMdd，15位号码的年份前补"19" */
    private static String getBirthDigits(String id) {
        if (id.length() == 18) {
            return id.substring(6, 14);
        }
        // A 15-digit number stores yyMMdd at offsets 6 to 11, so "19" is prefixed to form an
        // eight-digit date.
        return "19" + id.substring(6, 12);
    }

    private static Date parseBirth(String birth) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(birth);
        } catch (ParseException e) {
            return null;
        }
    }

    private static boolean isProvince(String code) {
        for (String province : PROVINCES) {
            if (province.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each of the 17 digits is multiplied by its weight, and the sum modulo 11 indexes
     * CHECK_CODES. For 11010519491231002 the sum is 167, and 167 % 11 = 2, which gives 'X'.
     */
    private static char checkCode(String body17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body17.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11];
    }
}
