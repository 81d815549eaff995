/*
 * Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry here serves.
 * Written from the app's call sites; not the SDK's code. A plain stand-in that lets the code
 * run: every route search answers with one straight step from origin to destination.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
    private final List<WalkingRouteLine> routeLines;

    WalkingRouteResult(WalkingRouteLine routeLine) {
        this.routeLines = Collections.singletonList(routeLine);
    }

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
