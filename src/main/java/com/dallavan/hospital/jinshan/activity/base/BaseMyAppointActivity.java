/*
 * Shows the chosen patient's appointments at the current hospital as a list, with a status button
 * on each row that can cancel an appointment or open its registration form. onCreate binds the
 * views and reads the hospital and patient, then findView builds the adapter and the cancel
 * dialog, setClick wires the header, and refresh starts a LoadAppointTask that fills the adapter.
 * Tapping a cancellable row stores that row's position and item in shared fields; confirming the
 * dialog starts a CancelAppointTask that reads them. Picking another patient clears the rows and
 * loads again.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.app.sign.RegistrationFormActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointCancelVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointMyVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.dallavan.hospital.jinshan.view.MessageDialog;

import java.util.ArrayList;

/**
 * 我预约的列表
 */
public class BaseMyAppointActivity extends BaseListActivity {
    /**
     * ButterKnife.bind in onCreate fills these three views, so findView and setClick work only
     * when they run after that call.
     */
    @BindView(R.id.actionbar)
    TitleActionBar mActionBar;
    @BindView(R.id.patientLayout)
    LinearLayout mPatientLayout;
    @BindView(R.id.patientTv)
    TextView mPatientTv;
    private AppointListAdapter mAdapter;
    private HospVo mHospital;
    private LoadAppointTask mLoadTask;
    private CancelAppointTask mCancelTask;
    private MessageDialog.MessageDialogBuilder cancelDialog;
    /**
     * Written by a row's cancel click just before the dialog opens; CancelAppointTask reads the
     * item in doInBackground and the position in onPostExecute, so both must still describe the
     * row that was tapped.
     */
    private int mSelectedPosition;
    private AppointMyVo mSelectedAppoint;

    @Override
    protected void findView() {
        mActionBar.setTitle("我的预约");
        // When the intent carried no "patient" extra, the list is shown for the application's
        // getFamily record.
        if (mPatientVo == null) {
            mPatientVo = mApplication.getFamily();
        }
        mPatientTv.setText(mPatientVo.name);
        mAdapter = new AppointListAdapter(mBaseContext, R.layout.item_appoint_my);
        initListView(mAdapter);

        // The dialog is built once and reused for every row; each confirm creates a new
        // CancelAppointTask, because an AsyncTask instance can run only once.
        cancelDialog = new MessageDialog.MessageDialogBuilder(mBaseContext);
        cancelDialog.setIcon(R.drawable.ic_dialog_warn);
        cancelDialog.setMessage("确定取消预约？");
        cancelDialog.setNegativeButton("取消", (di, i) -> {
            di.dismiss();
        });
        cancelDialog.setPositiveButton("确定", (di, i) -> {
            mCancelTask = new CancelAppointTask();
            mCancelTask.execute();
            di.dismiss();
        });
    }

    @Override
    protected boolean isEmpty() {
        return mAdapter.getCount() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_my);
        ButterKnife.bind(this);
        // mHospital and mPatientVo are set before findView, which reads the patient's name, and
        // before refresh, whose task sends mHospital.code and the patient's identity.
        checkInfo();

