/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves. Written from
 * the app's call sites; not the SDK's code. A plain stand-in that lets the code run: it keeps
 * what it is given and draws no map.
 */
package com.baidu.mapapi.map;

/** A marker image, kept as the drawable resource it was made from. */
public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
