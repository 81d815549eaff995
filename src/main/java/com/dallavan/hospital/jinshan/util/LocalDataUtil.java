/*
 * Wraps the default SharedPreferences for string, long and boolean values. Callers reach the
 * shared instance through getInstance, which gets it from the application context. Each setter
 * commits with apply, so the value is readable at once while the disk write runs in the
 * background.
 */
package com.dallavan.hospital.jinshan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.tanklib.AppContext;

public class LocalDataUtil {
    private SharedPreferences mPreferences;

    public LocalDataUtil(Context context) {
        this.mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Asks the context for a custom service name first, then the application context for a second
     * name, and throws if both return null; the cast fails if a returned object is not a
     * LocalDataUtil.
     */
    public static LocalDataUtil getInstance() {
        Context appContext = AppContext.getContext();
        LocalDataUtil appPreferences = (LocalDataUtil) appContext.getSystemService("com.dallavan.hospital.service.local.data");
        if (appPreferences == null) {
            appPreferences = (LocalDataUtil) appContext.getApplicationContext().getSystemService("com.dallavan.app.preferences");
        }
        if (appPreferences == null) {
            throw new IllegalStateException("TPreferences not available");
        }
        return appPreferences;
    }

    public void setStringData(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public String getStringData(String key) {
        // Returns null for a missing key; getLongData gives 0 and getBooleanData gives false, so
        // "unset" and a stored default look the same.
        return mPreferences.getString(key, null);
    }
    public void setLongData(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public long getLongData(String key) {
        return mPreferences.getLong(key, 0);
    }

    public void setBooleanData(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanData(String key) {
        return mPreferences.getBoolean(key, false);
    }
}
