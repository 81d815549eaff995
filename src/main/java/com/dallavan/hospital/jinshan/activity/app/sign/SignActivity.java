/*
 * Lists the chosen family member's registrations at the current hospital and lets the user sign in
 * or open the take-number slip for each one. LoadSignTask posts to "auth/takenumber/listNumber"
 * and fills SignAdapter. A load runs in onCreate, after each location callback, after a patient
 * change, and through refresh. Each onStart asks for location permission if needed and starts the
 * shared LocationHelper; the resulting fix gates both refresh and the 1 km sign-in check. Rows
 * with status 1 lead to BudgetActivity, and rows with status 4 lead to RegistrationFormActivity.
 */
package com.dallavan.hospital.jinshan.activity.app.sign;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dallavan.hospital.jinshan.AppApplication;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.BudgetActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.sign.SignVo;
import com.dallavan.hospital.jinshan.util.DialogUtil;
import com.dallavan.hospital.jinshan.util.StringUtil2;
import com.dallavan.hospital.jinshan.util.location.LocationHelper;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 挂号签到activity
 */
public class SignActivity extends BaseListActivity {
    /**
     * Holds the rows of the latest non-empty successful load; its count decides isEmpty.
     */
    private SignAdapter signAdapter;
    /**
     * The most recently started load; only this one is cancelled in onDestroy.
     */
    private LoadSignTask loadTask;

    /**
     * Read from the application in onCreate; its code is sent with each load, and it is passed on
     * to the next screen.
     */
    private HospVo hospital;
    @BindView(R.id.title_bar)
    TitleActionBar mActionBar;
    @BindView(R.id.layout_patient)
    LinearLayout mPatientLayout;
    @BindView(R.id.tv_name)
    TextView mPatientTv;
    private String lastMessage;//上条消息内容

