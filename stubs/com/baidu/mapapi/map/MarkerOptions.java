/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves. Written from
 * the app's call sites; not the SDK's code. A plain stand-in that lets the code run: it draws
 * no map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Marker();
    }
}
