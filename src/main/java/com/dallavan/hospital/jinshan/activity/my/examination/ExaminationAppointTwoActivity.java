/*
 * Second step of booking a health examination: reads the patient and hospital from the launching
 * intent, then loads that hospital's packages for the patient's gender in a background task and
 * preselects the first one. Tapping the package row opens the package list with request code 112,
 * and tapping the time row opens the date calendar for the chosen package with request code 111.
 * Both screens report back through onActivityResult. Next requires a date on screen and forwards
 * the patient, package and date to the third step. Any row tapped before packages are available
 * starts a fresh load instead of navigating.
 */
package com.dallavan.hospital.jinshan.activity.my.examination;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.my.examination.ExaminationPackageVo;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 体检预约界面（二）
 */

public class ExaminationAppointTwoActivity extends BaseActivity {

    /**
     * The bound views are package-private so that the generated binding class in this package can
     * assign them directly when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_number)
    TextView mTvNumber;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.layout_package_choose)
    View mLayoutPackageChoose;
    @BindView(R.id.layout_time_choose)
    View mLayoutTimeChoose;
    @BindView(R.id.btn_next)
    Button mBtnNext;
    @BindView(R.id.titlebar)
    TitleActionBar mTitleActionBar;
    /**
     * Set to the first package after each successful load, and replaced by the package list
     * screen's result; it decides which package the date screen and the third step receive.
     */
    private ExaminationPackageVo selectedPackage;
    /**
     * Taken from the "patientVo" extra; its sexcode is sent both to the server query and to the
     * package list screen.
     */
    protected FamilyVo patient;
    private HospVo hospital;
    /**
     * Starts empty, so the package row triggers a load until data arrives. Each successful,
     * non-empty load replaces the whole list.
     */
    private ArrayList<ExaminationPackageVo> packages = new ArrayList<>();

    /**
     * Runs after ButterKnife.bind, so mTitleActionBar is already set, and before loadPackages,
     * which dereferences patient and hospital.
     */
    @Override
    protected void findView() {
        mTitleActionBar.setTitle("体检预约");
        patient = (FamilyVo) getIntent().getSerializableExtra("patientVo");
        hospital = (HospVo) getIntent().getSerializableExtra("hosVo");
    }

    /**
     * Any result other than RESULT_OK returns early, so the current package and date stay as they
     * were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // These codes match the ones passed to startActivityForResult in setClick.
        switch (requestCode) {
            case 111://日期选择页面
                // The key matches the one ExaminationDateActivity.returnDate writes; the value is
                // a yyyy-MM-dd string.
                String date = data.getStringExtra("com.dallavan.hospital.my.pub.examination.date");
                mTvTime.setText(date);
                break;
            case 112://套餐选择页面
                // "examination" is the key ExaminationPackageActivity uses for its OK result.
                selectedPackage = (ExaminationPackageVo) data.getSerializableExtra("examination");
                showPackage(selectedPackage);
                // A date chosen earlier belongs to the previous package, so it must be picked again.
                mTvTime.setText("");
                break;
        }
    }

    /**
     * The order matters: the layout must exist before bind, bind before findView, and findView
     * must fill patient and hospital before loadPackages reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_two);
        ButterKnife.bind(this);
        findView();
        setClick();
        loadPackages();
    }

    /**
     * Only the most recent task is passed to cancelTask, because each loadPackages call overwrites
     * loadTask.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
        // The list screen opens only when a patient and a non-empty package list exist; otherwise
        // a reload is started.
        mLayoutPackageChoose.setOnClickListener(view -> {
            if (patient != null && packages != null && packages.size() > 0) {
                Intent packageIntent = new Intent(ExaminationAppointTwoActivity.this, ExaminationPackageActivity.class);
                packageIntent.putExtra("gender", patient.sexcode);
                // The whole ArrayList travels as a Serializable extra under "list"; the list
                // screen preselects its first entry.
                packageIntent.putExtra("list", packages);
                startActivityForResult(packageIntent, 112);
            } else {
                loadPackages();
            }
        });
        // A date can only be chosen for a known package at a known hospital, so a missing package
        // triggers a reload.
        mLayoutTimeChoose.setOnClickListener(view -> {
            if (selectedPackage == null || hospital == null) {
                loadPackages();
            } else {
                Intent timeIntent = new Intent(this, ExaminationDateActivity.class);
                timeIntent.putExtra("examVo", selectedPackage);
                timeIntent.putExtra("hosVo", hospital);
                startActivityForResult(timeIntent, 111);
            }
        });
        mBtnNext.setOnClickListener(view -> {
            // The time text is empty before any date is picked and again after a package change,
            // so the warning also covers a stale date.
            if (TextUtils.isEmpty(mTvTime.getText())) {
                ToastUtil.showShortToast(getResources().getString(R.string.examination_time_warn));
            } else {
                if (selectedPackage != null && patient != null) {
                    // The displayed text itself becomes the "date" extra, in the yyyy-MM-dd form
                    // returned by the date screen.
                    String date = String.valueOf(mTvTime.getText());
                    Intent intent = new Intent(this, ExaminationAppointThreeActivity.class);
                    intent.putExtra("patientVo", patient);
                    intent.putExtra("examVo", selectedPackage);
                    intent.putExtra("date", date);
                    startActivity(intent);
                } else {
                    loadPackages();
                }
            }
        });
    }

    /**
     * Holds only the most recently started load.
     */
    private LoadPackagesTask loadTask;

    /**
     * Each call creates and runs a new task; an earlier task still running is not stopped here.
     */
    private void loadPackages() {
        loadTask = new LoadPackagesTask();
        loadTask.execute();
    }

    /**
     * doInBackground runs off the main thread, while onPreExecute and onPostExecute run on the UI
     * thread and may touch views.
     */
    private class LoadPackagesTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ExaminationPackageVo>>> {

        @Override
        protected ResultModel<ArrayList<ExaminationPackageVo>> doInBackground(Void... params) {
            // Posts the hospital code and the patient's gender and gets back a ResultModel whose
            // list holds the packages.
            return ApiClient.getInstance().postForList(
                    ExaminationPackageVo.class
                    , "auth/pop/physicalExaminationList"
                    , new BsoftNameValuePair("hospitalCode", hospital.code)
                    , new BsoftNameValuePair("gender", patient.sexcode)
            );
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ExaminationPackageVo>> result) {
            super.onPostExecute(result);
            // There are three failure paths. A null result shows the generic request error, a
            // non-success status shows the server message, and a success with an empty list also
            // shows the server message.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        // A successful load replaces the list and resets the selection to the
                        // first package, overriding any earlier choice from the list screen.
                        packages = result.list;
                        selectedPackage = result.list.get(0);
                        showPackage(selectedPackage);
                    } else {
                        showShortToast(result.message);
                    }
                } else {
                    showShortToast(result.message);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
            // Dismissed on every path, pairing with showProcessDialog in onPreExecute.
            dismissProcessDialog();
        }
    }

    /**
     * Fills the summary row. For example, setNumber 12 with setPrice 300 shows "12项" and "¥ 300".
     */
    private void showPackage(ExaminationPackageVo examVo) {
        mTvName.setText(examVo.setName);
        mTvNumber.setText(examVo.setNumber + "项");
        mTvPrice.setText("¥ " + examVo.setPrice);
    }
}
