/*
 * Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry here serves.
 * Written from the app's call sites; not the SDK's code. A plain stand-in that lets the code
 * run: every route search answers with one straight step from origin to destination.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.Collections;

/**
 * Route planning. Each search answers later on the main looper with one route of one straight
 * step: distance = great-circle distance in metres, duration = distance / a plain speed per mode
 * (walk 1.2 m/s, transit 6 m/s, drive 10 m/s) in seconds.
 */
public class RoutePlanSearch {
    private static final double WALK_SPEED = 1.2;
    private static final double TRANSIT_SPEED = 6.0;
    private static final double DRIVE_SPEED = 10.0;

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
        final LatLng from = option.from.getLocation();
        final LatLng to = option.to.getLocation();
        final int distance = distance(from, to);
        final int duration = duration(distance, WALK_SPEED);
        WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep(distance, duration,
                RouteNode.location(from), RouteNode.location(to), "从起点步行" + distance + "米到达终点", Arrays.asList(from, to));
        final WalkingRouteResult result = new WalkingRouteResult(Collections.singletonList(new WalkingRouteLine(
                RouteNode.location(from), RouteNode.location(to), distance, duration, Collections.singletonList(step))));
        handler.post(() -> {
            if (listener != null) {
                listener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final LatLng from = option.from.getLocation();
        final LatLng to = option.to.getLocation();
        final int distance = distance(from, to);
        final int duration = duration(distance, TRANSIT_SPEED);
        TransitRouteLine.TransitStep step = new TransitRouteLine.TransitStep(distance, duration,
                RouteNode.location(from), RouteNode.location(to), "从起点乘坐公共交通" + distance + "米到达终点", Arrays.asList(from, to));
        final TransitRouteResult result = new TransitRouteResult(Collections.singletonList(new TransitRouteLine(
                RouteNode.location(from), RouteNode.location(to), distance, duration, Collections.singletonList(step))));
        handler.post(() -> {
            if (listener != null) {
                listener.onGetTransitRouteResult(result);
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final LatLng from = option.from.getLocation();
        final LatLng to = option.to.getLocation();
        final int distance = distance(from, to);
        final int duration = duration(distance, DRIVE_SPEED);
        DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep(distance, duration,
                RouteNode.location(from), RouteNode.location(to), "从起点驾车行驶" + distance + "米到达终点", Arrays.asList(from, to));
        final DrivingRouteResult result = new DrivingRouteResult(Collections.singletonList(new DrivingRouteLine(
                RouteNode.location(from), RouteNode.location(to), distance, duration, Collections.singletonList(step))));
        handler.post(() -> {
            if (listener != null) {
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    /** Drops answers not yet delivered; the listener hears nothing more. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private static int distance(LatLng from, LatLng to) {
        return (int) Math.round(DistanceUtil.getDistance(from, to));
    }

    private static int duration(int distance, double speed) {
        return (int) Math.round(distance / speed);
    }
}
