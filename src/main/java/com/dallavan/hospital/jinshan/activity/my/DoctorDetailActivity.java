/*
 * Shows one doctor's details, fetched by the "qrcode" intent extra, and lets the user follow that
 * doctor. onCreate binds views, findView reads qrCode and creates the view helper, setClick wires
 * the back, retry and select actions, and refresh starts LoadDoctorDetailTask. On success
 * showDoctor fills the views and stores the doctor's name and code. FocusDoctorTask later posts
 * those with the user id and qrCode; a successful follow opens ConsultDoctorListActivity and
 * finishes this screen. onDestroy cancels both tasks.
 */
package com.dallavan.hospital.jinshan.activity.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.my.DoctorDetailVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class DoctorDetailActivity extends BaseActivity {
    @BindView(R.id.actionbar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tvPost)
    TextView mTvPost;
    @BindView(R.id.tvHospital)
    TextView mTvHospital;
    @BindView(R.id.tvDepartement)
    TextView mTvDepartement;
    @BindView(R.id.tvIntroduce)
    TextView mTvIntroduce;
    @BindView(R.id.rlChooseTeam)
    RelativeLayout mRlChooseTeam;
    @BindView(R.id.llShowsummaryNone)
    LinearLayout mLlShowsummaryNone;
    @BindView(R.id.tvStart)
    TextView mTvStart;
    @BindView(R.id.tvPerson)
    TextView mTvPerson;
    @BindView(R.id.btnSelect)
    Button mBtnSelect;
    private LoadDoctorDetailTask loadTask;
    /**
     * Set from the intent in findView and sent as "code" to both endpoints.
     */
    private String qrCode;
    /**
     * Empty until showDoctor runs, so tapping select before a successful load posts empty name and
     * code.
     */
    private String doctorCode = "";
    private String doctorName = "";
    private FocusDoctorTask focusTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail);
        ButterKnife.bind(this);
        findView();
        setClick();
        refresh();
    }

    @Override
    protected void findView() {
        qrCode = getIntent().getStringExtra("qrcode");
        mTitleActionBar.setTitle("医生详情");
        // Must exist before setClick, which registers the retry listener on it; the loading, empty
        // and error states cover load_content.
        mViewHelper = new LoadViewHelper(findViewById(R.id.load_content));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
        AsyncTaskUtil.cancelTask(focusTask);
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
        // Tapping the helper's view, such as after an error, runs the load again.
        mViewHelper.setOnClickListener(view -> {
            refresh();
        });
        mBtnSelect.setOnClickListener(view -> {
            focusDoctor();
        });
    }

    /**
     * Each tap starts a new task and overwrites focusTask, so onDestroy cancels only the latest
     * one.
     */
    private void focusDoctor() {
        focusTask = new FocusDoctorTask();
        focusTask.execute();
    }

    private class LoadDoctorDetailTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {

        @Override
        protected ResultModel<DoctorDetailVo> doInBackground(Void... params) {
            // Posts the scanned code as "code" and expects a single DoctorDetailVo.
            return ApiClient.getInstance().postForObject(DoctorDetailVo.class, "auth/doctormess/rate",
                    new BsoftNameValuePair("code", qrCode));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<DoctorDetailVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Success with data shows the doctor. Success without data shows the empty view. A
                // failed status or a null result shows the error view.
                if (result.statue == Statue.SUCCESS) {
                    if (result.data != null) {
                        mViewHelper.restore();
                        showDoctor(result.data);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    }

    /**
     * Used both at creation and by retry taps; each call makes a new task, because an AsyncTask
     * runs only once.
     */
    private void refresh() {
        loadTask = new LoadDoctorDetailTask();
        loadTask.execute();
    }

    private void showDoctor(DoctorDetailVo doctor) {
        // Each empty field falls back to a placeholder label, such as "暂无" (none) for a missing
        // introduction.
        mTvName.setText(TextUtils.isEmpty(doctor.basDoctor.name) ? "姓名" : doctor.basDoctor.name);
        mTvPost.setText(TextUtils.isEmpty(doctor.basDoctor.professionaltitle) ? "在职岗位" : doctor.basDoctor.professionaltitle);
        mTvHospital.setText(TextUtils.isEmpty(doctor.basDoctor.orgname) ? "所在医院" : doctor.basDoctor.orgname);
        mTvDepartement.setText(TextUtils.isEmpty(doctor.basDoctor.deptname) ? "所属科室" : doctor.basDoctor.deptname);
        mTvIntroduce.setText(TextUtils.isEmpty(doctor.basDoctor.introduce) ? "暂无" : doctor.basDoctor.introduce);
        // The satisfaction value is followed by "星" (star), so 4 shows as "4星".
        mTvStart.setText(doctor.satisfactions + "星");
        mTvPerson.setText(String.valueOf(doctor.outpatientNum));
        // Kept for FocusDoctorTask, which posts them when the select button is tapped.
        doctorName = doctor.basDoctor.name;
        doctorCode = doctor.basDoctor.code;
    }

    private class FocusDoctorTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {

        @Override
        protected ResultModel<DoctorDetailVo> doInBackground(Void... params) {
            return ApiClient.getInstance().postForObject(DoctorDetailVo.class, "auth/pop/advisory/saveFocuson",
                    new BsoftNameValuePair("uid", mApplication.getLoginUser().id),
                    new BsoftNameValuePair("doctorName", doctorName),
                    new BsoftNameValuePair("doctorCode", doctorCode),
                    new BsoftNameValuePair("code", qrCode));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A progress dialog covers the request and is dismissed in onPostExecute on every
            // outcome.
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<DoctorDetailVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    // Success with data moves to the consulted-doctor list and closes this screen.
                    // Success without data or a failed status toasts the server message, and a
                    // null result toasts the generic request error.
                    if (result.data != null) {
                        startActivity(new Intent(DoctorDetailActivity.this, ConsultDoctorListActivity.class));
                        finish();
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
}
