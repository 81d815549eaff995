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

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    public static class TransitStep extends RouteStep {
        TransitStep(String instructions, List<LatLng> wayPoints) {
            super(instructions, wayPoints);
        }
    }

    TransitRouteLine(PlanNode from, PlanNode to) {
        super(from, to, 6.0, "乘坐公共交通", TransitStep::new);
    }
}
