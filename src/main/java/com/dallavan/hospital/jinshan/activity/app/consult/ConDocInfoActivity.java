/*
 * Shows a doctor's profile with a list of dated schedule rows, and turns a tap on a morning,
 * afternoon or evening slot into a number-source request. onCreate fills the doctor, hospital and
 * department objects before findView reads them, then starts ScheduleLoadTask, whose result feeds
 * ScheduleAdapter. A slot tap stores the tapped row in schedule and runs DoctorNumberTask with a
 * time code. That task's result opens NumberSelectDialog, and picking an entry starts
 * AppointConfirmActivity with all the held objects. A broadcast carrying the confirm action
 * finishes this screen, and onDestroy cancels both tasks and unregisters that receiver.
 */
package com.dallavan.hospital.jinshan.activity.app.consult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.app.appoint.AppointConfirmActivity;
import com.dallavan.hospital.jinshan.activity.app.appoint.DocResumeActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.CommonNumVo;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptChildVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDocVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointScheduleVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.UriHelper;
import com.dallavan.hospital.jinshan.view.MaxListView;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.dallavan.hospital.jinshan.view.numberdialog.NumberSelectDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生信息
 */
public class ConDocInfoActivity extends BaseActivity {
    //视图
    @BindView(R.id.actionBar)
    TitleActionBar mActionBar;
    @BindView(R.id.iv_avatar)
    SimpleDraweeView mAvatarIv;
    @BindView(R.id.iv_type)
    ImageView mTypeIv;
    @BindView(R.id.tv_name)
    TextView mNameTv;
    @BindView(R.id.tv_level)
    TextView mLevelTv;
    @BindView(R.id.tv_dept)
    TextView mDeptTv;
    @BindView(R.id.tv_hosp)
    TextView mHospTv;
    @BindView(R.id.ll_resume)
    LinearLayout mResumeLayout;
    @BindView(R.id.tv_resume)
    TextView mResumeTv;
    @BindView(R.id.lv_schedule)
    MaxListView mScheduleLv;
    //数据
    private String shortName, servicePrice;//号源接口附带的 shortName 和 servicePrice
    /**
     * Replaced by the list from each successful, non-empty number request; the dialog's pick
     * callback reads the chosen entry from this field by position.
     */
    private ArrayList<CommonNumVo> numbers=new ArrayList<>();//当日号源
    private ScheduleAdapter scheduleAdapter;
    /**
     * Sent as schedulingDate by ScheduleLoadTask.
     */
    private String scheduleDate;
    private AppointDocVo doctor;
    private HospVo hospital;
    private AppointDeptChildVo dept;
    private AppointDeptVo parentDept;
    /**
     * The schedule row last tapped; DoctorNumberTask reads its date in the background and the
     * confirm intent passes it on, so it must be set before that task runs.
     */
    private AppointScheduleVo schedule;
    /**
     * Sent as apoitorreg in both requests, handed to NumberSelectDialog and put into the confirm
     * intent; nothing in this class changes it from 1.
     */
    private int businessType=1;
    /**
     * Both task fields are kept only so onDestroy can cancel the tasks they hold.
     */
    private ScheduleLoadTask scheduleTask;
    private DoctorNumberTask numberTask;

    /**
     * Reads doctor, dept and hospital, so all three must be non-null before this runs. A
     * doctorType of 1 shows the type icon and any other value hides it. The adapter starts empty;
     * its rows arrive later from ScheduleLoadTask.
     */
    @Override
    protected void findView() {
        mActionBar.setTitle("医生主页");
        //头像
        mAvatarIv.setImageURI(UriHelper.docImageUri(doctor.doctorCode));
        //医生类型标识
        if (doctor.doctorType == 1) {
            mTypeIv.setVisibility(View.VISIBLE);
        } else {
            mTypeIv.setVisibility(View.GONE);
        }
        //姓名、职称
        mNameTv.setText(doctor.doctorName);
        mLevelTv.setText(doctor.doctorLevel);
        //科室和医院
        mDeptTv.setText(dept.departmentName);
        mHospTv.setText(hospital.title);
        //展示医生简介
        mResumeLayout.setOnClickListener(v -> {
            Intent intent = new Intent(mBaseContext, DocResumeActivity.class);
            intent.putExtra("resume", doctor.doctorResume);
            startActivity(intent);
        });
        mResumeTv.setText("简介："+doctor.doctorResume);
        //排班表
        scheduleAdapter = new ScheduleAdapter(mBaseContext, R.layout.pu_adapter_smax_schedule);
        mScheduleLv.setAdapter(scheduleAdapter);
    }

