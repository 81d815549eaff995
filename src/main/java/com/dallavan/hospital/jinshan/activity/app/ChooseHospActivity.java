/*
 * Lists hospitals for one business type, ordered around the user's position when a location fix is
 * available. onStart gets location permission on API 23 and later, or starts locating directly.
 * The location listener keeps a usable fix, stops the locator and starts HospLoadTask on the UI
 * thread. That task posts longitude, latitude and busType and fills the adapter. Tapping a row
 * saves the hospital under a history key picked by type, broadcasts it and finishes. The type and
 * location fields are shared by the listener, the load task and the click path.
 */
package com.dallavan.hospital.jinshan.activity.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dallavan.hospital.jinshan.AppApplication;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.cache.DictionaryCache;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.util.HospPrefs;
import com.dallavan.hospital.jinshan.util.location.LocationHelper;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 选择医院
 */
public class ChooseHospActivity extends BaseListActivity {
    private HospAdapter adapter;

    private TitleActionBar titleBar;

    private HospLoadTask loadTask;
    /**
     * Read from the "type" extra in onCreate, defaulting to 0. It is sent as busType, and
     * onHospChosen uses it to pick the history key. Values 5 to 7 also have keys there, and any
     * other value saves nothing.
     */
    private int type;//1-预约挂号，2-检验报告，3-候诊序列，4-流水清单

    @Override
    protected void findView() {
        titleBar = (TitleActionBar) findViewById(R.id.titleBar);
        titleBar.setTitle("选择医院");
        adapter = new HospAdapter(mBaseContext, R.layout.item_choose_hosp);
        initListView(adapter);
    }

