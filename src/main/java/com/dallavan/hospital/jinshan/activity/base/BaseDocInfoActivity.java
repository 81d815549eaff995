/*
 * Shows a doctor's profile and schedule for booking, from the hospital, department and doctor
 * objects passed in the intent. onCreate binds the views, fills the header in findView and starts
 * GetScheduleTask, which loads schedule rows into ScheduleAdapter. Tapping a period cell in a row
 * stores that row in mScheduleVo and runs GetNumTask with a period code; its result opens
 * AppointNumDialog, and picking a number starts AppointConfirmActivity with all five objects. A
 * receiver registered in onCreate closes the page when the confirm action arrives, and onDestroy
 * cancels both tasks and unregisters it.
 */
package com.dallavan.hospital.jinshan.activity.base;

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

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.appoint.AppointConfirmActivity;
import com.dallavan.hospital.jinshan.activity.app.appoint.DocResumeActivity;
import com.dallavan.hospital.jinshan.adapter.base.BaseAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.HttpApi;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.CommonNumVo;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptChildVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDocVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointScheduleVo;
import com.dallavan.hospital.jinshan.util.AvatarUtil;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.view.MaxListView;
import com.dallavan.hospital.jinshan.view.actionbar.BaseActionBar;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.dallavan.hospital.jinshan.view.appoint.AppointNumDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Subclasses must supply getActivityClass; everything else, including the layout and both
 * requests, is handled here.
 */
