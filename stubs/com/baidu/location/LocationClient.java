/*
 * Stand-in for the Baidu Location SDK (com.baidu.location), which no registry here serves.
 * Written from the app's call sites; not the SDK's code. A plain stand-in that lets the code
 * run: the position comes from the JVM system property "baidu.location" = "lat,lng".
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device. After start() and after each requestLocation() while started, every
 * registered listener gets one BDLocation on the main looper. The position is read then from the
 * JVM system property "baidu.location" ("lat,lng", e.g. "30.7390,121.3420") with type
 * TypeGpsLocation; when the property is unset the report has type TypeServerError and no position.
 */
public class LocationClient {
    /** The system property the position is read from. */
    private static final String POSITION_PROPERTY = "baidu.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    /** @return 0 when a report is on its way, 1 when the client is not started */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(report);
        return 0;
    }

    private static BDLocation readLocation() {
        BDLocation location = new BDLocation();
        String value = System.getProperty(POSITION_PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            location.setLocType(BDLocation.TypeServerError);
            return location;
        }
        String[] parts = value.split(",");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setLocType(BDLocation.TypeGpsLocation);
        return location;
    }
}
