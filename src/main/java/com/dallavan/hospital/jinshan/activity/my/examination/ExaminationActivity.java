/*
 * Lists the current patient's physical examination bookings and lets the user cancel one. onCreate
 * binds the views, sets defaults in findView, wires the clicks, registers a broadcast receiver and
 * calls refresh. refresh replaces any running HistoryLoadTask with a new one. That task posts the
 * hospital code, the patient's id card and id, and the date range, then fills the adapter or shows
 * the empty or error view. A row's cancel link opens a confirm dialog whose positive button runs
 * CancelAppointmentTask, which drops the row only after the server reports success. Both tasks
 * read the shared hospVo and mPatientVo on their background threads.
 */
package com.dallavan.hospital.jinshan.activity.my.examination;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.my.examination.ExaminationVo;
import com.dallavan.hospital.jinshan.util.DateStringUtil;
import com.dallavan.hospital.jinshan.view.MessageDialog;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 描述:体检预约记录界面
 */
public class ExaminationActivity extends BaseListActivity {

    /**
     * Held so that refresh and onDestroy can hand the running load to AsyncTaskUtil.cancelTask; it
     * is null until the first refresh.
     */
    private HistoryLoadTask hisrotyTask;
    /**
     * Held so that a new confirmation can hand the previous cancel request to
     * AsyncTaskUtil.cancelTask before replacing it.
     */
    private CancelAppointmentTask cancelTask;
    private HistoryAdapter adapter;
    /**
     * startDate and endDate bound the history query. Both are set once in findView, so every later
     * refresh reuses the range fixed when the screen opened.
     */
    private String startDate;
    private String endDate;
    /**
     * Read in onCreate before the first refresh. Both tasks send its code, so it must be non-null
     * whenever a task runs.
     */
    private HospVo hospVo;
    /**
     * Created on the first cancel tap and reused afterwards; only its buttons are set again on
     * each tap.
     */
    private MessageDialog.MessageDialogBuilder dialog;

    @BindView(R.id.mPatientLayout)
    LinearLayout mPatientLayout;
    @BindView(R.id.mPatientTv)
    TextView mPatientTv;
    @BindView(R.id.mTitleActionBar)
    TitleActionBar mTitleActionBar;

    /**
     * Reloads the list only when the budget action arrives. The hosp action is also registered in
     * onCreate but does not pass the check here.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // equals is called on the constant, so a null action simply fails the test.
            if ("com.dallavan.hospital.pub.budget".equals(intent.getAction())) {
                refresh();
            }
        }
    };

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("体检预约");
        // Falls back to mApplication.buildSelfFamily() only when no patient was set earlier.
        // mPatientVo must be non-null by the next lines.
        if (mPatientVo == null)
            mPatientVo = mApplication.buildSelfFamily();
        startDate = DateStringUtil.getDateBeforeYears(1);
        endDate = DateStringUtil.getDateAfterYears(1);
        mPatientTv.setText(mPatientVo.name);
        // The adapter must exist before initListView and before isEmpty is asked, which is why
        // findView runs before refresh in onCreate.
        adapter = new HistoryAdapter(mBaseContext, R.layout.item_lv_examination_list);
        initListView(adapter);
    }

    @Override
    protected boolean isEmpty() {
        // Counts only the rows in the adapter, so it stays true while the first load is still in
        // flight.
        return adapter.getCount() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkInfo();
        // hospVo is read before findView and refresh because the load task sends hospVo.code.
        hospVo = mApplication.getHospital();
        // ButterKnife.bind must follow setContentView because it looks up views in the layout just
        // set, and findView then uses those bound fields.
        setContentView(R.layout.activity_examination);
        ButterKnife.bind(this);
        findView();
        setClick();
        // The receiver is registered before the first refresh and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hospital.pub.hosp");
        filter.addAction("com.dallavan.hospital.pub.budget");
        registerReceiver(refreshReceiver, filter);
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset make a second pass skip unregisterReceiver, which throws
        // IllegalArgumentException for a receiver that is no longer registered.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        AsyncTaskUtil.cancelTask(hisrotyTask);
    }

    @Override
    protected void onPatientChosen() {
        mPatientTv.setText(mPatientVo.name);
        // The previous patient's rows are cleared so they are not shown during the reload.
        adapter.clear();
        mViewHelper.restore();
        refresh();
    }

    @Override
    protected void refresh() {
        // Any earlier load goes to AsyncTaskUtil.cancelTask before the new one replaces it, so
        // hisrotyTask always refers to the newest load.
        AsyncTaskUtil.cancelTask(hisrotyTask);
        hisrotyTask = new HistoryLoadTask();
        hisrotyTask.execute();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(new TitleActionBar.OnActionClickListener() {
            @Override
            public void performAction(View v) {
                back();
            }
        });
        mPatientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePatient();
            }
        });
        mTitleActionBar.setTextAction("预约", new TitleActionBar.OnActionClickListener() {
            @Override
            public void performAction(View v) {
                hideSoftInput();
                // No patient is passed along; the booking screen sets its own patient in its
                // findView.
                startActivity(new Intent(ExaminationActivity.this, ExaminationAppointOneActivity.class));
            }
        });
    }

    /**
     * 显示取消提示框
     *
     * @param examVo
     */
    private void showCancelDialog(final ExaminationVo examVo) {
        // The icon and message never change, so they are set only when the builder is first made.
        if (dialog == null) {
            dialog = new MessageDialog.MessageDialogBuilder(mBaseContext);
            dialog.setIcon(R.drawable.ic_dialog_warn);
            dialog.setMessage("确定取消体检预约？");
        }

        // The buttons are set on every call so the positive listener captures the examVo of the
        // row just tapped, not the row from the first tap.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any earlier cancel request is handed to AsyncTaskUtil.cancelTask before a new
                // task for this examVo starts.
                AsyncTaskUtil.cancelTask(cancelTask);
                cancelTask = null;
                cancelTask = new CancelAppointmentTask(examVo);
                cancelTask.execute();
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }


