/*
 * Looks up one physical exam record from the number and ID number the user types in, then opens
 * the detail screen for it. The button first checks that both fields are non-empty. It then runs a
 * background task that posts the hospital code and both field values. On a success result with
 * data, it passes the record to the detail screen; any other outcome shows the same not-found
 * toast. onCreate binds the views and reads the hospital before findView and setClick run, because
 * both of those methods and the task use these fields.
 */
package com.dallavan.hospital.jinshan.activity.app.report;

import com.dallavan.hospital.jinshan.R;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.physical.PhysicalRecordSimple;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 描述：高级查询>>体检报告高级查询
 */


public class AdvancedReportPhysicalActivity extends BaseActivity {
    /**
     * Views are injected by ButterKnife.bind in onCreate, so these fields are null until that
     * call.
     */
    @BindView(R.id.actionbar)
    TitleActionBar titleActionBar;
    @BindView(R.id.edtNum)
    NoMenuEditText edtNum;
    @BindView(R.id.llNum)
    LinearLayout llNum;
    @BindView(R.id.edtId)
    NoMenuEditText edtId;
    @BindView(R.id.llId)
    LinearLayout llId;
    @BindView(R.id.btnAdvance)
    Button btnAdvance;

    @Override
    protected void findView() {
        //标题
        titleActionBar.setTitle("高级查询");
        // The back action calls back() from BaseActivity.
        titleActionBar.setBackAction(new TitleActionBar.OnActionClickListener() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
    }


    /**
     * Read from the application object in onCreate; its code is sent as hospitalCode in every
     * query.
     */
    private HospVo hospital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_report_physical);
        // Binding must come before findView and setClick, because both dereference the bound
        // views.
        ButterKnife.bind(this);

        hospital = mApplication.getHospital();

        findView();
        setClick();
    }


    @Override
    protected void setClick() {
        btnAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exam number is checked before the ID number. So if both are empty, only the
                // exam number toast appears; with edtNum "" and edtId "123", the user still sees
                // the exam number message.
                if (null != edtNum.getText() && edtNum.getText().length() > 0) {
                    if (null != edtId.getText() && edtId.getText().length() > 0) {
                        // Each click builds a new task, because an AsyncTask instance can only be
                        // executed once.
                        loadTask = new LoadRecordTask();
                        loadTask.execute();
                    } else {
                        showShortToast("身份证号码为空，请输入");
                    }
                } else {
                    showShortToast("体检编号为空，请输入");
                }
            }
        });

        // Created over load_content here; onPostExecute calls restore on it when a record is
        // found.
        mViewHelper = new LoadViewHelper(findViewById(R.id.load_content));
    }


    /**
     * Holds the most recent task started by the button.
     */
    private LoadRecordTask loadTask;

    private class LoadRecordTask extends AsyncTask<Void, Void, ResultModel<PhysicalRecordSimple>> {

        @Override
        protected ResultModel<PhysicalRecordSimple> doInBackground(Void... params) {
            // The ID field is sent as patientNo and the number field as examinNo, together with
            // the hospital code read in onCreate.
            ResultModel<PhysicalRecordSimple> result = ApiClient.getInstance().postForObject(PhysicalRecordSimple.class,
                    "pop/physicalExaminationExaminHistoryQuery",
                    new BsoftNameValuePair("hospitalCode", hospital.code),
                    new BsoftNameValuePair("patientNo", edtId.getText().toString()),
                    new BsoftNameValuePair("examinNo", edtNum.getText().toString()));
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is dismissed at the end of onPostExecute, in every branch.
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<PhysicalRecordSimple> result) {
            super.onPostExecute(result);
            // A null result, a non-success status and success with null data all lead to the same
            // not-found toast.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.data != null) {
                        mViewHelper.restore();
                        openDetail(result.data);
                    } else {
                        showShortToast("没有搜索到报告");
                    }
                } else {
                    showShortToast("没有搜索到报告");
                }
            } else {
                showShortToast("没有搜索到报告");
            }
            dismissProcessDialog();
        }
    }

    /**
     * The record goes in the "record" extra, which the detail screen reads back with
     * getSerializableExtra and casts.
     */
    public void openDetail(PhysicalRecordSimple record) {
        Intent intent = new Intent(this, AdvancedReportPhysicalDetailActivity.class);
        intent.putExtra("record", record);
        startActivity(intent);
    }

}
