package com.dallavan.hospital.jinshan.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 当前日期字符串：查询区间的起止日期、记录页的当前月份等。
 */
public class DateStringUtil {

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getCurrentDate() {
        return format(Calendar.getInstance(), "yyyy-MM-dd");
    }

    /**
     * This month as yyyy-MM.
     */
    public static String getCurrentMonth() {
        return format(Calendar.getInstance(), "yyyy-MM");
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The same day the given number of years ago, as yyyy-MM-dd: on 2019-05-01,
     * getDateBeforeYears(1) gives "2018-05-01".
     */
    public static String getDateBeforeYears(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        return format(calendar, "yyyy-MM-dd");
    }

    /**
     * The same day the given number of years ahead, as yyyy-MM-dd.
     */
    public static String getDateAfterYears(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        return format(calendar, "yyyy-MM-dd");
    }

    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }
}
