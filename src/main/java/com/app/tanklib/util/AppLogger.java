/*
 * A debug switch that does nothing: setDebug has an empty body and keeps no state.
 */
package com.app.tanklib.util;

/**
 * 日志开关（这里没有经它输出的日志）
 */
public class AppLogger {
    public static void setDebug(boolean isDebug) {
    }
}
