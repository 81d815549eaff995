/*
 * Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry here serves.
 * Written from the app's call sites; not the SDK's code. A plain stand-in that lets the code
 * run: every route search answers with one straight step from origin to destination.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** One leg of a route: through which points, and the instruction. */
public class RouteStep {
    private final String instructions;
    private final List<LatLng> wayPoints;

    protected RouteStep(String instructions, List<LatLng> wayPoints) {
        this.instructions = instructions;
        this.wayPoints = wayPoints;
    }

    public String getInstructions() {
        return instructions;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
