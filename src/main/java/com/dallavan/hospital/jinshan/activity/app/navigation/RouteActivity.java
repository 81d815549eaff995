/*
 * Plans a route between a point passed in the launching intent and a hard-coded coordinate with
 * the Baidu route search, and draws it on a map. onCreate sets up the map and the search module,
 * then starts a driving search. The three tabs switch travelMode and start a walking, transit or
 * driving search. Results arrive in the onGet…Result callbacks, which drop results for a mode the
 * user has left, cache the first route line, show its time and distance, and draw it with a
 * custom-icon overlay. The detail button turns the current mode's cached line into a RouteStepVo
 * and opens RouteDetailActivity with it.
 */
package com.dallavan.hospital.jinshan.activity.app.navigation;

import com.dallavan.hospital.jinshan.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.model.navigation.RouteStepVo;
import com.dallavan.hospital.jinshan.util.overlay.DrivingRouteOverlay;
import com.dallavan.hospital.jinshan.util.overlay.TransitRouteOverlay;
import com.dallavan.hospital.jinshan.util.overlay.WalkingRouteOverlay;

/**
 * 导航路线规划
 */
public class RouteActivity extends BaseActivity implements BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {
    /**
     * Read from the intent's "title" extra; its only use is as the end text of the RouteStepVo
     * sent to the detail screen.
     */
    private String routeTitle;//路线名

    private MapView mapView = null;
    private BaiduMap baiduMap = null;

    private RoutePlanSearch routeSearch = null; // 搜索模块

    private PlanNode startNode;
    private PlanNode endNode;

    /**
     * Filled from the intent's "latitude"/"longitude" extras, defaulting to 0 when absent; these
     * build the start node, while the end node uses a hard-coded coordinate.
     */
    private double destLatitude;
    private double destLongitude;

    /**
     * Holds the first route line of the last successful search for each mode. Each stays null
     * until such a search succeeds, is kept across tab switches, and is read by the detail button.
     */
    private DrivingRouteLine drivingRouteLine;
    private TransitRouteLine transitRouteLine;
    private WalkingRouteLine walkingRouteLine;

    private ImageView backButton;
    private ImageView drivingTab;
    private ImageView transitTab;
    private ImageView walkingTab;
    private TextView summaryText;
    private View detailButton;

