/*
 * Parses a raw payment result string into its status, result and memo values, finding each one by
 * its "key={" prefix with getValue. An empty string leaves all three fields null.
 */
package com.dallavan.hospital.jinshan.util.alipay;

import android.text.TextUtils;

/**
 * 支付宝 PayTask.pay 返回的结果串，形如
 * resultStatus={9000};memo={};result={...}
 * 各项以";"分隔，值写在花括号里。resultStatus 为 "9000" 表示支付成功，"8000" 表示结果确认中，其他为失败。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
        memo = getValue(rawResult, "memo");
    }

    /**
     * "key={value}" 中的 value。value 到下一个 "};" 为止，最后一项到最后一个 "}" 为止，
     * 所以 result 里的JSON花括号不会截断它。没有这一项时为null。
     */
    private static String getValue(String raw, String key) {
        String prefix = key + "={";
        int start = raw.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        // When result is the last item, no "};" follows it, so the end falls back to the last
        // brace in the whole string.
        int end = raw.indexOf("};", start);
        if (end < 0) {
            end = raw.lastIndexOf("}");
        }
        // If no closing brace lies after the value start, because lastIndexOf gave -1 or an
        // earlier brace, the rest of the string is taken.
        if (end < start) {
            return raw.substring(start);
        }
        return raw.substring(start, end);
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * 结果状态码，如 "9000"；结果串为空时为null
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * 本次操作返回的结果数据（含签名信息），供验签
     */
    public String getResult() {
        return result;
    }
}
