/*
 * Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry here serves.
 * Written from the app's call sites; not the SDK's code. A plain stand-in that lets the code
 * run: every route search answers with one straight step from origin to destination.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

/**
 * Route planning. Each search answers later on the main looper with one route of one straight
 * step (see RouteLine), at a plain speed per mode: walk 1.2 m/s, transit 6 m/s, drive 10 m/s.
 */
public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        WalkingRouteResult result = new WalkingRouteResult(new WalkingRouteLine(option.from, option.to));
        return answer(() -> listener.onGetWalkingRouteResult(result));
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        TransitRouteResult result = new TransitRouteResult(new TransitRouteLine(option.from, option.to));
        return answer(() -> listener.onGetTransitRouteResult(result));
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteResult result = new DrivingRouteResult(new DrivingRouteLine(option.from, option.to));
        return answer(() -> listener.onGetDrivingRouteResult(result));
    }

    /** Hands the answer to the listener later on the main looper, if one is still set then. */
    private boolean answer(Runnable deliver) {
        handler.post(() -> {
            if (listener != null) {
                deliver.run();
            }
        });
        return true;
    }

    /** Drops answers not yet delivered; the listener hears nothing more. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
