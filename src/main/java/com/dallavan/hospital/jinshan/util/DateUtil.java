package com.dallavan.hospital.jinshan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：日期字符串与 Date / 毫秒数之间的转换、比较和展示。
 * Day strings are in the "yyyy-MM-dd" form used by the pickers and the server unless a pattern is
 * passed in. Patterns are applied with a new SimpleDateFormat per call; only {@link #dateFormat}
 * is shared.
 */
public class DateUtil {

    /**
     * yyyy-MM-dd. Shared and not thread-safe, so it is meant for the UI thread.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String[] WEEKDAY_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    // ---------------------------------------------------------------- parse

    /**
     * 按格式解析日期字符串，例如 parseDate("yyyy-MM-dd", "2018-08-06")。
     *
     * @return the date, or null when the text is null or does not match the pattern
     */
    public static Date parseDate(String pattern, String value) {
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The millisecond overload formats instead: the time is written with the pattern, e.g.
     * parseDate("yyyy-MM-dd", createTime) gives "2019-05-01".
     */
    public static String parseDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Same as {@link #parseDate(String, String)}.
     */
    public static Date getDateTime(String pattern, String value) {
        return parseDate(pattern, value);
    }

    /**
     * "yyyy-MM-dd" to milliseconds at the start of that day.
     *
     * @return the milliseconds, or -1 (the "no birthday" value of LoginUser) when the text is not
     * a day
     */
    public static long parseToMillis(String day) {
        Date date = parseDate(DAY_PATTERN, day);
        return date == null ? -1 : date.getTime();
    }

    // ---------------------------------------------------------------- format

    public static String formatDateWithPattern(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDateWithPattern(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * yyyy-MM-dd HH:mm, e.g. the date of a consultation.
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(SimpleDateFormat format, long millis) {
        return format.format(new Date(millis));
    }

    /**
     * yyyy-MM-dd HH:mm, e.g. the time of a chat message or a news item.
     */
    public static String getString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * Only month and day: 2018-08-06 gives "08-06".
     */
    public static String formatMonthDay(Date date) {
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
    }

    /**
     * Same as {@link #formatMonthDay(Date)}.
     */
    public static String date2MMdd(Date date) {
        return formatMonthDay(date);
    }

    /**
     * Short weekday name, "周一" … "周日".
     */
    public static String getWeekdayName(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEKDAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Same as {@link #getWeekdayName(Date)}.
     */
    public static String date2Week(Date date) {
        return getWeekdayName(date);
    }

    /**
     * Keeps only the day of a date-time text: "2016-06-21 18:37:46" gives "2016-06-21". A text
     * that does not start with a day is returned unchanged.
     */
    public static String formatCompactDate(String dateTime) {
        Date date = parseDate(DAY_PATTERN, dateTime);
        if (date == null) {
            return dateTime;
        }
        return dateFormat.format(date);
    }

    /**
     * "2018-08-06" gives "20180806", "2018-08" gives "201808".
     */
    public static String removeDashes(String day) {
        if (day == null) {
            return null;
        }
        return day.replace("-", "");
    }

    /**
     * The millisecond overload writes the day as yyyy-MM-dd, the form the birthday fields use.
     */
    public static String removeDashes(long millis) {
        return dateFormat.format(new Date(millis));
    }

    /**
     * Time of a message or news item relative to now: "刚刚" under a minute, then "N分钟前",
     * "N小时前" and "N天前" up to 30 days; older (or future) times show as yyyy-MM-dd.
     */
    public static String getRelativeTime(Date date) {
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 0 || diff >= 30 * DAY) {
            return dateFormat.format(date);
        }
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        return diff / DAY + "天前";
    }

    public static String getRelativeTime(long millis) {
        return getRelativeTime(new Date(millis));
    }

    // ---------------------------------------------------------------- days

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getTodayString() {
        return dateFormat.format(new Date());
    }

    /**
     * The day before a yyyy-MM-dd day: "2018-03-01" gives "2018-02-28".
     */
    public static String getPreviousDay(String day) {
        return addDays(day, -1);
    }

    /**
     * The day after a yyyy-MM-dd day: "2018-02-28" gives "2018-03-01".
     */
    public static String getNextDay(String day) {
        return addDays(day, 1);
    }

    /**
     * The millisecond overload gives the list label of a time by its day: today shows "HH:mm",
     * yesterday "昨天 HH:mm", any other day yyyy-MM-dd.
     */
    public static String getPreviousDay(long millis) {
        Date date = new Date(millis);
        String day = dateFormat.format(date);
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        String today = getTodayString();
        if (day.equals(today)) {
            return time;
        }
        if (day.equals(addDays(today, -1))) {
            return "昨天 " + time;
        }
        return day;
    }

    /**
     * @return true when the yyyy-MM-dd day is the day before today
     */
    public static boolean isYesterday(String day) {
        return addDays(getTodayString(), -1).equals(day);
    }

    /**
     * @return true when the yyyy-MM-dd day lies before today (today itself is false)
     */
    public static boolean isBeforeToday(String day) {
        return compareWithToday(day) < 0;
    }

    /**
     * @return true when the yyyy-MM-dd day is today or earlier
     */
    public static boolean isBeforeTomorrow(String day) {
        return compareWithToday(day) <= 0;
    }

    /**
     * Same as {@link #isBeforeTomorrow(String)}: a day that is not in the future.
     */
    public static boolean isPastOrToday(String day) {
        return isBeforeTomorrow(day);
    }

    /**
     * Full years from the birth time to now; a birthday later this year is not counted yet.
     */
    public static int getAge(long birthMillis) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthMillis);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * Same as {@link #getAge(long)}.
     */
    public static int yearsSince(long birthMillis) {
        return getAge(birthMillis);
    }

    /**
     * Adds days to a yyyy-MM-dd day. A text that is not a day is returned unchanged.
     */
    private static String addDays(String day, int days) {
        Date date = parseDate(DAY_PATTERN, day);
        if (date == null) {
            return day;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Compares a yyyy-MM-dd day with today by day only. The strings sort like the days they
     * stand for, so a string comparison is enough once the day is valid.
     *
     * @return negative, 0 or positive as the day is before, on or after today; a text that is not
     * a day counts as after today, so it is never accepted as a past day
     */
    private static int compareWithToday(String day) {
        Date date = parseDate(DAY_PATTERN, day);
        if (date == null) {
            return 1;
        }
        return dateFormat.format(date).compareTo(getTodayString());
    }
}