    /**
     * The order matters: ButterKnife.bind fills the view fields that findView uses, the data
     * objects must exist before findView dereferences them, and the schedule request runs only
     * after the adapter it fills has been created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pu_act_doc_info);
        ButterKnife.bind(this);
        //初始化数据
        doctor = new AppointDocVo();
        hospital = new HospVo();
        dept = new AppointDeptChildVo();
        parentDept=new AppointDeptVo();
        //初始化界面
        findView();
        setClick();
        //获取排班
        scheduleTask = new ScheduleLoadTask();
        scheduleTask.execute();
        //finish时接收广播
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match the one checked in finishReceiver and the one broadcast
        // when an appointment is confirmed.
        intentFilter.addAction("com.dallavan.hospital.pub.appoint.confirm");
        registerReceiver(finishReceiver, intentFilter);

    }

    /**
     * Cancelling the tasks keeps a late onPostExecute from touching this screen after it is
     * destroyed. Nulling the receiver after unregistering prevents a second unregister, which
     * Android rejects with IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(scheduleTask);
        AsyncTaskUtil.cancelTask(numberTask);
        if (finishReceiver != null){
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(v -> back());
    }

    /**
     * Each row shows the weekday and month-day of scheduleDate, plus a 有号 label for each time of
     * day that timeFlag marks as available.
     */
    private class ScheduleAdapter extends BaseListAdapter<AppointScheduleVo> {

        ScheduleAdapter(Context context, int resLayout) {
            super(context, resLayout);
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent) {
            TextView mWeekdayTv = ViewHolder.findView(convertView, R.id.tv_weekday);
            TextView mDateTv = ViewHolder.findView(convertView, R.id.tv_date);
            TextView mAmStateTv = ViewHolder.findView(convertView, R.id.tv_am_state);
            TextView mPmStateTv = ViewHolder.findView(convertView, R.id.tv_pm_state);
            TextView mNightStateTv = ViewHolder.findView(convertView, R.id.tv_night_state);

            // The item is captured by the three click listeners below, so a tap always refers to
            // this row's schedule.
            AppointScheduleVo item = getItem(position);
            //日期、星期
            Date date = DateUtil.parseDate("yyyy-MM-dd", item.scheduleDate);
            mWeekdayTv.setText(DateUtil.getWeekdayName(date));
            mDateTv.setText(DateUtil.formatMonthDay(date));
            //上午、下午、晚上 有无号
            switch (item.timeFlag) {
                case 1:
                    //上午有
                    mAmStateTv.setVisibility(View.VISIBLE);
                    mAmStateTv.setText("有号");
                    mPmStateTv.setVisibility(View.GONE);
                    mNightStateTv.setVisibility(View.GONE);
                    break;
                case 2:
                    //下午
                    mAmStateTv.setVisibility(View.GONE);
                    mPmStateTv.setVisibility(View.VISIBLE);
                    mPmStateTv.setText("有号");
                    mNightStateTv.setVisibility(View.GONE);
                    break;
                case 3:
                    //晚上
                    mAmStateTv.setVisibility(View.GONE);
                    mPmStateTv.setVisibility(View.GONE);
                    mNightStateTv.setVisibility(View.VISIBLE);
                    mNightStateTv.setText("有号");
                    break;
                case 4:
                    //上午、下午
                    mAmStateTv.setVisibility(View.VISIBLE);
                    mAmStateTv.setText("有号");
                    mPmStateTv.setVisibility(View.VISIBLE);
                    mPmStateTv.setText("有号");
                    mNightStateTv.setVisibility(View.GONE);
                    break;
                case 5:
                    //上午、下午、晚上
                    mAmStateTv.setVisibility(View.VISIBLE);
                    mAmStateTv.setText("有号");
                    mPmStateTv.setVisibility(View.VISIBLE);
                    mPmStateTv.setText("有号");
                    mNightStateTv.setVisibility(View.VISIBLE);
                    mNightStateTv.setText("有号");
                    break;
                case 6:
                    //上午、晚上
                    mAmStateTv.setVisibility(View.VISIBLE);
                    mAmStateTv.setText("有号");
                    mPmStateTv.setVisibility(View.GONE);
                    mNightStateTv.setVisibility(View.VISIBLE);
                    mNightStateTv.setText("有号");
                    break;
                case 7:
                    //下午、晚上
                    mAmStateTv.setVisibility(View.GONE);
                    mPmStateTv.setVisibility(View.VISIBLE);
                    mPmStateTv.setText("有号");
                    mNightStateTv.setVisibility(View.VISIBLE);
                    mNightStateTv.setText("有号");
                    break;
                default:
                    mAmStateTv.setVisibility(View.GONE);
                    mPmStateTv.setVisibility(View.GONE);
                    mNightStateTv.setVisibility(View.GONE);
                    break;
            }
            //点击事件 获取号源
            mAmStateTv.setOnClickListener(v->{
                schedule = item;
                numberTask = new DoctorNumberTask();
                numberTask.execute("1");
            });
            mPmStateTv.setOnClickListener(v ->{
                schedule = item;
                numberTask = new DoctorNumberTask();
                numberTask.execute("2");
            });
            mNightStateTv.setOnClickListener(v->{
                schedule = item;
                numberTask = new DoctorNumberTask();
                numberTask.execute("3");
            });
        }
    }
    //获取排班表
    private class ScheduleLoadTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointScheduleVo>>> {

