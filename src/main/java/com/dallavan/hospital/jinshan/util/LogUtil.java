/*
 * Thin wrappers over the Logger library: one logs any object at debug level, the other
 * pretty-prints a JSON string.
 */
package com.dallavan.hospital.jinshan.util;

import com.orhanobut.logger.Logger;

/**
 * 调试日志（Logger）
 */
public class LogUtil {

    /**
     * 按对象输出一条debug日志
     */
    public static void logObject(Object object) {
        Logger.d(object);
    }

    /**
     * 按JSON格式化输出，不是JSON的文字由Logger记一条错误
     */
    public static void logString(String json) {
        Logger.json(json);
    }
}
