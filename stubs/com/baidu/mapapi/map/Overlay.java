/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves. Written from
 * the app's call sites; not the SDK's code. A plain stand-in that lets the code run: it keeps
 * what it is given and draws no map.
 */
package com.baidu.mapapi.map;

/** Something added to the map. */
public abstract class Overlay {
    BaiduMap map;

    /** Takes it off the map again. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
