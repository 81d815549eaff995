/*
 * Shows the chosen hospital, department, doctor, schedule slot and fee for a booking or a same-day
 * registration, and submits it once a patient is known and a location fix exists. onCreate reads
 * every detail from intent extras, fills the views, starts loading the family contact list and
 * registers a receiver. onStart asks for location permission or starts locating, and onStop stops
 * it. The confirm button runs a department and date check, then submitAppoint; for registrations
 * this also requires the fix to be within 1000 metres of the reference point before
 * ConfirmAppointTask posts the request. The result leads to the appointment list or to a payment
 * screen, and onDestroy cancels both background tasks and unregisters the receiver.
 */
package com.dallavan.hospital.jinshan.activity.app.appoint;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dallavan.hospital.jinshan.AppApplication;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.BudgetActivity;
import com.dallavan.hospital.jinshan.activity.base.BasePatientActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.CommonNumVo;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointConfirmVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptChildVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDocVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointScheduleVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.DialogUtil;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.util.UriHelper;
import com.dallavan.hospital.jinshan.util.location.LocationHelper;
import com.dallavan.hospital.jinshan.view.MessageDialog;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 预约---确认预约信息
 */
public class AppointConfirmActivity extends BasePatientActivity {
    @BindView(R.id.actionbar)
    TitleActionBar mActionBar;
    @BindView(R.id.avatarIv)
    SimpleDraweeView mAvatarIv;
    @BindView(R.id.typeIv)
    ImageView mTypeIv;
    @BindView(R.id.docTv)
    TextView mDocTv;
    @BindView(R.id.levelTv)
    TextView mLevelTv;
    @BindView(R.id.deptTv)
    TextView mDeptTv;
    @BindView(R.id.hospTv)
    TextView mHospTv;
    @BindView(R.id.dateTv)
    TextView mDateTv;
    @BindView(R.id.timeFlagTv)
    TextView mTimeFlagTv;
    @BindView(R.id.timeTv)
    TextView mTimeTv;
    @BindView(R.id.feeTv)
    TextView mFeeTv;
    @BindView(R.id.addressTv)
    TextView mAddressTv;
    @BindView(R.id.patientLayout)
    LinearLayout mPatientLayout;
    @BindView(R.id.patientTv)
    TextView mPatientTv;
    @BindView(R.id.arrowIv)
    ImageView mArrowIv;
    @BindView(R.id.totalFeeTv)
    protected TextView mTotalFeeTv;
    @BindView(R.id.confirmTv)
    protected TextView mConfirmTv;
    @BindView(R.id.patientProgressBar)
    ProgressBar mPatientProgressBar;

    /**
     * A value of 1 selects booking and 2 selects registration. Any other value makes both
     * isAppointment and isRegistration false, so submitAppoint passes its patient and location
     * checks and then does nothing.
     */
    private int businessType;//业务区别：1.预约2.挂号
    private HospVo hosp;
    private AppointDeptChildVo deptChild;
    /**
     * May be null. isChildDeptBlocked then skips its check, and the request sends an empty
     * deptName.
     */
    private AppointDeptVo parentDept;//父级科室
    private AppointDocVo doctor;
    private AppointScheduleVo schedule;
    /**
     * The chosen time slot. It supplies the time flag, the begin and end times and the slot ids
     * sent with the request.
     */
    private CommonNumVo commonNum;

    @BindView(R.id.dateLabelTv)
    TextView mDateLabelTv;

    /**
     * Kept in fields so onDestroy can cancel them. confirmTask is only assigned on the first
     * submission.
     */
    private FamilyLoadTask familyTask;
    private ConfirmAppointTask confirmTask;

