/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves. Written from
 * the app's call sites; not the SDK's code. A plain stand-in that lets the code run: it draws
 * no map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
        return new MapStatusUpdate(mapStatus, null);
    }

    /** Centres the camera on the bounds (the stand-in keeps the zoom level). */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(null, bounds);
    }
}
