/*
 * Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry here serves.
 * Written from the app's call sites; not the SDK's code. A plain stand-in that lets the code
 * run: every route search answers with one straight step from origin to destination.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** A start, end or turning point of a route. */
public class RouteNode {
    private LatLng location;

    public static RouteNode location(LatLng location) {
        RouteNode node = new RouteNode();
        node.location = location;
        return node;
    }

    public LatLng getLocation() {
        return location;
    }
}