    /**
     * Fires when the payment flow broadcasts this action, and then moves on to the appointment
     * list, closing this screen. It is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver budgetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.pub.budget".equals(intent.getAction())) {
                openMyAppoint();
            }
        }
    };

    /**
     * Must run after onCreate has read the extras, because every line dereferences hosp,
     * deptChild, doctor, schedule or commonNum.
     */
    @Override
    protected void findView() {
        mActionBar.setTitle(isAppointment() ? "预约确认" : "挂号确认");

        mAvatarIv.setImageURI(UriHelper.docImageUri(doctor.doctorCode));
        // A doctorType of 1 shows the type badge; any other value hides it.
        if (doctor.doctorType == 1) {
            mTypeIv.setVisibility(View.VISIBLE);
        } else {
            mTypeIv.setVisibility(View.GONE);
        }
        mDocTv.setText(doctor.doctorName);
        mLevelTv.setText(doctor.doctorLevel);
        mDeptTv.setText(deptChild.departmentName);
        mHospTv.setText(hosp.title);
        mDateTv.setText(schedule.scheduleDate);
        mDateLabelTv.setText(isAppointment() ? "预约日期" : "挂号日期");
        // Flags 1, 2 and 3 map to the morning, afternoon and evening labels. Any other value
        // leaves the view's layout text in place.
        switch (commonNum.timeFlag) {
            case 1:
                mTimeFlagTv.setText("上午");
                break;
            case 2:
                mTimeFlagTv.setText("下午");
                break;
            case 3:
                mTimeFlagTv.setText("晚上");
                break;
        }
        mTimeTv.setText(commonNum.beginTime + "-" + commonNum.endTime);
        // The fee row and the total both use the schedule's regFee, one with a label and one
        // without.
        mFeeTv.setText(StringUtil.formatFeeWithLabel(schedule.regFee));
        mAddressTv.setText(deptChild.deptAddress);

        mTotalFeeTv.setText(StringUtil.formatFee(schedule.regFee));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_confirm_app);
        // Binding must follow setContentView so the views exist, and must come before findView,
        // which writes into them.
        ButterKnife.bind(this);

        hosp = (HospVo) getIntent().getSerializableExtra("hosp");
        deptChild = (AppointDeptChildVo) getIntent().getSerializableExtra("dept");
        doctor = (AppointDocVo) getIntent().getSerializableExtra("doc");
        parentDept = (AppointDeptVo) getIntent().getSerializableExtra("parentDept");
        schedule = (AppointScheduleVo) getIntent().getSerializableExtra("schedule");
        commonNum = (CommonNumVo) getIntent().getSerializableExtra("num");
        // When the extra is missing this defaults to 1, a booking.
        businessType = getIntent().getIntExtra("businessType", 1);
        findView();
        setClick();

        // Its onPreExecute makes the patient row unclickable until the contact list arrives.
        familyTask = new FamilyLoadTask();
        familyTask.execute();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hospital.pub.budget");
        registerReceiver(budgetReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels any task still in flight before the activity goes away.
        AsyncTaskUtil.cancelTask(confirmTask);
        AsyncTaskUtil.cancelTask(familyTask);

        // The null check and the reset stop a second unregister, which would throw
        // IllegalArgumentException for a receiver that is no longer registered.
        if (budgetReceiver != null) {
            unregisterReceiver(budgetReceiver);
            budgetReceiver = null;
        }
    }

