/*
 * Narrows the route overlay to transit routes: setData accepts only a TransitRouteLine and stores
 * it in the shared routeLine field that addToMap reads.
 */
package com.dallavan.hospital.jinshan.util.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/**
 * 公交路线图层，见 {@link RouteOverlay}
 */
public class TransitRouteOverlay extends RouteOverlay {

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置要画的公交路线，之后调用 addToMap
     */
    public void setData(TransitRouteLine line) {
        this.routeLine = line;
    }
}
