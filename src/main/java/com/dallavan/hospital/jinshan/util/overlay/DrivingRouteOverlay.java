/*
 * Narrows the route overlay to driving routes: setData accepts only a DrivingRouteLine and stores
 * it in the shared routeLine field that addToMap reads.
 */
package com.dallavan.hospital.jinshan.util.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 驾车路线图层，见 {@link RouteOverlay}
 */
public class DrivingRouteOverlay extends RouteOverlay {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置要画的驾车路线，之后调用 addToMap
     */
    public void setData(DrivingRouteLine line) {
        this.routeLine = line;
    }
}