public abstract class BaseDocInfoActivity extends BaseActivity {
    @BindView(R.id.titleActionBar)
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
    /**
     * Read from the "hosp" extra in onCreate and dereferenced without null checks in findView and
     * both tasks, so the launching intent must carry it.
     */
    private HospVo mHospVo;
    /**
     * Read from the "dept" extra; departmentCode is sent in both requests and departmentName is
     * shown in the header.
     */
    private AppointDeptChildVo mDeptVo;
    /**
     * Read from the "doc" extra; doctorCode and doctorType are sent with every request.
     */
    private AppointDocVo mDocVo;
    /**
     * Set by a period-cell tap just before GetNumTask runs; doInBackground reads its scheduleDate
     * and the confirm intent forwards it.
     */
    private AppointScheduleVo mScheduleVo;
    private ScheduleAdapter mScheduleAdapter;
    /**
     * Replaced by each successful number fetch, and the dialog's selected position indexes into
     * it.
     */
    private ArrayList<CommonNumVo> mNumVos = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel the schedule request if the page closes first.
     */
    private GetScheduleTask mGetScheduleTask;
    /**
     * Reassigned on every cell tap, so onDestroy cancels only the most recently started number
     * request.
     */
    private GetNumTask mGetNumTask;
    private boolean isResumeExpand = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_doc_info);
        ButterKnife.bind(this);
        // The same three keys are reused when forwarding these objects to AppointConfirmActivity.
        mHospVo = (HospVo) getIntent().getSerializableExtra("hosp");
        mDeptVo = (AppointDeptChildVo) getIntent().getSerializableExtra("dept");
        mDocVo = (AppointDocVo) getIntent().getSerializableExtra("doc");
        // Must follow the bind and the extra reads, because findView writes into bound views and
        // dereferences mDocVo, mDeptVo and mHospVo.
        findView();
        setClick();

        // Started after findView because its onPostExecute fills mScheduleAdapter, which findView
        // creates.
        mGetScheduleTask = new GetScheduleTask();
        mGetScheduleTask.execute();

        //广播
        IntentFilter filter = new IntentFilter();
        // This action string must match the one tested in onReceive and whatever sends the
        // broadcast after a booking is submitted.
        filter.addAction("com.dallavan.hospital.appoint.confirm");
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(new BaseActionBar.OnActionClickListener() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
    }

    @Override
    protected void findView() {
        mActionBar.setTitle("医生主页");
        // The avatar URI is derived from doctorCode alone.
        mAvatarIv.setImageURI(AvatarUtil.getDocAvatarUri(mDocVo.doctorCode));
        // Only doctorType 1 shows the type badge; any other value hides it.
        if (mDocVo.doctorType == 1) {
            mTypeIv.setVisibility(View.VISIBLE);
        } else {
            mTypeIv.setVisibility(View.GONE);
        }
        mNameTv.setText(mDocVo.doctorName);
        mLevelTv.setText(mDocVo.doctorLevel);
        mDeptTv.setText(mDeptVo.departmentName);
        mHospTv.setText(mHospVo.title);
        // The short resume line opens DocResumeActivity with the full resume text.
        mResumeLayout.setOnClickListener(v -> {
            Intent intent = new Intent(mBaseContext, DocResumeActivity.class);
            intent.putExtra("resume", mDocVo.doctorResume);
            startActivity(intent);
        });
        mResumeTv.setText("简介：" + mDocVo.doctorResume);
        mScheduleAdapter = new ScheduleAdapter(mBaseContext, R.layout.item_appoint_schedule);
        mScheduleLv.setAdapter(mScheduleAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetScheduleTask);
        AsyncTaskUtil.cancelTask(mGetNumTask);
        // Nulling the field after unregistering keeps a second pass from unregistering the
        // receiver again.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * Created with the activity, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.appoint.confirm".equals(intent.getAction())) {
                //预约提交成功后关闭此页面
                finish();
            }
        }
    };

    /**
     * One row per schedule day, with up to three period cells that start a number lookup when
     * tapped.
     */
    private class ScheduleAdapter extends BaseAdapter<AppointScheduleVo> {
        ScheduleAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            TextView weekTv = (TextView) ViewHolder.findView(convertView, R.id.tv_week);
            TextView dateTv = (TextView) ViewHolder.findView(convertView, R.id.tv_date);
            TextView morningTv = (TextView) ViewHolder.findView(convertView, R.id.tv_morning);
            TextView afternoonTv = (TextView) ViewHolder.findView(convertView, R.id.tv_afternoon);
            TextView nightTv = (TextView) ViewHolder.findView(convertView, R.id.tv_night);
            AppointScheduleVo vo = getItem(position);
            // scheduleDate is parsed with the year-month-day pattern, then shown as a weekday and
            // a month-day string.
            Date date = DateUtil.getDateTime("yyyy-MM-dd", vo.scheduleDate);
            weekTv.setText(DateUtil.date2Week(date));
            dateTv.setText(DateUtil.date2MMdd(date));
            // timeFlag says which periods have numbers: 1 morning, 2 afternoon, 3 night, 4 morning
            // and afternoon, 5 all three, 6 morning and night, 7 afternoon and night; any other
            // value hides every cell. For example, 6 shows the morning and night cells and hides
            // the afternoon one. Every branch sets all three visibilities because convertView may
            // be a recycled row still holding the previous row's state.
            switch (vo.timeFlag) {
                case 1:
                    //上午
                    morningTv.setVisibility(View.VISIBLE);
                    morningTv.setText("有号");
                    afternoonTv.setVisibility(View.GONE);
                    nightTv.setVisibility(View.GONE);
                    break;
                case 2:
                    //下午
                    morningTv.setVisibility(View.GONE);
                    afternoonTv.setVisibility(View.VISIBLE);
                    afternoonTv.setText("有号");
                    nightTv.setVisibility(View.GONE);
                    break;
                case 3:
                    //晚上
                    morningTv.setVisibility(View.GONE);
                    afternoonTv.setVisibility(View.GONE);
                    nightTv.setVisibility(View.VISIBLE);
                    nightTv.setText("有号");
                    break;
                case 4:
                    //上午、下午
                    morningTv.setVisibility(View.VISIBLE);
                    morningTv.setText("有号");
                    afternoonTv.setVisibility(View.VISIBLE);
                    afternoonTv.setText("有号");
                    nightTv.setVisibility(View.GONE);
                    break;
                case 5:
                    //上午、下午、晚上
                    morningTv.setVisibility(View.VISIBLE);
                    morningTv.setText("有号");
                    afternoonTv.setVisibility(View.VISIBLE);
                    afternoonTv.setText("有号");
                    nightTv.setVisibility(View.VISIBLE);
                    nightTv.setText("有号");
                    break;
                case 6:
                    //上午、晚上
                    morningTv.setVisibility(View.VISIBLE);
                    morningTv.setText("有号");
                    afternoonTv.setVisibility(View.GONE);
                    nightTv.setVisibility(View.VISIBLE);
                    nightTv.setText("有号");
                    break;
                case 7:
                    //下午、晚上
                    morningTv.setVisibility(View.GONE);
                    afternoonTv.setVisibility(View.VISIBLE);
                    afternoonTv.setText("有号");
                    nightTv.setVisibility(View.VISIBLE);
                    nightTv.setText("有号");
                    break;
                default:
                    //无号
                    morningTv.setVisibility(View.GONE);
                    afternoonTv.setVisibility(View.GONE);
                    nightTv.setVisibility(View.GONE);
                    break;
            }
            // Listeners are set on all three cells, but a GONE cell receives no taps. Each lambda
            // captures this row's vo and sends a single-period code, so tapping the afternoon cell
            // of a timeFlag 7 row sends "2".
            morningTv.setOnClickListener(v -> {
                mScheduleVo = vo;
                mGetNumTask = new GetNumTask();
                mGetNumTask.execute("1");
            });
            afternoonTv.setOnClickListener(v -> {
                mScheduleVo = vo;
                mGetNumTask = new GetNumTask();
                mGetNumTask.execute("2");
            });
            nightTv.setOnClickListener(v -> {
                mScheduleVo = vo;
                mGetNumTask = new GetNumTask();
                mGetNumTask.execute("3");
            });
        }
    }

    /**
     * Loads the doctor's schedule once, when the page opens, and fills the schedule list.
     */
    private class GetScheduleTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointScheduleVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The action bar shows a progress state until onPostExecute calls showText, which runs
            // on every outcome.
            mActionBar.showProgress();
        }

        @Override
        protected ResultModel<ArrayList<AppointScheduleVo>> doInBackground(Void... params) {
            // doctorType is sent as its decimal string; the same four identifiers also open the
            // number request.
            return HttpApi.getInstance().parserArray(AppointScheduleVo.class, "auth/appointment/listSchedule",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),
                    new BsoftNameValuePair("departmentCode", mDeptVo.departmentCode),
                    new BsoftNameValuePair("doctorCode", mDocVo.doctorCode),
                    new BsoftNameValuePair("doctorType", mDocVo.doctorType + ""));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointScheduleVo>> result) {
            super.onPostExecute(result);
            // Three outcomes: a null result shows the generic request-error toast, a non-success
            // status shows the server message, and success with a null or empty list also shows
            // the server message and leaves the adapter unchanged.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (null != result.list && result.list.size() > 0) {
                        mScheduleAdapter.set(result.list);
                    } else {
                        showShortToast(result.message);
                    }
                } else {
                    showShortToast(result.message);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
            mActionBar.showText();
        }
    }

    /**
     * Fetches the numbers for one day and period; params[0] is the period code from the tapped
     * cell.
     */
    private class GetNumTask extends AsyncTask<String, Void, ResultModel<ArrayList<CommonNumVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismissed at the end of onPostExecute on every branch.
            showProcessDialog();
        }

        @Override
        protected ResultModel<ArrayList<CommonNumVo>> doInBackground(String... params) {
            return HttpApi.getInstance().parserArray(CommonNumVo.class, "auth/appointment/listNumber",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),
                    new BsoftNameValuePair("departmentCode", mDeptVo.departmentCode),
                    new BsoftNameValuePair("doctorCode", mDocVo.doctorCode),
                    new BsoftNameValuePair("schedulingDate", mScheduleVo.scheduleDate),
                    new BsoftNameValuePair("doctorType", mDocVo.doctorType + ""),
                    new BsoftNameValuePair("timeFlag", params[0]));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CommonNumVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (null != result.list && result.list.size() > 0) {
                        // The dialog callback reads mNumVos when a number is picked, so the
                        // selected index refers to this list.
                        mNumVos = result.list;
                        AppointNumDialog numDialog = new AppointNumDialog();
                        numDialog.show(mBaseContext, mNumVos, (position) -> {
                                    Intent intent = new Intent(mBaseContext, AppointConfirmActivity.class);
                                    intent.putExtra("hosp", mHospVo);
                                    intent.putExtra("dept", mDeptVo);
                                    intent.putExtra("doc", mDocVo);
                                    intent.putExtra("schedule", mScheduleVo);
                                    // The cast is needed for putExtra to take the chosen number as
                                    // a Serializable.
                                    intent.putExtra("num", (Serializable) mNumVos.get(position));
                                    startActivity(intent);
                                }
                        );
                    } else {
                        showShortToast(result.message);
                    }
                } else {
                    showShortToast(result.message);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
            dismissProcessDialog();
        }
    }

    /**
     * Abstract hook that every concrete subclass must implement.
     */
    protected abstract Class getActivityClass();
}