    @Override
    protected void onPatientChosen() {
        mPatientTv.setText(mPatientVo.name);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the location request made in onStart. If it is denied, a permission
        // message and the error view are shown, and no locating starts.
        switch (requestCode) {
            case 1:
                //如果请求被取消，那么result数组就会是空的
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocating();
                } else {
                    DialogUtil.showMessageDialog(mBaseContext, getResources().getString(R.string.permission_nearby));
                    showErrorView();
                }
                break;
        }
    }

    private LocationHelper locationHelper;
    /**
     * The latest accepted fix. Only locationListener writes it, and submitAppoint refuses to
     * submit while it is null.
     */
    private BDLocation location;

    @TargetApi(23)
    @Override
    protected void onStart() {
        super.onStart();
        // Below API 23, permissions are granted at install, so locating starts directly. Otherwise
        // both fine and coarse permissions must already be granted; if not, they are requested and
        // onRequestPermissionsResult continues the flow. Because this runs on every onStart, the
        // screen asks for a fresh fix each time it returns.
        if (Build.VERSION.SDK_INT < 23 || ((ContextCompat.checkSelfPermission(mBaseContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat
                .checkSelfPermission(mBaseContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                .PERMISSION_GRANTED))) {
            startLocating();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
        }
    }

    @Override
    protected void onStop() {
        // locationHelper stays null until startLocating has run at least once, for example while
        // the permission is still denied.
        if (locationHelper != null) {
            locationHelper.unregisterListener(locationListener);
            locationHelper.stop();
        }
        super.onStop();
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(view -> back());

        mConfirmTv.setOnClickListener(view -> {
            // When the check shows its dialog, submission moves to the dialog's button instead of
            // running here.
            if (isChildDeptBlocked()) {
                return;
            }
            submitAppoint();
        });
    }

    /**
     * 儿科门诊装修期间，提交前先弹窗提示就诊入口，确认后再提交
     */
    private boolean isChildDeptBlocked() {
        // Returns true only when a dialog was shown. The schedule date must fall strictly between
        // the two bounds, so neither bound day itself matches, and the parent department name must
        // contain one of three child-related keywords.
        if (schedule != null && parentDept != null) {
            String scheduleDateStr = schedule.scheduleDate;
            if (scheduleDateStr != null && parentDept.departmentName != null) {
                Date scheduleDate = DateUtil.parseDate("yyyy-MM-dd", scheduleDateStr);
                Date startDate = DateUtil.parseDate("yyyy-MM-dd", "2018-08-06");
                Date endDate = DateUtil.parseDate("yyyy-MM-dd", "2018-11-01");
                boolean isDateBlock = scheduleDate.after(startDate) && scheduleDate.before(endDate);
                if (isDateBlock && (parentDept.departmentName.contains("儿科") || parentDept.departmentName.contains("儿童") || parentDept.departmentName.contains("小儿"))) {

                    MessageDialog.MessageDialogBuilder dialog = new MessageDialog.MessageDialogBuilder(mBaseContext);
                    dialog.setMessage("因儿科门诊装修，即日起至今年10月底，儿科门诊南门关闭，儿科门诊就诊请走门诊大厅正门。");
                    dialog.setCancelable(false);
                    // The dialog cannot be cancelled, so the user has to acknowledge it.
                    // Acknowledging calls submitAppoint directly, without running this check
                    // again.
                    dialog.setPositiveButton("我已知晓", (dialog1, which) -> {
                        dialog1.dismiss();
                        submitAppoint();
                    });
                    dialog.create().show();

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是预约
     */
    private boolean isAppointment() {
        return businessType == 1;
    }

    /**
     * 是否是挂号
     */
    private boolean isRegistration() {
        return businessType == 2;
    }

    private void startLocating() {
        // The helper comes from the application object. The listener is registered before start so
        // the callback it triggers reaches this screen.
        locationHelper = ((AppApplication) getApplication()).locationHelper;
        locationHelper.registerListener(locationListener);
        locationHelper.setLocationOption(locationHelper.getDefaultOption());
        locationHelper.start();
    }

    private void openMyAppoint() {
        // Passes the current patient to the list screen. finish then removes this confirmation
        // from the back stack.
        Intent intent = new Intent(mBaseContext, MyAppointActivity.class);
        intent.putExtra("patient", mPatientVo);
        startActivity(intent);
        finish();
    }

    /**
     * 加载家庭成员
     */
    private class FamilyLoadTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            // Posts with no parameters and expects a list of family members back.
            return ApiClient.getInstance().postForList(FamilyVo.class, "auth/ainfo/contact/list");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPatientLayout.setClickable(false);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            // The spinner is hidden whichever way the load ends.
            mPatientProgressBar.setVisibility(View.GONE);
            // A non-empty list makes the row clickable and shows the arrow, but leaves mPatientVo
            // unset, so submitAppoint asks for a choice. Null, an error status or an empty list
            // falls back to the application's default family entry and leaves the row unclickable.
            if (result != null && result.statue == Statue.SUCCESS && result.list != null && result.list.size() > 0) {
                mPatientLayout.setClickable(true);
                mPatientLayout.setOnClickListener(view -> choosePatient());
                mArrowIv.setVisibility(View.VISIBLE);
            } else {
                mPatientVo = mApplication.getFamily();
                mPatientTv.setText(mPatientVo.name);
            }
        }
    }

    /**
     * 提交预约
     */
    private class ConfirmAppointTask extends AsyncTask<Void, Void, ResultModel<AppointConfirmVo>> {

        @Override
        protected ResultModel<AppointConfirmVo> doInBackground(Void... params) {
            // Sends the slot, doctor and patient fields. Several card fields and outOrderNumber
            // are sent as empty strings, numbers are turned into strings by concatenation, and
            // apoitorreg carries businessType.
            return ApiClient.getInstance().postForObject(AppointConfirmVo.class, "auth/appointment/confirmAppointment",
                    new BsoftNameValuePair("hospitalCode", hosp.code),
                    new BsoftNameValuePair("departmentCode", deptChild.departmentCode),
                    new BsoftNameValuePair("doctorCode", doctor.doctorCode),
                    new BsoftNameValuePair("appointmentType", doctor.doctorType + ""),
                    new BsoftNameValuePair("scheduleDate", schedule.scheduleDate),
                    new BsoftNameValuePair("timeFlag", commonNum.timeFlag + ""),
                    new BsoftNameValuePair("beginTime", commonNum.beginTime),
                    new BsoftNameValuePair("endTime", commonNum.endTime),
                    new BsoftNameValuePair("scheduleDetailId", commonNum.serialNumber),
                    new BsoftNameValuePair("regFee", commonNum.regFee + ""),
                    new BsoftNameValuePair("fid", mPatientVo.id),
                    new BsoftNameValuePair("patientType", ""),
                    new BsoftNameValuePair("patientMedicalCardType", ""),
                    new BsoftNameValuePair("patientMedicalCardNumber", ""),
                    new BsoftNameValuePair("patientName", mPatientVo.name),
                    new BsoftNameValuePair("patientMobile", mPatientVo.mobile),
                    new BsoftNameValuePair("outOrderNumber", ""),
                    new BsoftNameValuePair("patientIdentityCardType", mPatientVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mPatientVo.idcard),
                    new BsoftNameValuePair("idDateSlotSection", commonNum.idDateSlotSection + ""),
                    new BsoftNameValuePair("idSchedule", commonNum.idSchedule),
                    new BsoftNameValuePair("apoitorreg", businessType + ""),
                    new BsoftNameValuePair("doctorName", doctor.doctorName),
                    new BsoftNameValuePair("deptName", parentDept != null ? parentDept.departmentName : ""),
                    new BsoftNameValuePair("doctorLevel", doctor.doctorLevel)
            );
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute dismisses it first, on success and
            // failure alike.
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<AppointConfirmVo> result) {
            super.onPostExecute(result);
            dismissProcessDialog();
            // A null result means the request itself failed, so a generic network error is shown.
            if (result == null) {
                showShortToast(getResources().getString(R.string.error_http));
                return;
            }
            if (result.statue == Statue.SUCCESS) {
                // Every success broadcasts the confirm action; only bookings add source 1 to mark
                // where it came from.
                Intent intent = new Intent("com.dallavan.hospital.pub.appoint.confirm");
                if (isAppointment()) {
                    intent.putExtra("source", 1);//标明是从预约确认页面发送的广播
                }
                sendBroadcast(intent);
                if (isAppointment()) {
                    showLongToast("预约成功");
                    openMyAppoint();
                } else if (isRegistration()) {
                    // A paid registration opens the payment screen with the appointment the server
                    // returned, and this screen stays open; the budget broadcast later reaches
                    // budgetReceiver, which opens the list. A free one, with regFee 0, goes
                    // straight to the list.
                    if (schedule.regFee > 0) {
                        showLongToast("挂号成功");
                        Intent budgetIntent = new Intent(mBaseContext, BudgetActivity.class);
                        budgetIntent.putExtra("business", 1);
                        budgetIntent.putExtra("hosp", hosp);
                        budgetIntent.putExtra("patient", mPatientVo);
                        budgetIntent.putExtra("appoint", result.data);
                        startActivity(budgetIntent);
                    } else {
                        openMyAppoint();
                    }
                }
            } else {
                // A refusal from the server shows its message and keeps this screen open, so the
                // user can try again.
                DialogUtil.showMessageDialog(mBaseContext, result.message);
            }
        }
    }

    /**
     * 提交前需先选择就诊人并完成定位；挂号还须在医院1km范围内
     */
    private void submitAppoint() {
        // If no patient is set yet, for example when the family list loaded but nothing was
        // picked, this opens the picker instead of submitting.
        if (mPatientVo == null) {
            ToastUtil.showShortToast("请先选择就诊人");
            choosePatient();
            return;
        }
        if (location == null) {
            showShortToast("请开启定位");
            return;
        }
        if (isAppointment()) {
            confirmTask = new ConfirmAppointTask();
            confirmTask.execute();
        } else if (isRegistration()) {
            // The reference point comes from the logged-in user object. A fix 1500 metres away
            // gets the 1 km message, while one 800 metres away submits.
            LatLng hospLatLng = new LatLng(mApplication.getLoginUser().latitude, mApplication.getLoginUser().longitude);
            if (location != null) {
                LatLng userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                if (DistanceUtil.getDistance(hospLatLng, userLatLng) > 1000) {
                    DialogUtil.showMessageDialog(mBaseContext, "您好，在医院1km范围内才可以进行当天挂号。");
                } else {
                    confirmTask = new ConfirmAppointTask();
                    confirmTask.execute();
                }
            } else {
                showShortToast("请等待定位完成");
            }
        }
    }

    /**
     * ===========================================百度定位
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, network or offline fixes are stored; otherwise location keeps its previous
            // value, which may be null and then blocks submission. The helper is stopped after the
            // first callback either way, so each onStart yields at most one fix.
            if (location != null && LocationHelper.isFix(location)) {
                AppointConfirmActivity.this.location = location;
            }
            locationHelper.stop();
        }

        @Override
        public void onConnectHotSpotMessage(String effectiveBusiness, int serviceId) {

        }
    };
}
