/*
 * Shows the doctors the logged-in user has consulted, as loaded from the server, and opens a new
 * consultation when one is tapped. onCreate binds views, reads the hospital, sets up the list and
 * title bar, then starts LoadDoctorsTask. refresh and onPatientChosen cancel the task held in
 * loadTask and start a fresh one. The task's result fills the shared doctorAdapter on the main
 * thread and switches the view helper between loading, content, empty and error states. onDestroy
 * cancels whichever load is still held.
 */
package com.dallavan.hospital.jinshan.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.activity.app.consult.ConAddActivity;
import com.dallavan.hospital.jinshan.activity.app.consult.ConListActivity;
import com.dallavan.hospital.jinshan.activity.app.report.MipcaActivityCapture;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.consult.DoctorVo;
import com.dallavan.hospital.jinshan.model.my.ConsultDoctorVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 咨询医生列表
 *
 */
public class ConsultDoctorListActivity extends BaseListActivity {
    /**
     * Created in findView; isEmpty, the item click listener and the load task all read this same
     * instance.
     */
    private ConsultDoctorAdapter doctorAdapter;
    @BindView(R.id.actionbar)
    TitleActionBar mTitleActionBar;
    private LoadDoctorsTask loadTask;
    private HospVo hospital;

    @Override
    protected boolean isEmpty() {
        // Only valid once findView has created the adapter.
        return doctorAdapter.getCount() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_doctor);
        checkInfo();
        // Must come before findView, which calls setTitle on the mTitleActionBar that this bind
        // fills in.
        ButterKnife.bind(this);
        // Read once here; every later item click uses this hospital's code as the doctor's
        // orgcode.
        hospital = mApplication.getHospital();
        findView();
        setClick();
        loadTask = new LoadDoctorsTask();
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    public void findView() {
        mTitleActionBar.setTitle("咨询互动");
        // Keeps a patient already set, and otherwise falls back to the application's family
        // member.
        if (mPatientVo == null) {
            mPatientVo = mApplication.getFamily();
        }
        doctorAdapter = new ConsultDoctorAdapter(mBaseContext, R.layout.item_consult_doctor);
        initListView(doctorAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ConsultDoctorListActivity.this, ConAddActivity.class);
                // ConAddActivity takes a DoctorVo under the "doctor" extra, so the list row is
                // copied into one; a doctorId of 12 becomes the code "12".
                DoctorVo doctorVo = new DoctorVo();
                ConsultDoctorVo consultDoctorVo = doctorAdapter.getItem(position);
                doctorVo.name = consultDoctorVo.doctorName;
                doctorVo.code = consultDoctorVo.doctorId + "";
                doctorVo.orgcode = hospital.code;
                intent.putExtra("doctor", doctorVo);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPatientChosen() {
        super.onPatientChosen();
        // The list is cleared and the view restored before reloading, so the previous patient's
        // doctors are gone while the new load runs.
        mTitleActionBar.setRightText(mPatientVo.name);
        doctorAdapter.clear();
        mViewHelper.restore();
        refresh();
    }

    @Override
    protected void refresh() {
        // Cancelling first keeps only one load writing into the adapter, since both share the
        // loadTask field.
        AsyncTaskUtil.cancelTask(loadTask);
        loadTask = new LoadDoctorsTask();
        loadTask.execute();
    }


    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
        mTitleActionBar.setScanAction(view -> startActivity(new Intent(ConsultDoctorListActivity.this, MipcaActivityCapture.class)));
        // The "咨询记录" (consultation records) text button opens the consultation record list.
        mTitleActionBar.setTextAction("咨询记录", view -> {
            startActivity(new Intent(ConsultDoctorListActivity.this, ConListActivity.class));
        });
    }

    private class ConsultDoctorAdapter extends BaseListAdapter<ConsultDoctorVo> {

        public ConsultDoctorAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) ViewHolder.findView(convertView, R.id.tv_name);
            // Each row shows only the doctor's name, read from the outer adapter field, which is
            // this adapter.
            textView.setText(doctorAdapter.getItem(position).doctorName);
        }
    }

    private class LoadDoctorsTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultDoctorVo>>> {

        @Override
        protected ResultModel<ArrayList<ConsultDoctorVo>> doInBackground(Void... params) {
            // Runs off the main thread and posts the logged-in user's id as "uid"; the server
            // returns a list.
            return ApiClient.getInstance().postForList(ConsultDoctorVo.class, "auth/pop/advisory/getDoctorOfAdvisory",
                    new BsoftNameValuePair("uid", mApplication.getLoginUser().id));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultDoctorVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Success with a non-empty list replaces the adapter contents. Success with a null
                // or empty list shows the empty view. A failed status or a null result shows the
                // error view.
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        doctorAdapter.clear();
                        doctorAdapter.addAll(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs on every outcome, so the pull-to-refresh indicator always stops.
            mFrameLayout.refreshComplete();
        }
    }
}