        mHospital = mApplication.getHospital();
        mPatientVo = (FamilyVo) getIntent().getSerializableExtra("patient");
        findView();
        setClick();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any list load or cancel request still pending when the screen closes.
        AsyncTaskUtil.cancelTask(mLoadTask);
        AsyncTaskUtil.cancelTask(mCancelTask);
    }

    @Override
    protected void onPatientChosen() {
        // The base class has already replaced mPatientVo, so the old patient's rows are dropped
        // before the new list is requested.
        mPatientTv.setText(mPatientVo.name);
        mAdapter.clear();
        mViewHelper.restore();
        refresh();
    }

    @Override
    protected void refresh() {
        // Any earlier load is cancelled first, so only the newest task's result reaches the
        // adapter.
        AsyncTaskUtil.cancelTask(mLoadTask);
        mLoadTask = new LoadAppointTask();
        mLoadTask.execute();
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(v -> back());
        mPatientLayout.setOnClickListener(v -> choosePatient());
    }

    private class AppointListAdapter extends BaseListAdapter<AppointMyVo> {
        AppointListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        /**
         * Every row shows the name of the current mPatientVo, not a name from the item; the status
         * view's look and click depend on item.orderStatus.
         */
        @Override
        public void bindView(final int i, View convertView, ViewGroup parent) {
            TextView orderDateTv = (TextView) ViewHolder.findView(convertView, R.id.orderDateTv);
            TextView patientTv = (TextView) ViewHolder.findView(convertView, R.id.patientTv);
            TextView doctorTv = (TextView) ViewHolder.findView(convertView, R.id.doctorTv);
            TextView doctorLevelTv = (TextView) ViewHolder.findView(convertView, R.id.levelTv);
            TextView departmentTv = (TextView) ViewHolder.findView(convertView, R.id.deptTv);
            TextView timeTv = (TextView) ViewHolder.findView(convertView, R.id.timeTv);
            TextView noonTv = (TextView) ViewHolder.findView(convertView, R.id.noonTv);
            TextView addressTv = (TextView) ViewHolder.findView(convertView, R.id.hospTv);
            TextView statusTv = (TextView) ViewHolder.findView(convertView, R.id.statusTv);

            AppointMyVo item = getItem(i);
            orderDateTv.setText(item.commitTime);
            patientTv.setText(mPatientVo.name);
            doctorTv.setText(item.doctorName);
            doctorLevelTv.setText(item.doctorLevel);
            departmentTv.setText(item.departmentName);
            timeTv.setText(item.scheduleDate);
            noonTv.setText(item.beginTime + "-" + item.endTime);
            addressTv.setText(item.visitAddress);

            // Only statuses 1 (cancel) and 4 (registration form) stay clickable. A value outside 1
            // to 6 matches no case, so a reused row view keeps the text, colours and listener of
            // whatever item it showed before.
            switch (item.orderStatus) {
                case 1:
                    statusTv.setText("取消");
                    statusTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_blue));
                    statusTv.setBackgroundResource(R.drawable.bg_appoint_status_cancel);
                    statusTv.setClickable(true);
                    // The lambda captures this row's index and item, so the dialog's confirm acts
                    // on the row whose button was tapped.
                    statusTv.setOnClickListener(v -> {
                        mSelectedPosition = i;
                        mSelectedAppoint = item;
                        cancelDialog.create().show();
                    });
                    break;
                case 2://已取消
                    statusTv.setText("已取消");
                    statusTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                    statusTv.setBackgroundResource(R.drawable.bg_appoint_status_done);
                    statusTv.setClickable(false);
                    break;
                case 3://已爽约
                    statusTv.setText("已爽约");
                    statusTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                    statusTv.setBackgroundResource(R.drawable.bg_appoint_status_done);
                    statusTv.setClickable(false);
                    break;
                case 4:
                    statusTv.setText("挂号单");
                    statusTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_orange));
                    statusTv.setBackgroundResource(R.drawable.bg_appoint_status_register);
                    statusTv.setClickable(true);
                    statusTv.setOnClickListener(v -> {
                        // The registration form gets the hospital, this appointment and the
                        // current patient under the extras "hosp", "appoint" and "patient".
                        Intent intent = new Intent(mBaseContext, RegistrationFormActivity.class);
                        intent.putExtra("hosp", mHospital);
                        intent.putExtra("appoint", item);
                        intent.putExtra("patient", mPatientVo);
                        startActivity(intent);
                    });
                    break;
                case 5://待支付
                    statusTv.setText("待支付");
                    statusTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                    statusTv.setBackgroundResource(R.drawable.bg_appoint_status_pay);
                    statusTv.setClickable(false);
                    break;
                case 6://已支付
                    statusTv.setText("已支付");
                    statusTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                    statusTv.setBackgroundResource(R.drawable.bg_appoint_status_done);
                    statusTv.setClickable(false);
                    break;
            }
        }
    }

    private class LoadAppointTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointMyVo>>> {
        @Override
        protected ResultModel<ArrayList<AppointMyVo>> doInBackground(Void... params) {
            // Blocking request on the background thread. TextUtils.isEmpty also treats a null id
            // as empty, so "fid" is sent as an empty string rather than null; the medical card
            // fields are always sent empty.
            return ApiClient.getInstance().postForList(AppointMyVo.class, "auth/appointment/listAppointment",
                    new BsoftNameValuePair("hospitalCode", mHospital.code),
                    new BsoftNameValuePair("patientMedicalCardType", ""),
                    new BsoftNameValuePair("patientMedicalCardNumber", ""),
                    new BsoftNameValuePair("fid", TextUtils.isEmpty(mPatientVo.id) ? "" : mPatientVo.id),
                    new BsoftNameValuePair("patientIdentityCardType", mPatientVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mPatientVo.idcard));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointMyVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // A successful result with at least one row fills the adapter. A successful but
                // empty list and a non-success status both show the empty view, and a null result
                // shows the error view.
                if (result.statue == Statue.SUCCESS && result.list != null && result.list.size() > 0) {
                    mViewHelper.restore();
                    mAdapter.setData(result.list);
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView();
            }
            // The pull-to-refresh indicator is ended on every outcome.
            mFrameLayout.refreshComplete();
        }
    }

    private class CancelAppointTask extends AsyncTask<Void, Void, ResultModel<AppointCancelVo>> {

        @Override
        protected ResultModel<AppointCancelVo> doInBackground(Void... params) {
            // The appointment is identified by the selected item's HIS and outer order numbers and
            // its zdAppointmentType, together with the patient's identity card and id.
            return ApiClient.getInstance().postForObject(AppointCancelVo.class, "auth/appointment/cancleAppointment",
                    new BsoftNameValuePair("hospitalCode", ""),
                    new BsoftNameValuePair("hisOrderNumber", mSelectedAppoint.hisOrderNumber),
                    new BsoftNameValuePair("cancelReason", ""),
                    new BsoftNameValuePair("outOrderNumber", mSelectedAppoint.outOrderNumber),
                    new BsoftNameValuePair("patientIdentityCardType", mPatientVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mPatientVo.idcard),
                    new BsoftNameValuePair("fid", mPatientVo.id),
                    new BsoftNameValuePair("patientMedicalCardType", ""),
                    new BsoftNameValuePair("patientMedicalCardNumber", ""),
                    new BsoftNameValuePair("zdAppointmentType", mSelectedAppoint.zdAppointmentType));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<AppointCancelVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    // The row is marked status 2 locally, so it redraws at once as "已取消" with no
                    // button, before mFrameLayout.autoRefresh() is called.
                    mAdapter.getItem(mSelectedPosition).orderStatus = 2;
                    mAdapter.notifyDataSetChanged();
                    showShortToast("取消成功");
                    mFrameLayout.autoRefresh();
                } else {
                    // On a non-success status the server's own message is shown; a null result
                    // gets the generic request error text.
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
            // The progress dialog opened in onPreExecute is dismissed whatever the outcome.
            dismissProcessDialog();
        }
    }
}