        @Override
        protected ResultModel<ArrayList<AppointScheduleVo>> doInBackground(Void... params) {
            return ApiClient.getInstance().postForList(
                    AppointScheduleVo.class,"auth/appointment/listSchedule",
                    new BsoftNameValuePair("hospitalCode", hospital.code),
                    new BsoftNameValuePair("schedulingDate", scheduleDate),
                    new BsoftNameValuePair("departmentCode", dept.departmentCode),
                    new BsoftNameValuePair("doctorCode", doctor.doctorCode),
                    new BsoftNameValuePair("doctorType", doctor.doctorType + ""),
                    new BsoftNameValuePair("apoitorreg", businessType+""),
                    new BsoftNameValuePair("idService", doctor.idService+ ""),
                    new BsoftNameValuePair("scheduleType", doctor.scheduleType+ "")
            );
        }

        /**
         * The action bar shows progress while loading, and onPostExecute restores its text in
         * every branch.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mActionBar.showProgress();
        }

        /**
         * A null result shows the generic app error. A successful but empty list shows the server
         * message and leaves the adapter's rows unchanged.
         */
        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointScheduleVo>> result) {
            super.onPostExecute(result);
            if (result != null) {

                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        scheduleAdapter.setData(result.list);
                    } else {
                        showShortToast(result.message);
                    }

                } else {
                    showShortToast(result.message);
                }

            } else {
                showShortToast(getResources().getString(R.string.err_app_exception));
            }
            mActionBar.showText();
        }
    }
    //获取号源
    private class DoctorNumberTask extends AsyncTask<String,Void, ResultModel<ArrayList<CommonNumVo>>>{
        @Override
        protected ResultModel<ArrayList<CommonNumVo>> doInBackground(String... params) {
            return ApiClient.getInstance().postForList(CommonNumVo.class,"auth/appointment/listNumber",
                    new BsoftNameValuePair("hospitalCode",hospital.code),
                    new BsoftNameValuePair("departmentCode",dept.departmentCode),
                    new BsoftNameValuePair("doctorCode",doctor.doctorCode),
                    new BsoftNameValuePair("schedulingDate",schedule.scheduleDate),
                    new BsoftNameValuePair("doctorType",doctor.doctorType+""),
                    new BsoftNameValuePair("timeFlag",params[0]),
                    new BsoftNameValuePair("apoitorreg",businessType+""),
                    new BsoftNameValuePair("deptOrDoctor",doctor.scheduleType+""),
                    new BsoftNameValuePair("idService",doctor.idService+""));
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }
        /**
         * Follows the same branching as the schedule task. Only a successful, non-empty list
         * replaces numbers, reads the extras and opens the dialog, and the process dialog is
         * dismissed on every path.
         */
        @Override
        protected void onPostExecute(ResultModel<ArrayList<CommonNumVo>> result) {
            super.onPostExecute(result);
            if(result!=null){
                if(result.statue ==Statue.SUCCESS){
                    if(result.list!=null && result.list.size()>0){
                        numbers = result.list;
                        //解析 shortName 和 servicePrice
                        if(result.otherData != null){
                            // A missing or JSON-null key becomes an empty string, and a parse
                            // failure clears both values.
                            try {
                                JSONObject extra = new JSONObject(result.otherData);
                                if (!extra.isNull("shortName")){
                                    shortName = extra.getString("shortName");
                                }else shortName = "";
                                if (!extra.isNull("servicePrice")){
                                    servicePrice = extra.getString("servicePrice");
                                }else servicePrice = "";
                            } catch (JSONException e) {
                                e.printStackTrace();
                                shortName = "";
                                servicePrice = "";
                            }
                        }
                        //展示号源dialog
                        new NumberSelectDialog(mBaseContext, businessType).show(shortName,servicePrice, numbers, position -> {
                            Intent intent = new Intent(mBaseContext, AppointConfirmActivity.class);
                            intent.putExtra("hosp",hospital);
                            intent.putExtra("businessType",businessType);
                            intent.putExtra("dept",dept);
                            intent.putExtra("doc",doctor);
                            intent.putExtra("parentDept",parentDept);
                            intent.putExtra("schedule",schedule);
                            intent.putExtra("num",(Serializable) numbers.get(position));
                            startActivity(intent);
                        });
                    }else{
                        showShortToast(result.message);
                    }
                }else{
                    showShortToast(result.message);
                }
            }else{
                showShortToast(getResources().getString(R.string.err_app_exception));
            }
            dismissProcessDialog();
        }
    }

    //接收finish广播
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.pub.appoint.confirm".equals(intent.getAction())) {
                finish();
            }
        }
    };
}
