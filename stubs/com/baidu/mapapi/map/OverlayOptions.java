/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves. Written from
 * the app's call sites; not the SDK's code. A plain stand-in that lets the code run: it draws
 * no map.
 */
package com.baidu.mapapi.map;

/** What to add to the map; BaiduMap.addOverlay turns it into an Overlay. */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
