/*
 * Wraps one LocationClient that gets a shared default option when constructed. Listeners are added
 * and removed on the client directly, while start, stop and option changes go through one lock, so
 * an option is never swapped between the isStarted check and the start call. getOption reports the
 * client's option, or the cached default when the client has none.
 */
package com.dallavan.hospital.jinshan.util.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位的封装，整个应用共用一个（AppApplication.locationHelper）。
 * 页面注册监听、设置参数后start，收到位置后stop并注销监听。
 */
public class LocationHelper {
    private final Object lock = new Object();
    private LocationClient client;
    private LocationClientOption defaultOption;

    /**
     * 定位成功（GPS、网络、离线）时为true；其余结果是失败，没有可用的坐标
     */
    public static boolean isFix(BDLocation location) {
        // Needs a non-null location. Any type other than the three listed, including every error
        // code, counts as no fix.
        int type = location.getLocType();
        return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation;
    }

    public LocationHelper(Context context) {
        client = new LocationClient(context);
        // Every instance starts from the default option, so a start without setLocationOption uses
        // it.
        client.setLocOption(getDefaultLocationOption());
    }

    /**
     * 注册定位监听，listener为null时忽略
     */
    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置定位参数，定位进行中时不改动
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        synchronized (lock) {
            // A running client keeps its current option; the caller gets false and must stop the
            // client first for a new option to apply.
            if (client.isStarted()) {
                return false;
            }
            client.setLocOption(option);
        }
        return true;
    }

    /**
     * 同setLocationOption
     */
    public boolean setOption(LocationClientOption option) {
        return setLocationOption(option);
    }

    /**
     * 当前使用的定位参数
     */
    public LocationClientOption getOption() {
        LocationClientOption option = client.getLocOption();
        return option != null ? option : getDefaultLocationOption();
    }

    /**
     * 默认参数：高精度、百度经纬度坐标（bd09ll）、只定位一次、需要地址、打开GPS
     */
    public LocationClientOption getDefaultLocationOption() {
        // Built once and cached: every caller gets the same object, so changing it changes the
        // default for later callers and for the client that already holds it.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType(Utils.CoorType_BD09LL);
            defaultOption.setScanSpan(0);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setOpenGps(true);
        }
        return defaultOption;
    }

    /**
     * 同getDefaultLocationOption
     */
    public LocationClientOption getDefaultOption() {
        return getDefaultLocationOption();
    }

    /**
     * 开始定位；已在定位中时再请求一次位置，让新注册的监听也能收到
     */
    public void start() {
        synchronized (lock) {
            if (!client.isStarted()) {
                client.start();
            } else {
                // Asks the running client for a fresh result instead of starting it a second time.
                client.requestLocation();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
