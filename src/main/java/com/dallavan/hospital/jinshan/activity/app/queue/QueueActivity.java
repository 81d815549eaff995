/*
 * Lists the queue-calling status for the chosen family member at the chosen hospital. onCreate
 * reads the hospital from the application before building the views. refresh then starts a
 * QueueTask, which posts the hospital code and the patient's identity to the queue endpoint and
 * either fills the adapter or shows the empty or error view. A receiver registered in onCreate and
 * unregistered in onDestroy handles two broadcasts: a hospital change reloads the list, and a
 * queue push shows a non-cancelable dialog, one at a time.
 */
package com.dallavan.hospital.jinshan.activity.app.queue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.app.ChooseHospActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.queue.QueueVo;
import com.dallavan.hospital.jinshan.view.MessageDialog;
import com.dallavan.hospital.jinshan.view.actionbar.BaseActionBar;

import java.util.ArrayList;

/**
 * 描述：排队叫号
 */
public class QueueActivity extends BaseListActivity {
    private BaseActionBar actionBar;
    private LinearLayout patientLayout;
    private TextView patientName;

    //数据相关
    private HospVo hosp;
    private QueueAdapter adapter;
    /**
     * Only the most recently started load is kept here, and that is the one onDestroy hands to
     * cancelTask.
     */
    private QueueTask queryTask;
    /**
     * Kept so that a push arriving while a notice is already showing does not open a second
     * dialog.
     */
    private Dialog dialog;

    @Override
    protected void findView() {
        actionBar = findViewById(R.id.actionbar);
        patientLayout = findViewById(R.id.layout_patient);
        patientName = findViewById(R.id.tv_patient_name);
        actionBar.setTitle("排队叫号");
        actionBar.setVisibility(View.VISIBLE);

        // The family member must be non-null, because its name is read here and its id and card
        // fields are sent by every query.
        mPatientVo = mApplication.getFamily();
        patientName.setText(mPatientVo.name);
        adapter = new QueueAdapter(mBaseContext, R.layout.layout_item_queue_list);
        initListView(adapter);
    }

    @Override
    protected boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    protected void refresh() {
        // Without a hospital there is no code to send, so the pull-to-refresh indicator is stopped
        // and a toast asks the user to choose a hospital first.
        if (hosp == null) {
            showShortToast(getResources().getString(R.string.choose_hospital_first));
            mFrameLayout.refreshComplete();
            return;
        }
        queryTask = new QueueTask();
        queryTask.execute();
    }

    @Override
    protected void setClick() {
        actionBar.setBackAction(v -> back());
        // Tapping the title opens the hospital picker; the new choice comes back through the
        // hospital broadcast, not as an activity result.
        actionBar.setTitleAction(v -> startHospActivity());
        patientLayout.setOnClickListener(v -> choosePatient());
    }

