/*
 * Signs request text by returning the MD5 digest that the tanklib MD5 helper produces for it.
 */
package com.dallavan.hospital.jinshan.util;

import com.app.tanklib.util.MD5;

/**
 * 请求签名
 */
public class SignUtil {

    /**
     * 签名：拼接好的参数值文本的MD5（32位小写十六进制）
     */
    public static String sign(String text) {
        return MD5.getMD5(text);
    }
}
