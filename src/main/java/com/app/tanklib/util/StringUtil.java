/*
 * Null-tolerant string helpers for validation, display formatting and masking. Most return an
 * empty string for null input. getBarTitleLimit and mobileReplaceWithStar are fixed-argument forms
 * of getTextLimit and getEncryptStr.
 */
package com.app.tanklib.util;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {
    /**
     * Matches eleven digits that start with 1 and have 3 to 9 as the second digit. matches() must
     * cover the whole string.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * ASCII letters and digits only, at least one, so an empty string fails.
     */
    private static final Pattern NUM_OR_LETTER = Pattern.compile("^[A-Za-z0-9]+$");
    /** 标题栏标题的最大字数 */
    private static final int BAR_TITLE_LIMIT = 10;

    /**
     * null或长度为0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isMobilPhoneNumber(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /**
     * 只含数字和字母
     */
    public static boolean isNumOrLetter(String str) {
        return str != null && NUM_OR_LETTER.matcher(str).matches();
    }

    /**
     * 按字面替换（不是正则），null返回空字符串
     */
    public static String replaceAll(String str, String target, String replacement) {
        if (str == null) {
            return "";
        }
        // String.replace treats target literally and throws if target or replacement is null.
        return str.replace(target, replacement);
    }

    /**
     * 在文字两边加括号，为空时返回空字符串，如 "盒" → "(盒)"
     */
    public static String formatBrackets(String str) {
        if (isEmpty(str)) {
            return "";
        }
        return "(" + str + ")";
    }

    /**
     * 金额保留两位小数，如 12.5 → "12.50"
     */
    public static String formatFee(double fee) {
        return String.format("%.2f", fee);
    }

    /**
     * 带货币符号的金额，如 12.5 → "￥12.50"
     */
    public static String formatFeeWithLabel(double fee) {
        return "￥" + formatFee(fee);
    }

    /**
     * 带乘号的数量，去掉多余的0，如 3.0 → "x3"，1.5 → "x1.5"
     */
    public static String formatQuantityWithLabel(double quantity) {
        // Going through String.valueOf avoids the long binary expansion that new
        // BigDecimal(double) produces. toPlainString avoids exponent form: 100.0 strips to 1E+2
        // but prints as "100".
        return "x" + new BigDecimal(String.valueOf(quantity)).stripTrailingZeros().toPlainString();
    }

    /**
     * 超过limit个字时截断并加"..."
     */
    public static String getTextLimit(String str, int limit) {
        if (str == null) {
            return "";
        }
        // limit must not be negative, or substring throws. The three dots are added beyond limit,
        // so the result can be limit + 3 characters long.
        if (str.length() > limit) {
            return str.substring(0, limit) + "...";
        }
        return str;
    }

    /**
     * 标题栏标题，超过10个字时截断
     */
    public static String getBarTitleLimit(String str) {
        return getTextLimit(str, BAR_TITLE_LIMIT);
    }

    /**
     * 保留前start位和后end位，中间用*代替，如 ("330102199001011234", 3, 4) → "330***********1234"
     */
    public static String getEncryptStr(String str, int start, int end) {
        if (str == null) {
            return "";
        }
        // When start + end covers the whole string, nothing is hidden and the input comes back
        // unchanged.
        if (str.length() <= start + end) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.substring(0, start));
        // One star is added per hidden character. For "abcdefgh" with start 2 and end 2, i runs
        // from 2 to 5, which gives "ab****gh".
        for (int i = start; i < str.length() - end; i++) {
            sb.append('*');
        }
        sb.append(str.substring(str.length() - end));
        return sb.toString();
    }

    /**
     * 隐藏号码中间部分，保留前3位和后4位，如 "13812345678" → "138****5678"
     */
    public static String mobileReplaceWithStar(String str) {
        return getEncryptStr(str, 3, 4);
    }
}
