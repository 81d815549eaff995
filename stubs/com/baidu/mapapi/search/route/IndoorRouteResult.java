/*
 * Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry here serves.
 * Written from the app's call sites; not the SDK's code. A plain stand-in that lets the code
 * run: every route search answers with one straight step from origin to destination.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Part of OnGetRoutePlanResultListener only: the stand-in offers no search of this kind. */
public class IndoorRouteResult extends SearchResult {
}
