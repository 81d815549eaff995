/*
 * Shows one hospital's details: picture, phone, traffic notes, a Baidu map with a marker at the
 * hospital, and an HTML introduction. onCreate takes a HospVo from the intent or the application,
 * sets the title and starts LoadHospDetailTask; a successful result replaces hosp and fills every
 * view through populateViews. Meanwhile onStart asks for location permission if needed and starts
 * the shared LocationHelper, whose listener keeps the last good fix in lastLocation; onStop
 * unregisters it. Tapping the map once a fix exists offers a map-app chooser that launches Baidu
 * Map navigation from the fix to the hospital.
 */
package com.dallavan.hospital.jinshan.activity.app.hosp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dallavan.hospital.jinshan.AppApplication;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.util.ScreenUtil;
import com.dallavan.hospital.jinshan.util.location.LocationHelper;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.dallavan.hospital.jinshan.view.listdialog.StringListDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import com.dallavan.hospital.jinshan.R;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class HospDetailActivity extends BaseActivity {
    private TitleActionBar titleActionBar;
    private SimpleDraweeView pictureView;
    private TextView phoneView;
    private TextView trafficView;
    private WebView introWebView;
    
    /**
     * Starts as the hospital passed in, then is replaced by the detail response; populateViews
     * only ever sees the replaced value.
     */
    private HospVo hosp;
    
    /**
     * Stays null until a fix arrives, and the map click handler refuses to offer navigation while
     * it is null.
     */
    private BDLocation lastLocation;
    private LocationHelper locationHelper;
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null and failed locations are ignored, so an earlier good fix survives a later
            // failed update.
            if (location != null) {
                //只在定位成功（GPS、网络、离线）时更新
                if (LocationHelper.isFix(location)) {
                    lastLocation = location;
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };
    private BaiduMap baiduMap = null;
    private MapView mapView;
    //下载的图片调整大小
    ControllerListener imageListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);
            resizePicture((ImageInfo) imageInfo);
        }

        @Override
        public void onIntermediateImageSet(String id, Object imageInfo) {
            super.onIntermediateImageSet(id, imageInfo);
            resizePicture((ImageInfo) imageInfo);
        }
    };
    
    /**
     * Filled by the map click handler just before showMapChooser, which reads it.
     */
    private ArrayList<String> mapAppNames;

    
    @Override
    protected void findView() {
        titleActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        pictureView = (SimpleDraweeView) findViewById(R.id.iv_picture);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        trafficView = (TextView) findViewById(R.id.tv_traffic);
        mapView = (MapView) findViewById(R.id.mapview);
        introWebView = (WebView) findViewById(R.id.webview);

        titleActionBar.setTitle(StringUtil.getBarTitleLimit(hosp.title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hosp_detail);
        
        // hosp comes from the "hosp" extra of the hospital list, else from the application.
        // findView reads hosp.title, so hosp must be set before findView runs.
        hosp = getIntent().hasExtra("hosp") ? (HospVo) getIntent().getSerializableExtra("hosp") : mApplication.getHospital();
        
        findView();
        setClick();
        
        // Started after findView because both result handlers touch titleActionBar and
        // populateViews writes to the looked-up views.
        new LoadHospDetailTask().execute();
    }
    

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made in onStart. Only grantResults[0], the fine-location
        // answer, is checked, so fine granted with coarse denied still starts location.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户已允许
                startLocation();
            } else {
                //用户拒绝后的提示
                showShortToast(getResources().getString(R.string.location_permission_tip));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Below API 23 permissions are granted at install time, so location starts directly. From
        // API 23, missing either permission requests both with code 1, and startLocation then
        // waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mBaseContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mBaseContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    ) {
                //用户未授权则请求权限
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            } else {
                startLocation();
            }
        } else {
            startLocation();
        }
    }

    @Override
    protected void onStop() {
        // locationHelper stays null when location never started, for example after a permission
        // denial. The listener is unregistered on every stop because onStart registers it again on
        // the next start.
        if (locationHelper != null) {
            locationHelper.unregisterListener(locationListener); //注销掉监听
            locationHelper.stop(); //停止定位服务
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume, pause and destroy calls forwarded; pause and
        // destroy are forwarded before calling super.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void setClick() {
        titleActionBar.setBackAction((v) -> back());
    }

    //获取地图APP名称
    private ArrayList<String> getMapApps() {
        // The order of this list is the order showMapChooser expects: position 0 is treated as
        // Baidu Map.
        ArrayList<String> appNames = new ArrayList<>();

        //百度地图
        appNames.add("百度地图");

        return appNames;
    }
    
    private boolean isAppInstalled(String uri) {
        // Looks for the package's data directory under /data/data and treats its existence as
        // meaning the app is installed.
        File file = new File("/data/data/" + uri);
        return file.exists();
    }
    

    private void populateViews() {
        //图片
        if (!TextUtils.isEmpty(hosp.picurl)) {
            ControllerListener listener = imageListener;
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(hosp.picurl))
                    .setControllerListener(listener).build();
            pictureView.setController(controller);
        }
        
        //联系信息
        phoneView.setText(hosp.telephone);
        trafficView.setText(hosp.traffic);

        //地图
        baiduMap = mapView.getMap();
        //设置地图的显示模式为普通地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // The map centres on the hospital's coordinates at zoom 18, and a marker using map_marker
        // is placed at the same point.
        LatLng point = new LatLng(hosp.latitude, hosp.longitude);
        // 构造地图状态
        MapStatus mapStatus = new MapStatus.Builder().target(point).zoom(18).build();
        // 构造MapStatusUpdate对象
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(mapStatusUpdate);
        // 定义标记图标对象
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);

        // 构建Marker图层参数类
        MarkerOptions overlayOptions = new MarkerOptions().position(point).icon(markerIcon);
        // 添加Overlay
        baiduMap.addOverlay(overlayOptions);

        //设置地图监听器，点击地图后打开外部地图应用，导航到医院
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // With a fix, the chooser opens only when getMapApps returns entries; without one,
                // a toast says the current position is unknown.
                if (lastLocation != null) {
                    mapAppNames = getMapApps();
                    if (mapAppNames != null && mapAppNames.size() > 0) {
                        showMapChooser();
                    }
                } else {
                    showShortToast("抱歉，未定位到当前位置");
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        
        // These three named JavaScript bridges are removed before JavaScript is turned on, so the
        // intro HTML cannot call them.
        introWebView.removeJavascriptInterface("accessibility");
        introWebView.removeJavascriptInterface("accessibilityTraversal");
        introWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        
        introWebView.getSettings().setJavaScriptEnabled(true);
        introWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置无缓存
        introWebView.getSettings().setSavePassword(false);//设置webview是否保存密码,安全原因一般flase
        introWebView.getSettings().setAllowFileAccessFromFileURLs(false); // 设置是否允许通过 URL 方案访问其他来源中的内容,安全原因一般flase
        // hosp.introduce is loaded as HTML with a null base URL, which WebView treats as
        // about:blank.
        introWebView.loadDataWithBaseURL(null, hosp.introduce, "text/html", "UTF-8", null);
    }

    //弹出地图应用选择
    private void showMapChooser() {
        StringListDialog dialog = new StringListDialog(this, "请选择地图软件", mapAppNames);
        dialog.setOnListItemClickListener(new StringListDialog.OnListItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //百度地图
                if (position == 0) {//百度
                    //检测百度地图是否安装，没有安装就进行提示
                    if (!isAppInstalled("com.baidu.BaiduMap")) {
                        showShortToast("没有安装百度地图客户端");
                    } else {
                        // Builds a Baidu Map intent URI for driving directions from lastLocation
                        // to the hospital, both given as latlng pairs, with the app name as
                        // destination_region. For a fix at 31.2, 121.5 the origin part reads
                        // latlng:31.2,121.5. The package named in the URI limits the launch to
                        // Baidu Map, and a URISyntaxException is printed with nothing started.
                        try {
                            //开始导航
                            Intent intent = Intent.getIntent("intent://map/direction?" +
                                    "origin=" + "latlng:" + lastLocation.getLatitude() + "," + lastLocation.getLongitude() + "|name:我的位置" +
                                    "&destination=" + "latlng:" + hosp.latitude + "," + hosp.longitude + "|name:目的地" +
                                    "&mode=driving&destination_region=" + getResources().getString(R.string.app_name)
                                    + "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent); //启动调用
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
        dialog.show();
    }

    private void startLocation() {
        // Uses the application's shared LocationHelper, so this activity only adds and removes its
        // own listener; setOption re-applies the helper's current option before start.
        AppApplication application = (AppApplication) getApplication();
        locationHelper = application.locationHelper;
        locationHelper.registerListener(locationListener); //注册监听函数
        locationHelper.setOption(locationHelper.getOption());
        locationHelper.start();
    }
    
    /**
     * Sets the width to the screen width, lets the height wrap, and sets the aspect ratio to image
     * width over height. An 800 by 400 image gives 2.0, so on a 1080-pixel-wide screen it is shown
     * 540 pixels tall. A null imageInfo leaves the view unchanged.
     */
    private void resizePicture(@Nullable ImageInfo imageInfo) {
        if (imageInfo != null) {
            pictureView.getLayoutParams().width = ScreenUtil.getScreenWidth(mBaseContext);
            pictureView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            float aspectRatio = (float) imageInfo.getWidth() / imageInfo.getHeight();
            pictureView.setAspectRatio(aspectRatio);
        }
    }
    
    private class LoadHospDetailTask extends AsyncTask<Void, Void, ResultModel<HospVo>> {

        @Override
        protected ResultModel<HospVo> doInBackground(Void... params) {
            // Runs before hosp is replaced, so it sends the passed-in hospital's id as oid, with t
            // fixed at 1.
            return ApiClient.getInstance().postForObject(HospVo.class, "auth/hos/detail", new BsoftNameValuePair("oid", hosp.id + ""), new BsoftNameValuePair("t", "1"));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            titleActionBar.showProgress();
        }

        @Override
        protected void onPostExecute(ResultModel<HospVo> result) {
            super.onPostExecute(result);
            
            // A null result or a non-success status shows the error view, and success without data
            // shows the empty view. Only success with data replaces hosp and fills the views, so
            // in the other cases the map and web view stay unset.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.data != null) {
                        hosp = result.data;
                        populateViews();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            
            // Restores the title text after every outcome, ending the progress shown in
            // onPreExecute.
            titleActionBar.showText();
        }
    }
}