    @Override
    protected void onPatientChosen() {
        // The old patient's rows are cleared and the view helper restored before reloading, so
        // stale entries do not show while the new request runs.
        patientName.setText(mPatientVo.name);
        adapter.clear();
        mViewHelper.restore();
        refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkInfo();
        hosp=mApplication.getHospital();
        setContentView(R.layout.activity_queue);
        findView();
        setClick();
        if (hosp != null) {
            refresh();
        }

        // Both actions share one receiver, which tells them apart by the action string.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.hospital.pub.hosp");
        intentFilter.addAction("com.dallavan.hospital.pub.push.queue");
        registerReceiver(hospReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen comes to the front, including right after onCreate, so
        // returning from another screen shows the current queue.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(queryTask);
        // The receiver is nulled after unregistering, so it is unregistered at most once;
        // unregisterReceiver throws for a receiver that is not registered.
        if (hospReceiver != null) {
            unregisterReceiver(hospReceiver);
            hospReceiver = null;
        }
    }

    private BroadcastReceiver hospReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "hosp" extra must be present, since its title is read straight away; the old
            // hospital's rows are dropped and autoRefresh reloads the list for the new hospital.
            if ("com.dallavan.hospital.pub.hosp".equals(intent.getAction())) {
                hosp = (HospVo) intent.getSerializableExtra("hosp");
                actionBar.setTitle(hosp.title);
                adapter.clear();
                mFrameLayout.autoRefresh();
            } else if ("com.dallavan.hospital.pub.push.queue".equals(intent.getAction())) {
                // A new dialog is built only when none exists or the last one was dismissed, so
                // pushes that arrive while a notice is showing are dropped.
                if (dialog == null || !dialog.isShowing()) {
                    MessageDialog.MessageDialogBuilder dialogBuilder = new MessageDialog.MessageDialogBuilder(mBaseContext);
                    dialogBuilder.setTitle(intent.getStringExtra("msg"));
                    dialogBuilder.setIcon(R.mipmap.icon_queue);
                    // The notice can only be closed with one of its two buttons, not with back or
                    // an outside tap.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setNegativeButton("忽略", (dialog, which) -> dialog.dismiss());
                    dialogBuilder.setPositiveButton("查看", (dialog, which) -> {
                        dialog.dismiss();
                        // "查看" scrolls the list to the top and starts the refresh animation;
                        // refresh then sends the actual query.
                        mFrameLayout.scrollTo(0, 0);
                        mFrameLayout.autoRefresh();
                        refresh();
                    });
                    dialog = dialogBuilder.create();
                    dialog.show();
                }
            }
        }
    };

    private void startHospActivity() {
        Intent intent = new Intent(mBaseContext, ChooseHospActivity.class);
        intent.putExtra("type", 3);
        this.startActivity(intent);
    }

    /**
     * Binds one QueueVo per row: department, doctor, the number now being called, and the
     * patient's serial number.
     */
    private class QueueAdapter extends BaseListAdapter<QueueVo> {
        QueueAdapter(Context context, int listLayout) {
            super(context, listLayout);
        }

        @Override
        public void bindView(int position, View item, ViewGroup parent) {
            TextView tv_dept = ViewHolder.findView(item, R.id.tv_dept);
            TextView tv_doctor = ViewHolder.findView(item, R.id.tv_doctor);
            TextView tv_current = ViewHolder.findView(item, R.id.tv_current);
            TextView tv_mine = ViewHolder.findView(item, R.id.tv_mine);
            TextView tv_mine_label = ViewHolder.findView(item, R.id.tv_mine_label);
            View divide = ViewHolder.findView(item, R.id.view_divide);
            TextView tv_location = ViewHolder.findView(item, R.id.tv_location);
            RelativeLayout hosp_layout = ViewHolder.findView(item, R.id.layout_hosp);


            QueueVo apt = getItem(position);
            tv_dept.setText(apt.departmentName);
            tv_doctor.setText(apt.doctorName);
            tv_current.setText(apt.currentNumber);
            tv_mine.setText(apt.serialNumber);

            // Every bind sets the divider and location to visible and hides the hospital block, so
            // a reused row view always gets the same layout.
            divide.setVisibility(View.VISIBLE);
            tv_location.setVisibility(View.VISIBLE);
            hosp_layout.setVisibility(View.GONE);
            tv_location.setText("就诊地址：" + apt.departmentLocation);
            // A groupType of "1" relabels the serial field as the largest number; any other value,
            // including null, keeps the "my number" label.
            if ("1".equals(apt.groupType)) {
                tv_mine_label.setText("最大号码");
            } else {
                tv_mine_label.setText("我的号码");
            }
        }
    }

    /**
     * The list request runs off the main thread, while onPreExecute and onPostExecute run on the
     * UI thread and update the views.
     */
    private class QueueTask extends AsyncTask<Void, Void, ResultModel<ArrayList<QueueVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<QueueVo>> doInBackground(Void... params) {
            // The hospital and patient are read when the task runs, so a hospital or patient
            // change made before it starts is picked up. Medical-card fields are sent empty, and
            // the patient is identified by fid plus identity card type and number.
            return ApiClient.getInstance().postForList(QueueVo.class, "auth/queues/listQueues",
                    new BsoftNameValuePair("hospitalCode", hosp.code),
                    new BsoftNameValuePair("patientMedicalCardType", ""),
                    new BsoftNameValuePair("patientMedicalCardNumber", ""),
                    new BsoftNameValuePair("fid", mPatientVo.id),
                    new BsoftNameValuePair("patientIdentityCardType", mPatientVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mPatientVo.idcard)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<QueueVo>> result) {
            super.onPostExecute(result);
            // A null result or a non-success status shows the error view, and a success with a
            // null or empty list shows the empty view.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        adapter.setData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Called on every outcome, so the pull-to-refresh indicator always stops.
            mFrameLayout.refreshComplete();
        }
    }
}
