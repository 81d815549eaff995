/*
 * Shows this hospital's name and waits for a location fix, so a route can start from the current
 * position. Location runs only while the screen is started. On Android M and above, onStart checks
 * the runtime permissions and either requests them or starts the shared LocationHelper; onStop
 * unregisters the listener and stops it. Each good fix overwrites lastLocation, which the route
 * button reads at click time, so the button works only after at least one fix has arrived.
 */
package com.dallavan.hospital.jinshan.activity.app.navigation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dallavan.hospital.jinshan.AppApplication;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.util.location.LocationHelper;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 院外导航：显示本院，定位当前位置后打开 RouteActivity 规划从当前位置到医院的路线。
 * RouteActivity 以 extra "latitude"/"longitude" 为起点（目前位置），终点为医院，"title" 为终点名。
 */
public class NavigationActivity extends BaseActivity {
    private TitleActionBar titleActionBar;
    private TextView hospitalNameView;
    private Button routeButton;

    private HospVo hospital;

    private BDLocation lastLocation;
    private LocationHelper locationHelper;
    /**
     * Only the latest good fix is kept. Failed results leave the previous one in place, so the
     * route may start from an older position.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //只在定位成功（GPS、网络、离线）时更新
            if (location != null && LocationHelper.isFix(location)) {
                lastLocation = location;
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // The hospital must be set before findView, which reads its title.
        hospital = mApplication.getHospital();
        findView();
        setClick();
    }

    @Override
    protected void findView() {
        titleActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        hospitalNameView = (TextView) findViewById(R.id.tv_name);
        routeButton = (Button) findViewById(R.id.btn_route);

        titleActionBar.setTitle("院外导航");
        hospitalNameView.setText(hospital.title);
    }

    @Override
    protected void setClick() {
        titleActionBar.setBackAction(v -> back());
        // 路线的起点是当前位置，所以要先有定位结果
        routeButton.setOnClickListener(v -> {
            // Coordinates are passed as double extras; the hospital title names the destination.
            if (lastLocation != null) {
                Intent intent = new Intent(NavigationActivity.this, RouteActivity.class);
                intent.putExtra("title", hospital.title);
                intent.putExtra("latitude", lastLocation.getLatitude());
                intent.putExtra("longitude", lastLocation.getLongitude());
                startActivity(intent);
            } else {
                showShortToast("抱歉，未定位到当前位置");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both fine and coarse location must already be granted; if either is missing, both
            // are requested with code 1, which onRequestPermissionsResult matches.
            if (ContextCompat.checkSelfPermission(mBaseContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mBaseContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first entry, fine location, decides the outcome. If it is denied, location
            // never starts, so the route button keeps showing the no-location toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else {
                showShortToast(getResources().getString(R.string.location_permission_tip));
            }
        }
    }

    @Override
    protected void onStop() {
        // locationHelper stays null while startLocation has never run, for example when permission
        // is pending or denied, so there is nothing to stop.
        if (locationHelper != null) {
            locationHelper.unregisterListener(locationListener); //注销掉监听
            locationHelper.stop(); //停止定位服务
        }
        super.onStop();
    }

    private void startLocation() {
        // 定位服务由 AppApplication 共用，onStop 时注销监听
        locationHelper = ((AppApplication) getApplication()).locationHelper;
        // Registering in each onStart is paired with unregistering in onStop, so returning to the
        // screen does not add the listener twice.
        locationHelper.registerListener(locationListener); //注册监听函数
        locationHelper.start();
    }
}
