/*
 * Draws one route as map overlays and keeps handles to them. addToMap turns the stored routeLine
 * into marker and polyline options, adds each one to the map and records the Overlay returned;
 * removeFromMap removes exactly those records. The point list from getAllPoints feeds both the
 * polyline and zoomToSpan, so both follow the same order. Subclasses only store the route and
 * choose icons; the drawing methods stay final here.
 */
package com.dallavan.hospital.jinshan.util.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 在百度地图上画一条规划好的路线：起点、终点标记和沿途折线。
 * 用法：setData(路线) → addToMap() → zoomToSpan()，不用时 removeFromMap()。
 * 驾车、公交、步行三种路线见各子类；起终点图标由 {@link #getStartIcon()} / {@link #getEndIcon()} 提供，
 * 返回null时不画该标记。作为 BaiduMap.OnMarkerClickListener 时，点中本路线的标记即视为已处理。
 */
public abstract class RouteOverlay implements BaiduMap.OnMarkerClickListener {

    /** 路线颜色（半透明蓝） */
    private static final int LINE_COLOR = 0xAA3F8CF3;
    /** 路线宽度（像素） */
    private static final int LINE_WIDTH = 10;

    protected final BaiduMap baiduMap;
    /** setData 设置的路线 */
    protected RouteLine<? extends RouteStep> routeLine;
    /** addToMap 加到地图上的图层 */
    private final List<Overlay> overlays = new ArrayList<>();

    protected RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public BitmapDescriptor getStartIcon() {
        return null;
    }

    public BitmapDescriptor getEndIcon() {
        return null;
    }

    /**
     * 把当前路线加到地图上；之前加过的先移除，所以重复调用不会叠两层。没有路线时只移除。
     */
    public final void addToMap() {
        // Clearing first leaves overlays holding only what is on the map now, so removeFromMap and
        // onMarkerClick see just the latest drawing.
        removeFromMap();
        if (routeLine == null) {
            return;
        }
        // Options arrive in this order: start marker, end marker, then polyline.
        for (OverlayOptions options : getOverlayOptions()) {
            overlays.add(baiduMap.addOverlay(options));
        }
    }

    /**
     * 移除本路线加到地图上的所有图层
     */
    public final void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        // Cleared so a later removeFromMap or onMarkerClick does not touch overlays already
        // removed.
        overlays.clear();
    }

    /**
     * 移动地图，使整条路线（起终点和所有途经点）都在视野内。没有路线时不动。
     */
    public void zoomToSpan() {
        List<LatLng> points = getAllPoints();
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // A route with a single point gives bounds around that one location.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers added by addToMap are in overlays, so clicks on them return true; markers from
        // anywhere else return false.
        return overlays.contains(marker);
    }

    /**
     * 起点标记、终点标记（有图标时）和经过全部途经点的折线（至少两个点时）
     */
    private List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        LatLng start = getLocation(routeLine.getStarting());
        LatLng end = getLocation(routeLine.getTerminal());
        BitmapDescriptor startIcon = getStartIcon();
        if (start != null && startIcon != null) {
            options.add(new MarkerOptions().position(start).icon(startIcon));
        }
        BitmapDescriptor endIcon = getEndIcon();
        if (end != null && endIcon != null) {
            options.add(new MarkerOptions().position(end).icon(endIcon));
        }
        List<LatLng> points = getAllPoints();
        // One point cannot form a line, so a route with only a start, no waypoints and no end gets
        // markers only.
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).color(LINE_COLOR).width(LINE_WIDTH));
        }
        return options;
    }

    /**
     * 起点、各路段的途经点、终点，按顺序
     */
    private List<LatLng> getAllPoints() {
        List<LatLng> points = new ArrayList<>();
        if (routeLine == null) {
            return points;
        }
        LatLng start = getLocation(routeLine.getStarting());
        if (start != null) {
            points.add(start);
        }
        if (routeLine.getAllStep() != null) {
            // Example: a start, two steps with 3 and 2 waypoints, and an end give 7 points in that
            // order; a step with null waypoints adds nothing.
            for (RouteStep step : routeLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        LatLng end = getLocation(routeLine.getTerminal());
        if (end != null) {
            points.add(end);
        }
        return points;
    }

    private static LatLng getLocation(RouteNode node) {
        // Null-safe, so a route without a start or end node just skips that point.
        return node == null ? null : node.getLocation();
    }
}
