/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves. Written from
 * the app's call sites; not the SDK's code. A plain stand-in that lets the code run: it draws
 * no map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Where the map camera looks (target) and how close (zoom level). */
public class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {
        private LatLng target;
        private float zoom = 12f;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
