/*
 * Lets a user enter a patient's inpatient number, looks it up on the server and, on a match, opens
 * InHosFunctionListActivity for that patient. A click on the save button checks the trimmed input.
 * queryPatient then stores it in inpatientNumber and starts a FindPatientTask, whose background
 * request and result handler both read that field. While the task runs, progress shows in two
 * places: a dialog opened in queryPatient and a spinner in the title bar, and onPostExecute takes
 * both down. onDestroy passes the last task to AsyncTaskUtil.cancelTask.
 */
package com.dallavan.hospital.jinshan.activity.app.inhos;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.inhosnotcie.PatientFindInHos;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * Description：住院通知查询
 */
public class InHosFindActivity extends BaseActivity {
    @BindView(R.id.mTitleActionBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.mEdtChronicNumber)
    NoMenuEditText mEdtChronicNumber;
    @BindView(R.id.mTvSave)
    TextView mTvSave;
    /**
     * Trimmed number of the current query. It is written on the UI thread before the task starts,
     * then read in doInBackground and again when it is forwarded as the "zyh" extra.
     */
    private String inpatientNumber;
    /**
     * Latest task started by queryPatient; onDestroy hands it to AsyncTaskUtil.cancelTask.
     */
    private FindPatientTask findTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inhos_find);
        ButterKnife.bind(this);
        // Only the title bar needs setup here; the save click is wired by ButterKnife.bind above,
        // so the empty findView and setClick are not called.
        initTitleBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(findTask);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setClick() {

    }

    @OnClick(R.id.mTvSave)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mTvSave:
                // Whitespace-only input counts as empty: "  " trims to "", so it gets the focus
                // and toast instead of a request.
                if (StringUtil.isEmpty(mEdtChronicNumber.getText().toString().trim())) {
                    mEdtChronicNumber.requestFocus();
                    Toast.makeText(this, "请填写患者住院号", Toast.LENGTH_SHORT).show();
                    return;
                }
                queryPatient();
                break;
        }
    }

    private void queryPatient() {
        // The number goes into a field before execute because the task takes it from there, not
        // from its params.
        inpatientNumber = mEdtChronicNumber.getText().toString().trim();
        showProcessDialog();
        findTask = new FindPatientTask();
        findTask.execute();
    }

    private class FindPatientTask extends AsyncTask<Object, Object, ResultModel<PatientFindInHos>> {
        @Override
        protected void onPostExecute(ResultModel<PatientFindInHos> resultModel) {
            dismissProcessDialog();
            if (resultModel != null) {
                if (resultModel.statue == Statue.SUCCESS) {
                    if (resultModel.data != null) {
                        Intent intent = new Intent(mBaseContext, InHosFunctionListActivity.class);
                        // Only the id card and name are copied into a new FamilyVo. The number the
                        // user typed goes on as "zyh" and the reply's department as "ryks", the
                        // keys InHosFunctionListActivity reads.
                        FamilyVo vo = new FamilyVo();
                        vo.idcard = resultModel.data.idcard;
                        vo.name = resultModel.data.patientname;
                        intent.putExtra("patient", vo);
                        intent.putExtra("zyh", inpatientNumber);
                        intent.putExtra("ryks", resultModel.data.ryks);
                        startActivity(intent);
                    }
                } else {
                    resultModel.showToast(mApplication);
                }
            }
            // Restores the title text in every outcome, undoing showProgress from onPreExecute.
            mTitleActionBar.showText();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mTitleActionBar.showProgress();
        }

        @Override
        protected ResultModel<PatientFindInHos> doInBackground(Object... params) {
            // Sends the number as form field "zyhm" with a fixed "t" of "1" and expects a single
            // PatientFindInHos in the reply.
            return ApiClient.getInstance().postForObject(PatientFindInHos.class, "auth/inhospital/findPatient", new BsoftNameValuePair("zyhm", inpatientNumber), new BsoftNameValuePair("t", "1"));
        }
    }

    protected void initTitleBar() {
        mTitleActionBar.setTitle("住院查询");
        mTitleActionBar.setBackAction(v -> back());
    }

}
