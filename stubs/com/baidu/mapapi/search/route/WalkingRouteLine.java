/*
 * Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry here serves.
 * Written from the app's call sites; not the SDK's code. A plain stand-in that lets the code
 * run: every route search answers with one straight step from origin to destination.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    public static class WalkingStep extends RouteStep {
        WalkingStep(String instructions, List<LatLng> wayPoints) {
            super(instructions, wayPoints);
        }
    }

    WalkingRouteLine(PlanNode from, PlanNode to) {
        super(from, to, 1.2, "步行", WalkingStep::new);
    }
}