    /**
     * The application's shared helper, taken when locating starts; onStop removes the listener and
     * stops it.
     */
    private LocationHelper locationHelper;
    /**
     * Registered in onCreate and unregistered in onDestroy; on the budget action it starts the
     * refresh frame's automatic refresh.
     */
    private BroadcastReceiver budgetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.pub.budget".equals(intent.getAction())) {
                mFrameLayout.autoRefresh();
            }
        }
    };
    /**
     * The last usable fix. It stays null until a GPS, network or offline result arrives. Both
     * refresh and the sign-in check wait for it.
     */
    private BDLocation location;

    @Override
    protected void findView() {
        mActionBar.setTitle("挂号签到");
        // The current family member comes from the application. It must be set before the first
        // load, which reads its id and card fields, and before rows bind its name.
        mPatientVo = mApplication.getFamily();
        mPatientTv.setText(mPatientVo.name);

        signAdapter = new SignAdapter(mBaseContext, R.layout.adapter_mysign);
        initListView(signAdapter);
    }

    @Override
    protected boolean isEmpty() {
        // True when the adapter holds no rows.
        return signAdapter.getCount() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkInfo();
        hospital = mApplication.getHospital();
        setContentView(R.layout.activity_sign);
        // ButterKnife.bind fills the @BindView fields, which findView uses right after.
        ButterKnife.bind(this);
        findView();
        setClick();
        // The first load runs here without waiting for a location fix; later loads through refresh
        // need one.
        loadTask = new LoadSignTask();
        loadTask.execute();
        // The receiver stays registered from creation until destruction, so the broadcast is
        // handled even while the activity is stopped.
        IntentFilter budgetFilter = new IntentFilter();
        budgetFilter.addAction("com.dallavan.hospital.pub.budget");
        registerReceiver(budgetReceiver, budgetFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
        // Nulling the receiver after unregistering keeps a repeated onDestroy from unregistering
        // it again.
        if (budgetReceiver != null) {
            unregisterReceiver(budgetReceiver);
            budgetReceiver = null;
        }
    }

    @Override
    protected void onPatientChosen() {
        // Changing the family member drops the old rows and reloads for the new one; without a
        // fix, refresh shows only its toast.
        mPatientTv.setText(mPatientVo.name);
        signAdapter.clear();
        mViewHelper.restore();
        refresh();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the request code used in onStart.
        switch (requestCode) {
            case 1:
                // Only the first result decides, which is the fine-location entry in the request
                // order. A denial shows the permission message and the error view instead of
                // locating.
                if (grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {

                    startLocating();
                } else {
                    DialogUtil.showMessageDialog(mBaseContext, getResources().getString(R.string.message_method_location_permissions));
                    showErrorView();
                }
                break;
        }
    }

    @TargetApi(23)
    @Override
    protected void onStart() {
        super.onStart();
        // Below API 23 locating starts directly. From 23, if either location permission is missing
        // both are requested, and locating waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(mBaseContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mBaseContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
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
    protected void onStop() {
        // locationHelper stays null until startLocating has run, for example while permission is
        // still pending.
        if (locationHelper != null) {
            locationHelper.unregisterListener(locationListener);
            locationHelper.stop();
        }
        super.onStop();
    }


    /**
     * Called from onStart or after permission is granted, so each visible period starts a new
     * attempt with the helper's default options.
     */
    private void startLocating() {
        locationHelper = ((AppApplication) getApplication()).locationHelper;
        locationHelper.registerListener(locationListener);
        locationHelper.setLocationOption(locationHelper.getDefaultLocationOption());
        locationHelper.start();
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Any result other than a GPS, network or offline fix keeps the previous fix. The
            // helper is stopped after any callback, so each start gives one attempt.
            if (bdLocation != null && LocationHelper.isFix(bdLocation)) {
                location = bdLocation;
            }
            locationHelper.stop();
            // LoadSignTask reads hospital.code, so no reload is posted without a hospital. refresh
            // starts an AsyncTask and touches views, so it is posted to the UI thread.
            if (hospital != null) {
                runOnUiThread(() -> {
                    refresh();
                });
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    @Override
    protected void refresh() {
        // Without a fix the pull-to-refresh ends at once, so the spinner does not stay up, and
        // nothing is loaded.
        if (location == null) {
            showShortToast("请开启定位");
            mFrameLayout.refreshComplete();
            return;
        }
        // A new task is made each time, because an AsyncTask instance can execute only once.
        loadTask = new LoadSignTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(v -> back());
        // Tapping the patient row opens the chooser; the choice comes back through
        // onPatientChosen.
        mPatientLayout.setOnClickListener(v -> choosePatient());
    }

    private class SignAdapter extends BaseListAdapter<SignVo> {

        SignAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public void bindView(int position, View layoutView, ViewGroup parent) {
            TextView tv_department = (TextView) ViewHolder.findView(layoutView, R.id.tv_department);
            TextView tv_doctor = (TextView) ViewHolder.findView(layoutView, R.id.tv_doctor);
            TextView tv_name = (TextView) ViewHolder.findView(layoutView, R.id.tv_name);
            TextView tv_date = (TextView) ViewHolder.findView(layoutView, R.id.tv_date);
            ImageView iv_flag = (ImageView) ViewHolder.findView(layoutView, R.id.iv_flag);
            final ImageView divider = (ImageView) ViewHolder.findView(layoutView, R.id.divider);

            final SignVo item = getItem(position);
            tv_department.setText(item.departmentName);
            tv_doctor.setText(item.doctorName);
            // The name shown is the chosen family member's, not a field of the row.
            tv_name.setText(mPatientVo.name);
            // For example, beginTime "08:00" and endTime "09:00" give scheduleDate followed by "
            // 08:00-09:00".
            tv_date.setText(item.scheduleDate + " " + item.beginTime + "-" + item.endTime);
            // Status 1 shows the sign-in icon and status 4 the take-number icon. Any other status
            // hides the icon, so a recycled row keeps no stale button.
            switch (item.orderStatus) {
                case 1:
                    iv_flag.setVisibility(View.VISIBLE);
                    iv_flag.setImageResource(R.drawable.icon_qd);
                    iv_flag.setOnClickListener(view -> {
                        // Checks run in order: insurance card, missing HIS order number, missing
                        // fix, then distance. The first check that fails shows its message and
                        // stops. An empty hisOrderNumber shows lastMessage, the message from the
                        // last non-empty successful load.
                        if (isInsuranceCard(item)) {
                            DialogUtil.showMessageDialog(mBaseContext, "医保类型用户请至医院窗口挂号支付费用");
                        } else {
                            if (StringUtil2.isEmpty(item.hisOrderNumber)) {
                                DialogUtil.showMessageDialog(mBaseContext, lastMessage);
                                return;
                            }
                            // The reference point is the latitude and longitude stored on the
                            // logged-in user, compared with the current fix.
                            LatLng loc = new LatLng(mApplication.getLoginUser().latitude, mApplication.getLoginUser().longitude);

                            if (location == null) {
                                showShortToast("请等待定位完成");
                                return;
                            }
                            LatLng userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                            double distance = DistanceUtil.getDistance(loc, userLatLng);//半径1km
                            // Exactly 1000 m passes, while 1000.5 m is refused.
                            if (distance > 1000) {
                                DialogUtil.showMessageDialog(mBaseContext, "您好，在医院1km范围内才可以进行当天挂号签到。");
                                return;
                            }

                            Intent intent = new Intent(mBaseContext, BudgetActivity.class);
                            intent.putExtra("patient", mPatientVo);
                            // Business 2, together with the "sign" extra, hands this row to
                            // BudgetActivity.
                            intent.putExtra("business", 2);
                            intent.putExtra("hosp", hospital);
                            intent.putExtra("sign", item);
                            startActivity(intent);
                        }
                    });
                    break;
                case 4:
                    iv_flag.setVisibility(View.VISIBLE);
                    iv_flag.setImageResource(R.drawable.icon_qh);
                    iv_flag.setOnClickListener(view -> {
                        // Passes the row as "sign", which RegistrationFormActivity prefers over
                        // any appointment extra.
                        Intent intent = new Intent(mBaseContext, RegistrationFormActivity.class);
                        intent.putExtra("hosp", hospital);
                        intent.putExtra("sign", item);
                        intent.putExtra("patient", mPatientVo);
                        startActivity(intent);
                    });
                    break;
                default:
                    iv_flag.setVisibility(View.GONE);
                    break;
            }

            // The last row gets the rounded bottom divider that closes the list; every other row
            // gets a dotted line.
            if (position == getCount() - 1) {
                divider.setImageResource(R.drawable.round_gray_bottom);
            } else {
                divider.setImageResource(R.drawable.dotted_line);
            }
        }
    }


    //是否是医保卡类型
    private boolean isInsuranceCard(SignVo item) {
        // Only card type 3 counts; those rows are sent to the hospital window instead of the
        // in-app flow.
        return item.patientMedicalCardType == 3;
    }

    private class LoadSignTask extends AsyncTask<Void, Void, ResultModel<ArrayList<SignVo>>> {

        @Override
        protected ResultModel<ArrayList<SignVo>> doInBackground(Void... params) {
            // Medical card type and number are sent empty. The patient is identified by fid, which
            // is empty when the member has no id, and by the identity card type and number.
            return ApiClient.getInstance().postForList(SignVo.class, "auth/takenumber/listNumber",
                    new BsoftNameValuePair("hospitalCode", hospital.code),
                    new BsoftNameValuePair("patientMedicalCardType", ""),
                    new BsoftNameValuePair("patientMedicalCardNumber", ""),
                    new BsoftNameValuePair("fid", TextUtils.isEmpty(mPatientVo.id) ? "" : mPatientVo.id),
                    new BsoftNameValuePair("patientIdentityCardType", mPatientVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mPatientVo.idcard)
            );
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<SignVo>> res) {
            super.onPostExecute(res);
            // A null result and a non-success status both show the error view, and success with no
            // rows shows the empty view. Only a non-empty success replaces the rows and
            // lastMessage.
            if (res != null) {
                if (res.statue == Statue.SUCCESS) {
                    if (res.list != null && res.list.size() > 0) {
                        mViewHelper.restore();
                        signAdapter.setData(res.list);
                        lastMessage = res.message;
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs on every outcome, so any pull-to-refresh that led to this load ends.
            mFrameLayout.refreshComplete();
        }
    }
}
