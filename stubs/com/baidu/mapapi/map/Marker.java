/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves. Written from
 * the app's call sites; not the SDK's code. A plain stand-in that lets the code run: it draws
 * no map.
 */
package com.baidu.mapapi.map;

/** A marker on the map, made from MarkerOptions. */
public class Marker extends Overlay {
    Marker() {
    }
}
