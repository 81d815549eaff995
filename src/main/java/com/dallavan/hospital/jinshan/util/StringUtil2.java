/*
 * Small string helpers for display: empty checks, money text with two decimals, and text cut to a
 * length limit with an ellipsis.
 */
package com.dallavan.hospital.jinshan.util;

/**
 * 字符串工具：判空、金额格式化、截断显示。
 */
public class StringUtil2 {

    /**
     * null或长度为0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 金额保留两位小数，如 12.5 → "12.50"
     */
    public static String formatAmount(double amount) {
        // String.format without a locale uses the device default, so the decimal separator follows
        // the device settings.
        return String.format("%.2f", amount);
    }

    /**
     * 带货币符号的金额，如 "12.5" → "￥12.50"。不是数字的文字原样加上货币符号，空值返回空字符串。
     */
    public static String formatMoney(String amount) {
        if (isEmpty(amount)) {
            return "";
        }
        try {
            return "￥" + formatAmount(Double.parseDouble(amount.trim()));
        } catch (NumberFormatException e) {
            return "￥" + amount;
        }
    }

    /**
     * 超过maxLength个字时截断并加"..."，null返回空字符串
     */
    public static String ellipsize(String str, int maxLength) {
        if (str == null) {
            return "";
        }
        if (str.length() > maxLength) {
            // With maxLength 5, "abcdefg" gives "abcde..."; a string of exactly maxLength chars is
            // returned as it is.
            return str.substring(0, maxLength) + "...";
        }
        return str;
    }
}
