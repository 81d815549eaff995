/*
 * Shows one doctor's profile and schedule for booking. onCreate reads the hospital, department,
 * doctor and date from the launching Intent and fills the header views, then LoadScheduleTask
 * loads the doctor's schedule rows into ScheduleAdapter. Tapping an available slot on a row stores
 * that row in schedule and runs LoadNumberTask for that slot. Its result opens NumberSelectDialog,
 * and picking a number starts AppointConfirmActivity with every collected object. hosp, dept, doc
 * and businessType are shared by both requests, and a confirm broadcast closes the page.
 */
package com.dallavan.hospital.jinshan.activity.app.appoint;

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

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生主页
 *
 */
public class AppointDocInfoActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.bind in onCreate, so every bound view field is null until then and
     * findView must run after binding.
     */
    @BindView(R.id.actionbar)
    TitleActionBar mActionBar;
    @BindView(R.id.avatarIv)
    SimpleDraweeView mAvatarIv;
    @BindView(R.id.typeIv)
    ImageView mTypeIv;
    @BindView(R.id.tv_name)
    TextView mNameTv;
    @BindView(R.id.levelTv)
    TextView mLevelTv;
    @BindView(R.id.deptTv)
    TextView mDeptTv;
    @BindView(R.id.hospTv)
    TextView mHospTv;
    @BindView(R.id.resumeLayout)
    LinearLayout mResumeLayout;
    @BindView(R.id.resumeTv)
    TextView mResumeTv;
    @BindView(R.id.scheduleLv)
    MaxListView mScheduleLv;

    /**
     * Stays 1 when the launching Intent has no businessType extra. It is sent as apoitorreg in
     * both requests and passed to the number dialog and the confirm page.
     */
    private int businessType = 1;
    /**
     * hosp, dept and doc come from Intent extras and are dereferenced without null checks by
     * findView and both tasks, so the launching screen must supply all three.
     */
    private HospVo hosp;
    private AppointDeptChildVo dept;
    /**
     * Only forwarded to the confirm page; nothing here reads its contents.
     */
    private AppointDeptVo parentDept;
    private AppointDocVo doc;
    /**
     * The row whose slot was tapped last. It is set on the UI thread before LoadNumberTask starts,
     * because that task reads its scheduleDate in the background and the dialog callback forwards
     * it.
     */
    private AppointScheduleVo schedule;
    /**
     * numberList, shortName and servicePrice hold the latest LoadNumberTask result, and the dialog
     * callback reads numberList at pick time, so the picked position indexes this list.
     */
    private ArrayList<CommonNumVo> numberList = new ArrayList<CommonNumVo>();
    /**
     * Sent only with the schedule request; the number request uses the tapped row's scheduleDate
     * instead.
     */
    private String schedulingDate;//排班日期
    private String shortName;
    private String servicePrice;
    private ScheduleAdapter scheduleAdapter;
    private LoadScheduleTask scheduleTask;
    private LoadNumberTask numberTask;
    /**
     * Any broadcast with this action finishes the page, so after such a broadcast the user does
     * not come back to this doctor page.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.pub.appoint.confirm".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void findView() {
        mActionBar.setTitle("医生主页");
        mAvatarIv.setImageURI(UriHelper.docImageUri(doc.doctorCode));
        // The type icon is shown only for doctorType 1; any other value hides it.
        if (doc.doctorType == 1) {
            mTypeIv.setVisibility(View.VISIBLE);
        } else {
            mTypeIv.setVisibility(View.GONE);
        }
        mNameTv.setText(doc.doctorName);
        mLevelTv.setText(doc.doctorLevel);
        mDeptTv.setText(dept.departmentName);
        mHospTv.setText(hosp.title);
        // The full resume opens in DocResumeActivity; the inline text shows it after a label
        // prefix.
        mResumeLayout.setOnClickListener(v -> {
            Intent intent = new Intent(mBaseContext, DocResumeActivity.class);
            intent.putExtra("resume", doc.doctorResume);
            startActivity(intent);
        });
        mResumeTv.setText("简介：" + doc.doctorResume);
        // The adapter starts empty, and rows appear only once LoadScheduleTask returns a non-empty
        // list.
        scheduleAdapter = new ScheduleAdapter(mBaseContext, R.layout.item_appoint_schedule);
        mScheduleLv.setAdapter(scheduleAdapter);
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(v -> back());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_doc_info);
        ButterKnife.bind(this);

        businessType = getIntent().getIntExtra("businessType", 1);
        getIntent().getIntExtra("timeFlag", 0);
        schedulingDate = getIntent().getStringExtra("schedulingDate");
        hosp = (HospVo) getIntent().getSerializableExtra("hosp");
        dept = (AppointDeptChildVo) getIntent().getSerializableExtra("dept");
        doc = (AppointDocVo) getIntent().getSerializableExtra("doc");
        parentDept = (AppointDeptVo) getIntent().getSerializableExtra("parentDept");

        // Order matters here: extras must be read and views bound before findView, which
        // dereferences hosp, dept and doc.
        findView();
        setClick();
        // The schedule is loaded once per creation; onResume does not reload it.
        scheduleTask = new LoadScheduleTask();
        scheduleTask.execute();
        // Registered here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hospital.pub.appoint.confirm");
        registerReceiver(finishReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // numberTask may still be null here if no slot was ever tapped.
        AsyncTaskUtil.cancelTask(scheduleTask);
        AsyncTaskUtil.cancelTask(numberTask);
        // The null check plus the reset keep a repeated onDestroy from unregistering twice, which
        // would throw IllegalArgumentException.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    /**
     * 加载医生排班
     *
     */
    private class LoadScheduleTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointScheduleVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The action bar progress stays until onPostExecute calls showText, which it does on
            // every outcome.
            mActionBar.showProgress();
        }

        @Override
        protected ResultModel<ArrayList<AppointScheduleVo>> doInBackground(Void... voids) {
            // Filters by hospital, department, doctor and the Intent's date. businessType goes as
            // apoitorreg, and the doctor's type, service id and scheduleType are sent as strings.
            return ApiClient.getInstance().postForList(AppointScheduleVo.class, "auth/appointment/listSchedule",
                    new BsoftNameValuePair("hospitalCode", hosp.code),
                    new BsoftNameValuePair("schedulingDate", schedulingDate),
                    new BsoftNameValuePair("departmentCode", dept.departmentCode),
                    new BsoftNameValuePair("doctorCode", doc.doctorCode),
                    new BsoftNameValuePair("doctorType", String.valueOf(doc.doctorType)),
                    new BsoftNameValuePair("apoitorreg", String.valueOf(businessType)),
                    new BsoftNameValuePair("idService", String.valueOf(doc.idService)),
                    new BsoftNameValuePair("scheduleType", String.valueOf(doc.scheduleType))
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointScheduleVo>> model) {
            super.onPostExecute(model);
            // There are three outcomes. A null model shows the generic request error string. A
            // non-success status or an empty list shows the server message and leaves the adapter
            // unchanged. Only a non-empty list replaces the adapter data.
            if (model != null) {
                if (model.statue == Statue.SUCCESS) {
                    if (model.list != null && model.list.size() > 0) {
                        scheduleAdapter.setData(model.list);
                    } else {
                        showShortToast(model.message);
                    }
                } else {
                    showShortToast(model.message);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
            mActionBar.showText();
        }
    }

    /**
     * 排班列表适配器
     *
     */
    private class ScheduleAdapter extends BaseListAdapter<AppointScheduleVo> {
        ScheduleAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so every branch of the switch below sets the visibility of
            // all three slots; otherwise a slot shown for an earlier row would stay visible.
            TextView weekdayTv = (TextView) ViewHolder.findView(convertView, R.id.wTv);
            TextView dateTv = (TextView) ViewHolder.findView(convertView, R.id.tv_date);
            TextView slot1Tv = (TextView) ViewHolder.findView(convertView, R.id.slot1Tv);
            TextView slot2Tv = (TextView) ViewHolder.findView(convertView, R.id.slot2Tv);
            TextView slot3Tv = (TextView) ViewHolder.findView(convertView, R.id.slot3Tv);
            final AppointScheduleVo vo = getItem(position);
            // scheduleDate must be in yyyy-MM-dd form, because both the weekday label and the
            // month-day label come from this parsed Date.
            Date day = DateUtil.parseDate("yyyy-MM-dd", vo.scheduleDate);
            weekdayTv.setText(DateUtil.getWeekdayName(day));
            dateTv.setText(DateUtil.formatMonthDay(day));
            // timeFlag encodes which of three slots have numbers. 1, 2 and 3 show one slot each, 4
            // shows slots 1 and 2, 5 shows all three, 6 shows slots 1 and 3, and 7 shows slots 2
            // and 3; any other value hides all. For example, timeFlag 6 makes slot1Tv and slot3Tv
            // visible and slot2Tv gone.
            switch (vo.timeFlag) {
                default:
                    slot1Tv.setVisibility(View.GONE);
                    slot2Tv.setVisibility(View.GONE);
                    slot3Tv.setVisibility(View.GONE);
                    break;
                case 1:
                    slot1Tv.setVisibility(View.VISIBLE);
                    slot1Tv.setText("有号");
                    slot2Tv.setVisibility(View.GONE);
                    slot3Tv.setVisibility(View.GONE);
                    break;
                case 2:
                    slot1Tv.setVisibility(View.GONE);
                    slot2Tv.setVisibility(View.VISIBLE);
                    slot2Tv.setText("有号");
                    slot3Tv.setVisibility(View.GONE);
                    break;
                case 3:
                    slot1Tv.setVisibility(View.GONE);
                    slot2Tv.setVisibility(View.GONE);
                    slot3Tv.setVisibility(View.VISIBLE);
                    slot3Tv.setText("有号");
                    break;
                case 4:
                    slot1Tv.setVisibility(View.VISIBLE);
                    slot1Tv.setText("有号");
                    slot2Tv.setVisibility(View.VISIBLE);
                    slot2Tv.setText("有号");
                    slot3Tv.setVisibility(View.GONE);
                    break;
                case 5:
                    slot1Tv.setVisibility(View.VISIBLE);
                    slot1Tv.setText("有号");
                    slot2Tv.setVisibility(View.VISIBLE);
                    slot2Tv.setText("有号");
                    slot3Tv.setVisibility(View.VISIBLE);
                    slot3Tv.setText("有号");
                    break;
                case 6:
                    slot1Tv.setVisibility(View.VISIBLE);
                    slot1Tv.setText("有号");
                    slot2Tv.setVisibility(View.GONE);
                    slot3Tv.setVisibility(View.VISIBLE);
                    slot3Tv.setText("有号");
                    break;
                case 7:
                    slot1Tv.setVisibility(View.GONE);
                    slot2Tv.setVisibility(View.VISIBLE);
                    slot2Tv.setText("有号");
                    slot3Tv.setVisibility(View.VISIBLE);
                    slot3Tv.setText("有号");
                    break;
            }
            // Each slot records this row as schedule and then starts a new LoadNumberTask with its
            // slot index 1, 2 or 3, which becomes the request's timeFlag. Slots set to GONE keep
            // their listener but cannot be tapped.
            slot1Tv.setOnClickListener(v -> {
                schedule = vo;
                numberTask = new LoadNumberTask();
                numberTask.execute("1");
            });
            slot2Tv.setOnClickListener(v -> {
                schedule = vo;
                numberTask = new LoadNumberTask();
                numberTask.execute("2");
            });
            slot3Tv.setOnClickListener(v -> {
                schedule = vo;
                numberTask = new LoadNumberTask();
                numberTask.execute("3");
            });
        }
    }

    /**
     * 加载可预约号
     *
     */
    private class LoadNumberTask extends AsyncTask<String, Void, ResultModel<ArrayList<CommonNumVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A progress dialog covers the request, and it is dismissed at the end of
            // onPostExecute on every outcome.
            showProcessDialog();
        }

        @Override
        protected ResultModel<ArrayList<CommonNumVo>> doInBackground(String... strings) {
            // strings[0] is the tapped slot index. The doctor's scheduleType is sent here under
            // the name deptOrDoctor, and the date comes from the tapped schedule row.
            return ApiClient.getInstance().postForList(CommonNumVo.class, "auth/appointment/listNumber",
                    new BsoftNameValuePair("hospitalCode", hosp.code),
                    new BsoftNameValuePair("departmentCode", dept.departmentCode),
                    new BsoftNameValuePair("doctorCode", doc.doctorCode),
                    new BsoftNameValuePair("schedulingDate", schedule.scheduleDate),
                    new BsoftNameValuePair("doctorType", doc.doctorType + ""),
                    new BsoftNameValuePair("timeFlag", strings[0]),
                    new BsoftNameValuePair("apoitorreg", String.valueOf(businessType)),
                    new BsoftNameValuePair("deptOrDoctor", String.valueOf(doc.scheduleType)),
                    new BsoftNameValuePair("idService", String.valueOf(doc.idService))
            );

        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CommonNumVo>> model) {
            super.onPostExecute(model);
            // Outcomes are handled as in the schedule task; only a non-empty list opens the number
            // dialog.
            if (model != null) {
                if (model.statue == Statue.SUCCESS) {
                    if (model.list != null && model.list.size() > 0) {
                        numberList = model.list;
                        // shortName and servicePrice change only when otherData is present. A
                        // missing or JSON-null key becomes an empty string, and a parse error
                        // blanks both.
                        if (model.otherData != null) {
                            try {
                                JSONObject object = new JSONObject(model.otherData);
                                if (!object.isNull("shortName")) {
                                    shortName = object.getString("shortName");
                                } else {
                                    shortName = "";
                                }
                                if (!object.isNull("servicePrice")) {
                                    servicePrice = object.getString("servicePrice");
                                } else {
                                    servicePrice = "";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                shortName = "";
                                servicePrice = "";
                            }
                        }
                        // The dialog shows shortName, servicePrice and numberList, and the
                        // callback's position is an index into numberList.
                        NumberSelectDialog dialog = new NumberSelectDialog(mBaseContext, businessType);
                        dialog.show(shortName, servicePrice, numberList, position -> {
                            // The confirm page gets every object collected so far plus the chosen
                            // number. This page stays open until the confirm broadcast finishes
                            // it.
                            Intent intent = new Intent(mBaseContext, AppointConfirmActivity.class);
                            intent.putExtra("hosp", hosp);
                            intent.putExtra("businessType", businessType);
                            intent.putExtra("dept", dept);
                            intent.putExtra("doc", doc);
                            intent.putExtra("parentDept", parentDept);
                            intent.putExtra("schedule", schedule);
                            intent.putExtra("num", numberList.get(position));
                            startActivity(intent);
                        });
                    } else {
                        showShortToast(model.message);
                    }
                } else {
                    showShortToast(model.message);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
            dismissProcessDialog();
        }
    }
}
