/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves. Written from
 * the app's call sites; not the SDK's code. A plain stand-in that lets the code run: it draws
 * no map.
 */
package com.baidu.mapapi.map;

/**
 * A point of interest tapped on the map. The stand-in map shows no POIs, so
 * BaiduMap.OnMapClickListener.onMapPoiClick is never called with one.
 */
public class MapPoi {
}
