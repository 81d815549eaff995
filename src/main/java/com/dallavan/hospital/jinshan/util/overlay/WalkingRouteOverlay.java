/*
 * Narrows the route overlay to walking routes: setData accepts only a WalkingRouteLine and stores
 * it in the shared routeLine field that addToMap reads.
 */
package com.dallavan.hospital.jinshan.util.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 步行路线图层，见 {@link RouteOverlay}
 */
public class WalkingRouteOverlay extends RouteOverlay {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置要画的步行路线，之后调用 addToMap
     */
    public void setData(WalkingRouteLine line) {
        this.routeLine = line;
    }
}
