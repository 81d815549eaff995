/*
 * Base for screens that act on behalf of a chosen patient. choosePatient fetches the account's
 * contacts and shows them in a FamilyMemberDialog, with the application's own family record first.
 * A broadcast with action com.dallavan.hospital.pub.patient, caught by the receiver registered in
 * onCreate, stores the patient it carries in mPatientVo and then calls the subclass's
 * onPatientChosen. onDestroy cancels the fetch and unregisters the receiver.
 */
package com.dallavan.hospital.jinshan.activity.base;

import com.dallavan.hospital.jinshan.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.view.FamilyMemberDialog;

import java.util.ArrayList;

/**
 * 需要选择就诊人
 */
public abstract class BasePatientActivity extends BaseActivity {
    /**
     * 就诊人
     */
    protected ArrayList<FamilyVo> mPatientList;
    /**
     * The current patient; subclasses set it themselves and read it for their requests.
     */
    protected FamilyVo mPatientVo;
    private FetchPatientsTask mGetPatientTask;
    /**
     * 接收选中的就诊人
     */
    private BroadcastReceiver mPatientReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.pub.patient".equals(intent.getAction())) {
                // Replaced before onPatientChosen runs, so the subclass sees the new patient.
                mPatientVo = (FamilyVo) intent.getSerializableExtra("patient");
                onPatientChosen();
            }
        }
    };

    /**
     * 选择就诊人
     */
    protected void choosePatient() {
        mGetPatientTask = new FetchPatientsTask();
        mGetPatientTask.execute();
    }

    /**
     * 当就诊人被选中时调用
     */
    protected abstract void onPatientChosen();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hospital.pub.patient");
        registerReceiver(mPatientReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetPatientTask);
        // The null check together with clearing the field means a repeated onDestroy does not
        // unregister twice.
        if (mPatientReceiver != null) {
            unregisterReceiver(mPatientReceiver);
            mPatientReceiver = null;
        }
    }

    private class FetchPatientsTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... voids) {
            return ApiClient.getInstance().postForList(FamilyVo.class, "auth/ainfo/contact/list");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            // The progress dialog is closed before any outcome is shown.
            dismissProcessDialog();
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        // The list is rebuilt on every call: the application's own record first,
                        // then the server rows. If the server returns no rows, a toast is shown
                        // instead of the dialog.
                        mPatientList = new ArrayList<>();
                        mPatientList.add(mApplication.getFamily());
                        mPatientList.addAll(result.list);
                        // The current mPatientVo is passed to show.
                        new FamilyMemberDialog(mBaseContext, mPatientList).show(mPatientVo);
                    } else {
                        showShortToast(getResources().getString(R.string.choose_patient_empty_toast));
                    }
                } else {
                    showShortToast(result.message);
                }
            } else {
                showShortToast("请求失败");
            }
        }
    }

}
