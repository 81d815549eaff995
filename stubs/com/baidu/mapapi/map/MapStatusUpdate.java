/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves. Written from
 * the app's call sites; not the SDK's code. A plain stand-in that lets the code run: it draws
 * no map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/** A camera change: either a whole new status or "fit these bounds". */
public class MapStatusUpdate {
    final MapStatus status;
    final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    /** The status after this update is applied to current. */
    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            // A status built without a target keeps looking where the map looked before.
            return new MapStatus(status.target != null ? status.target : current.target, status.zoom);
        }
        return new MapStatus(bounds.getCenter(), current.zoom);
    }
}
