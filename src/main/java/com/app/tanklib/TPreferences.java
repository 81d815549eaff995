/*
 * Wraps the default SharedPreferences for string and boolean values. getInstance finds the shared
 * instance through getSystemService under a fixed service name, so it only works after AppContext
 * is set and an instance has been registered under that name; otherwise it throws.
 */
package com.app.tanklib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 本地键值存储（SharedPreferences），由应用以"com.dallavan.app.preferences"登记为全局服务
 */
public class TPreferences {
    private SharedPreferences preferences;

    public TPreferences(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static TPreferences getInstance() {
        Context context = AppContext.getContext();
        TPreferences rst = (TPreferences) context.getSystemService("com.dallavan.app.preferences");
        if (rst == null)
            rst = (TPreferences) context.getApplicationContext().getSystemService("com.dallavan.app.preferences");
        // Fails fast instead of returning null, so callers need no null check.
        if (rst == null)
            throw new IllegalStateException("TPreferences not available");
        return rst;
    }

    /**
     * 没有保存过的键返回空字符串（不返回null），请求签名会直接拼接这些值
     */
    public String getStringData(String key) {
        return preferences.getString(key, "");
    }

    /**
     * value为null时删除该键
     */
    public void setStringData(String key, String value) {
        if (value == null) {
            // apply writes to disk asynchronously, but the in-memory value changes at once, so a
            // following get already sees the change.
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    /**
     * Keys never saved read as false.
     */
    public boolean getBooleanData(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanData(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
