/*
 * Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry here serves.
 * Written from the app's call sites; not the SDK's code. A plain stand-in that lets the code
 * run: every route search answers with one straight step from origin to destination.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A whole route: start, end, total distance (metres) and duration (seconds), and its one straight
 * step. distance = great-circle distance in metres, duration = distance / the mode's speed.
 */
public class RouteLine<T extends RouteStep> {
    /** Makes a mode's step from its instruction and way points. */
    protected interface StepMaker<T> {
        T make(String instructions, List<LatLng> wayPoints);
    }

    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;
    private final int duration;
    private final List<T> steps;

    /** how: the mode in the step's instruction, e.g. "步行"; speed in m/s. */
    protected RouteLine(PlanNode from, PlanNode to, double speed, String how, StepMaker<T> step) {
        LatLng start = from.getLocation();
        LatLng end = to.getLocation();
        starting = RouteNode.location(start);
        terminal = RouteNode.location(end);
        distance = (int) Math.round(DistanceUtil.getDistance(start, end));
        duration = (int) Math.round(distance / speed);
        steps = Collections.singletonList(step.make("从起点" + how + distance + "米到达终点", Arrays.asList(start, end)));
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public List<T> getAllStep() {
        return steps;
    }
}
