/*
 * Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry here serves.
 * Written from the app's call sites; not the SDK's code. A plain stand-in that lets the code
 * run: every route search answers with one straight step from origin to destination.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** One leg of a route: how far (metres), how long (seconds), through which points, and the instruction. */
public class RouteStep {
    private final int distance;
    private final int duration;
    private final RouteNode entrance;
    private final RouteNode exit;
    private final String instructions;
    private final List<LatLng> wayPoints;

    protected RouteStep(int distance, int duration, RouteNode entrance, RouteNode exit, String instructions, List<LatLng> wayPoints) {
        this.distance = distance;
        this.duration = duration;
        this.entrance = entrance;
        this.exit = exit;
        this.instructions = instructions;
        this.wayPoints = wayPoints;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public RouteNode getEntrance() {
        return entrance;
    }

    public RouteNode getExit() {
        return exit;
    }

    public String getInstructions() {
        return instructions;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
