/*
 * Application base that publishes itself through AppContext, records the screen width at creation,
 * and answers getSystemService from serviceMap before deferring to the platform. Subclasses supply
 * the tag, storage directory and image path. TPreferences.getInstance depends on an instance
 * having been put into serviceMap under its service name.
 */
package com.app.tanklib;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;

/**
 * 应用基类：以名字登记全局服务（getSystemService），保存屏幕宽度和本地存储目录
 */
public abstract class BaseApplication extends Application {
    private static int widthPixels;

    /**
     * 以名字登记的全局服务，getSystemService先在这里查找
     */
    protected HashMap<String, Object> serviceMap = new HashMap<String, Object>();

    /**
     * 本地存储目录和图片存储路径，由子类的getStoreDir/getStoreImageUrl计算并缓存
     */
    protected String storeDir;
    protected String storeImageUrl;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here as well as in onCreate so AppContext is already non-null for anything that runs
        // between attach and onCreate.
        AppContext.setContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Static and 0 until onCreate has run, so getWidthPixels called earlier returns 0.
        widthPixels = dm.widthPixels;
    }

    @Override
    public Object getSystemService(String name) {
        // A registered name shadows any platform service with the same string; unregistered names
        // fall through to the platform.
        if (serviceMap != null && serviceMap.containsKey(name)) {
            return serviceMap.get(name);
        }
        return super.getSystemService(name);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getWidthPixels() {
        return widthPixels;
    }

    public abstract String getTag();

    public abstract String getStoreDir();

    public abstract String getStoreImageUrl(String imageName);
}