    /**
     * Renders ExaminationVo rows. showCancel is one flag for the whole list, not a per-row
     * setting.
     */
    private class HistoryAdapter extends BaseListAdapter<ExaminationVo> {
        public HistoryAdapter(Context context, int resourceId) {
            super(context, resourceId);
        }

        private boolean showCancel;

        /**
         * Set from the load result in HistoryLoadTask.onPostExecute before the rows are added.
         */
        public void setShowCancel(boolean show) {
            showCancel = show;
        }


        @Override
        public void bindView(int position, View convertView, ViewGroup parent) {
            TextView mPatientTv = (TextView) ViewHolder.findView(convertView, R.id.mPatientTv);
            TextView mDateTv = (TextView) ViewHolder.findView(convertView, R.id.mDateTv);
            TextView tvName = (TextView) ViewHolder.findView(convertView, R.id.tv_name);
            TextView mPriceTv = (TextView) ViewHolder.findView(convertView, R.id.mPriceTv);

            TextView tvCancle = (TextView) ViewHolder.findView(convertView, R.id.tvCancle);
            final ExaminationVo examVo = getItem(position);
            // Each row shows the screen's current patient name, not a name taken from examVo.
            mPatientTv.setText(mPatientVo.name);
            mDateTv.setText(examVo.examintime);
            // For example, setName "A" with three setDetial entries shows "A 3项". setDetial must
            // be non-null.
            tvName.setText(examVo.setName + " " + examVo.setDetial.size() + "项");
            mPriceTv.setText("¥ " + examVo.totalAmount);
            if (showCancel) {
                tvCancle.setVisibility(View.VISIBLE);
            } else {
                tvCancle.setVisibility(View.GONE);
            }
            // The listener is set on every bind because a recycled view would otherwise keep the
            // examVo of its previous position.
            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelDialog(examVo);
                }
            });
        }
    }

    /**
     * 体检预约历史
     */
    private class HistoryLoadTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ExaminationVo>>> {

        /**
         * Reads hospVo and mPatientVo directly off the main thread, so both must be non-null. A
         * patient chosen during the call is used only by the next refresh.
         */
        @Override
        protected ResultModel<ArrayList<ExaminationVo>> doInBackground(Void... params) {
            return ApiClient.getInstance().postForList(ExaminationVo.class, "auth/pop/physicalExaminationOrderHistory",
                    new BsoftNameValuePair("hospitalCode", hospVo.code),
                    new BsoftNameValuePair("patientNumber", mPatientVo.idcard),
                    new BsoftNameValuePair("patientID", mPatientVo.id),
                    new BsoftNameValuePair("StartDate", startDate),
                    new BsoftNameValuePair("endDate", endDate));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ExaminationVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    // Only a successful result with at least one row replaces the list. An empty
                    // success shows the empty view and leaves the old rows in the adapter. A null
                    // or failed result shows the error view.
                    if (result.list != null && result.list.size() > 0) {
                        //success
                        mViewHelper.restore();
                        // The cancel link on every row follows result.hasnextpage.
                        adapter.setShowCancel(result.hasnextpage);
                        // Clearing before addAll makes the list equal this result instead of
                        // appending to earlier rows.
                        adapter.clear();
                        adapter.addAll(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Called on every branch, so mFrameLayout's refresh completes whatever the outcome.
            mFrameLayout.refreshComplete();
        }
    }

    /**
     * 体检取消预约
     */
    private class CancelAppointmentTask extends AsyncTask<Void, Void, ResultModel> {

        /**
         * The booking to cancel. Its invoiceNo identifies it to the server, and the same instance
         * is removed from the adapter on success.
         */
        private ExaminationVo examVo;

        public CancelAppointmentTask(ExaminationVo examVo) {
            this.examVo = examVo;
        }

        @Override
        protected ResultModel doInBackground(Void... params) {
            return ApiClient.getInstance().postForObject(ExaminationVo.class, "auth/pop/cancelReservation",
                    new BsoftNameValuePair("hospitalCode", hospVo.code),
                    new BsoftNameValuePair("patientID", mPatientVo.id),
                    new BsoftNameValuePair("invoiceNo", examVo.invoiceNo));//发票号
        }

        @Override
        protected void onPostExecute(ResultModel result) {
            super.onPostExecute(result);
            // A null result or any non-SUCCESS status counts as failure and leaves the row in
            // place.
            if (result == null || result.statue != Statue.SUCCESS) {
                ExaminationActivity.this.showShortToast("取消失败");
            } else {
                // Removing the same ExaminationVo instance the row holds updates the list without
                // a reload. The empty view appears once the last row is gone.
                adapter.remove(examVo);
                if (adapter.getCount() == 0)
                    showEmptyView();
            }
        }
    }

}
