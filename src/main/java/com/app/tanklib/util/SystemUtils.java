/*
 * Reads device identity from android.os.Build: the manufacturer and model joined by a space, and
 * the OS release string.
 */
package com.app.tanklib.util;

import android.os.Build;

/**
 * 设备信息
 */
public class SystemUtils {

    /**
     * 设备名称：厂商 型号
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * 系统版本，如 "8.1.0"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