    @Override
    protected boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Read before findView and any load, because HospLoadTask and onHospChosen both read it.
        type = getIntent().getIntExtra("type", 0);
        findView();
        setClick();
        // Nothing is requested here. The first load starts from the location listener, so the
        // loading view stays up until a location callback arrives, or until permission is refused
        // and the error view replaces it.
        showLoadingView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From API 23, location permissions are granted at run time. If either fine or coarse is
        // missing, both are requested under request code 1, and locating waits for
        // onRequestPermissionsResult. onStart runs on every return to the activity, so each return
        // locates and loads again.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(mBaseContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mBaseContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            } else {
                startLocating();
            }
        } else {
            startLocating();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the request made in onStart, is handled. Only grantResults[0], the
        // fine-location result, is checked. A refusal shows a toast and the error view, and no
        // list is loaded.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocating();
            } else {
                showShortToast(getResources().getString(R.string.error_no_map_permission));
                showErrorView();
            }
        }
    }

    @Override
    protected void onStop() {
        // locator stays null if startLocating never ran, for example while permission is pending
        // or was refused. The listener is unregistered before stopping so that no fix arrives
        // while the activity is stopped.
        if (locator != null) {
            locator.unregisterListener(locationListener);
            locator.stop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the last load task to AsyncTaskUtil.cancelTask. loadTask is still null if no load
        // was ever started.
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected void refresh() {
        // A new task is built for every refresh because an AsyncTask instance can be executed only
        // once.
        loadTask = new HospLoadTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        titleBar.setBackAction(new TitleActionBar.OnActionClickListener() {
            @Override
            public void performAction(View v) {
                back();
            }
        });
    }

    private LocationHelper locator;
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Anything but a GPS, network or offline fix keeps the previous location, null at
            // first; the list still loads, just without coordinates.
            if (location != null && LocationHelper.isFix(location)) {
                // Shared with HospLoadTask, which reads it on its background thread to build the
                // coordinate parameters.
                ChooseHospActivity.this.location = location;
            }

            // Stopped after the first callback, so each start of locating triggers one refresh.
            locator.stop();

            // The callback is not assumed to be on the main thread. AsyncTask.execute and the
            // loading view must run on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }

        @Override
        public void onConnectHotSpotMessage(String mac, int hotSpotState) {

        }
    };

    /**
     * Null until a usable fix arrives. While it is null, HospLoadTask sends empty strings for both
     * coordinates.
     */
    private BDLocation location;

    private void startLocating() {
        // The helper belongs to the application and is shared. The listener is registered and the
        // default options are set before start, so the first fix reaches this activity.
        locator = ((AppApplication) getApplication()).locationHelper;
        locator.registerListener(locationListener);
        locator.setLocationOption(locator.getDefaultLocationOption());
        locator.start();
    }

    /**
     * For example, type 3 saves under "hospHistoryQueue", while type 0 saves nothing. In both
     * cases the hospital is broadcast with the "hosp" extra and the screen closes.
     */
    private void onHospChosen(HospVo vo) {
        switch (type) {
            case 1:
                HospPrefs.getInstance().saveHosp(vo, "hospHistoryAppoint");
                break;
            case 2:
                HospPrefs.getInstance().saveHosp(vo, "hospHistoryReport");
                break;
            case 3:
                HospPrefs.getInstance().saveHosp(vo, "hospHistoryQueue");
                break;
            case 4:
                HospPrefs.getInstance().saveHosp(vo, "hospHistoryList");
                break;
            case 5:
                HospPrefs.getInstance().saveHosp(vo, "hospHistorySign");
                break;
            case 6:
                HospPrefs.getInstance().saveHosp(vo, "hospHistoryPrepay");
                break;
            case 7:
                HospPrefs.getInstance().saveHosp(vo, "hospHistoryDiagnosis");
                break;
        }
        Intent intent = new Intent("com.dallavan.hospital.pub.hosp");
        intent.putExtra("hosp", vo);
        sendBroadcast(intent);
        finish();
    }

    private class HospAdapter extends BaseListAdapter<HospVo> {

        HospAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void bindView(int position, View view, ViewGroup parent) {
            TextView tvName = ViewHolder.findView(view, R.id.tv_name);
            TextView tvRank = ViewHolder.findView(view, R.id.tv_rank);
            TextView tvAddress = ViewHolder.findView(view, R.id.tv_address);
            TextView tvDistance = ViewHolder.findView(view, R.id.tv_distance);
            ImageView ivNext = ViewHolder.findView(view, R.id.iv_next);

            final HospVo vo = getItem(position);
            tvName.setText(vo.title);
            tvRank.setText(DictionaryCache.getInstance().getHospitalLevelName(vo.rank));
            tvAddress.setText(vo.address);
            // An empty distance leaves the label blank rather than showing the prefix alone.
            tvDistance.setText(StringUtil.isEmpty(vo.distances) ? "" : "距离：" + vo.distances);

            // Only the last row gets the closing arrow icon. Because views are recycled, both
            // branches must set the image.
            if (position == getCount() - 1)
                ivNext.setImageResource(R.drawable.ic_next_last);
            else
                ivNext.setImageResource(R.drawable.ic_next);

            // The listener is rebound on every bind, so a recycled view selects the hospital now
            // at its position.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHospChosen(vo);
                }
            });
        }
    }

    private class HospLoadTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HospVo>>> {
        @Override
        protected ResultModel<ArrayList<HospVo>> doInBackground(Void... params) {
            // Example: with no fix and type 1, the request carries longitude "", latitude "" and
            // busType "1".
            return ApiClient.getInstance().postForList(HospVo.class, "auth/hos/getHospitalsByBusType",
                    new BsoftNameValuePair("longitude", location == null ? "" : "" + location.getLongitude()),
                    new BsoftNameValuePair("latitude", location == null ? "" : "" + location.getLatitude()),
                    new BsoftNameValuePair("busType", "" + type));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HospVo>> result) {
            super.onPostExecute(result);

            // A null result or a non-success status shows the error view. Success with a null or
            // empty list shows the empty view.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    // setData replaces the rows; an empty list shows the empty view.
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        adapter.setData(result.list);
                    } else
                        showEmptyView();
                } else
                    showErrorView();
            } else
                showErrorView();

            // Called on every outcome so that the pull-to-refresh indicator always ends.
            mFrameLayout.refreshComplete();
        }
    }
}