    /**
     * Travel mode: 1 driving, 2 transit, 3 walking. It starts at 1 because onCreate issues a
     * driving search, and each result callback compares against it to discard results for a mode
     * no longer selected.
     */
    private int travelMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        routeTitle = getIntent().getStringExtra("title");
        destLatitude = getIntent().getDoubleExtra("latitude", 0);
        destLongitude = getIntent().getDoubleExtra("longitude", 0);
        // 初始化地图
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // Zoom 18 applies only until a route arrives; zoomToSpan in the result callbacks then
        // refits the view to the route.
        MapStatusUpdate msu = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().zoom(18f).build());
        baiduMap.setMapStatus(msu);
        baiduMap.setOnMapClickListener(this);
        // 路径规划
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
        // findView runs before the first search so that summaryText, which the result callbacks
        // write, is already bound.
        findView();
        // 设置起终点信息
        startNode = PlanNode.withLocation(new LatLng(destLatitude, destLongitude));//目前位置
        endNode = PlanNode.withLocation(new LatLng(30.762844, 121.335046));//目标地址固定

        routeSearch.drivingSearch(new DrivingRoutePlanOption()
                .from(startNode)
                .to(endNode));
    }

    @Override
    protected void setClick() {
    }

    @Override
    public void findView() {
        backButton = (ImageView) findViewById(R.id.backButton);
        drivingTab = (ImageView) findViewById(R.id.drivingTab);
        transitTab = (ImageView) findViewById(R.id.transitTab);
        walkingTab = (ImageView) findViewById(R.id.walkingTab);
        summaryText = (TextView) findViewById(R.id.itemNameText);
        detailButton = findViewById(R.id.detailButton);
        backButton.setOnClickListener(tabClickListener);
        drivingTab.setOnClickListener(tabClickListener);
        transitTab.setOnClickListener(tabClickListener);
        walkingTab.setOnClickListener(tabClickListener);
        // Opens the step list for the current mode from that mode's cached route line, or shows a
        // toast if no line has been cached for it yet.
        detailButton.setOnClickListener(view -> {
            switch (travelMode) {
                case 1:
                    if (drivingRouteLine != null) {
                        Intent intent = new Intent(RouteActivity.this, RouteDetailActivity.class);
                        intent.putExtra("vo", toRouteStepVo(drivingRouteLine));
                        startActivity(intent);
                    } else showShortToast("抱歉，未找到路径");
                    break;
                case 2:
                    if (transitRouteLine != null) {
                        Intent intent = new Intent(RouteActivity.this, RouteDetailActivity.class);
                        intent.putExtra("vo", toRouteStepVo(transitRouteLine));
                        startActivity(intent);
                    } else showShortToast("抱歉，未找到路径");
                    break;
                case 3:
                    if (walkingRouteLine != null) {
                        Intent intent = new Intent(RouteActivity.this, RouteDetailActivity.class);
                        intent.putExtra("vo", toRouteStepVo(walkingRouteLine));
                        startActivity(intent);
                    } else showShortToast("抱歉，未找到路径");
                    break;
            }
        });
    }

    /**
     * Handles the back button and the three mode tabs. Tapping the tab that is already selected
     * does nothing. Otherwise it clears every overlay from the map, starts the search for the new
     * mode, records the mode, and swaps the icons so only the chosen tab shows its selected image.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.walkingTab: {
                    if (3 != travelMode) {
                        baiduMap.clear();
                        routeSearch.walkingSearch(new WalkingRoutePlanOption()
                                .from(startNode)
                                .to(endNode));
                        travelMode = 3;

                        drivingTab.setImageResource(R.drawable.route_car_normal);
                        transitTab.setImageResource(R.drawable.route_bus_normal);
                        walkingTab.setImageResource(R.drawable.route_walk_selected);

                    }
                }
                break;
                case R.id.drivingTab: {
                    if (1 != travelMode) {
                        baiduMap.clear();
                        routeSearch.drivingSearch(new DrivingRoutePlanOption()
                                .from(startNode)
                                .to(endNode));
                        travelMode = 1;

                        drivingTab.setImageResource(R.drawable.route_car_selected);
                        transitTab.setImageResource(R.drawable.route_bus_normal);
                        walkingTab.setImageResource(R.drawable.route_walk_normal);
                    }
                }
                break;
                case R.id.transitTab: {
                    if (2 != travelMode) {
                        baiduMap.clear();
                        // A transit search needs a city, and it is set to the literal "上海"
                        // whatever the coordinates are.
                        routeSearch.transitSearch(new TransitRoutePlanOption()
                                .from(startNode)
                                .city("上海")
                                .to(endNode));
                        travelMode = 2;

                        drivingTab.setImageResource(R.drawable.route_car_normal);
                        transitTab.setImageResource(R.drawable.route_bus_selected);
                        walkingTab.setImageResource(R.drawable.route_walk_normal);
                    }
                }
                break;
                case R.id.backButton: {
                    finish();
                }
                break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Releases the search module and then the map view before the base class's own teardown.
        routeSearch.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // A late result for a mode the user has switched away from is dropped, so it neither
        // overwrites the summary nor draws onto the map that was cleared for the new mode.
        if (travelMode != 1) {
            return;
        }
        // A null result or any error code other than NO_ERROR shows a toast and stops, leaving the
        // previously cached line for this mode untouched.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showShortToast("抱歉，未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

            // 起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first route line is used. It is cached for the detail button, and its
            // duration and distance fill the summary; for example, 1500 and 3200 give "25分钟
            // 3.20公里".
            drivingRouteLine = result.getRouteLines().get(0);
            String duration = formatDuration(drivingRouteLine.getDuration());
            String distance = formatDistance(drivingRouteLine.getDistance());
            summaryText.setText(duration + "   " + distance);
            // The new overlay also becomes the map's marker click listener, replacing the one set
            // for any earlier route. zoomToSpan then fits the camera to the drawn route.
            DrivingOverlay overlay = new DrivingOverlay(baiduMap);
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // Same flow as the driving callback, gated on mode 2 and filling transitRouteLine.
        if (travelMode != 2) {
            return;
        }

        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showShortToast("抱歉，未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

            // 起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            transitRouteLine = result.getRouteLines().get(0);
            String duration = formatDuration(transitRouteLine.getDuration());
            String distance = formatDistance(transitRouteLine.getDistance());
            summaryText.setText(duration + "   " + distance);
            TransitOverlay overlay = new TransitOverlay(baiduMap);
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // Same flow as the driving callback, gated on mode 3 and filling walkingRouteLine.
        if (travelMode != 3) {
            return;
        }
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showShortToast("抱歉，未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

            // 起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            walkingRouteLine = result.getRouteLines().get(0);
            String duration = formatDuration(walkingRouteLine.getDuration());
            String distance = formatDistance(walkingRouteLine.getDistance());
            summaryText.setText(duration + "   " + distance);
            WalkingOverlay overlay = new WalkingOverlay(baiduMap);
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    /**
     * No biking, indoor or mass-transit search is started in this class, so these callbacks have
     * nothing to handle.
     */
    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
    }

    /**
     * Draws a driving route with the app's own start and end marker images instead of the base
     * overlay's icons. The transit and walking overlays below do the same for their route types.
     */
    private class DrivingOverlay extends DrivingRouteOverlay {

        public DrivingOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.route_icon_start);
        }

        @Override
        public BitmapDescriptor getEndIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.route_icon_end);
        }

    }

    private class TransitOverlay extends TransitRouteOverlay {

        public TransitOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.route_icon_start);
        }

        @Override
        public BitmapDescriptor getEndIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.route_icon_end);
        }
    }

    private class WalkingOverlay extends WalkingRouteOverlay {

        public WalkingOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.route_icon_start);
        }

        @Override
        public BitmapDescriptor getEndIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.route_icon_end);
        }
    }


    @Override
    public void onMapClick(LatLng point) {
        // A tap on empty map space closes any open info window.
        baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        return false;
    }


    /**
     * Forwards the pause to the MapView, as the map SDK requires for its rendering lifecycle;
     * onResume does the same in reverse.
     */
    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * Uses integer division, so the remainder is dropped: 125 becomes "2分钟" and 59 becomes "0分钟".
     */
    public static String formatDuration(int duration) {
        return duration / 60 + "分钟";
    }

    /**
     * Divides by 1000 as a double and keeps two decimals, for example 3456 becomes "3.46公里" and 0
     * becomes "0.00公里".
     */
    public static String formatDistance(int distance) {
        return String.format("%.2f", distance / 1000d) + "公里";
    }

    /**
     * 转化本地展示实体
     */
    public RouteStepVo toRouteStepVo(DrivingRouteLine drivingRouteLine) {
        // Returns null when the line is null or its step list is null or empty. Otherwise it
        // copies routeTitle as the end text, formats the distance and time, and appends each
        // step's instruction string in route order.
        RouteStepVo routeStepVo = new RouteStepVo();
        if (drivingRouteLine == null || drivingRouteLine.getAllStep() == null || drivingRouteLine.getAllStep().size() <= 0) {
            return null;
        }
        routeStepVo.endtext = routeTitle;
        routeStepVo.distance = formatDistance(drivingRouteLine.getDistance());
        routeStepVo.time = formatDuration(drivingRouteLine.getDuration());
        for (DrivingRouteLine.DrivingStep item : drivingRouteLine.getAllStep()) {
            routeStepVo.steps.add(item.getInstructions());
        }
        return routeStepVo;
    }

    /**
     * Transit version of the conversion, with the same null rule and field mapping.
     */
    public RouteStepVo toRouteStepVo(TransitRouteLine transitRouteLine) {
        RouteStepVo routeStepVo = new RouteStepVo();
        if (transitRouteLine == null || transitRouteLine.getAllStep() == null || transitRouteLine.getAllStep().size() <= 0) {
            return null;
        }
        routeStepVo.endtext = routeTitle;
        routeStepVo.distance = formatDistance(transitRouteLine.getDistance());
        routeStepVo.time = formatDuration(transitRouteLine.getDuration());
        for (TransitRouteLine.TransitStep item : transitRouteLine.getAllStep()) {
            routeStepVo.steps.add(item.getInstructions());
        }
        return routeStepVo;
    }

    /**
     * Walking version of the conversion, with the same null rule and field mapping.
     */
    public RouteStepVo toRouteStepVo(WalkingRouteLine walkingRouteLine) {
        RouteStepVo routeStepVo = new RouteStepVo();
        if (walkingRouteLine == null || walkingRouteLine.getAllStep() == null || walkingRouteLine.getAllStep().size() <= 0) {
            return null;
        }
        routeStepVo.endtext = routeTitle;
        routeStepVo.distance = formatDistance(walkingRouteLine.getDistance());
        routeStepVo.time = formatDuration(walkingRouteLine.getDuration());
        for (WalkingRouteLine.WalkingStep item : walkingRouteLine.getAllStep()) {
            routeStepVo.steps.add(item.getInstructions());
        }
        return routeStepVo;
    }
}
