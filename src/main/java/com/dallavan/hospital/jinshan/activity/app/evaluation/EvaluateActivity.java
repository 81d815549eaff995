/*
 * Lets the user rate one visit and submit the rating. onCreate reads an EvaluationVO and a
 * FamilyVo from the intent, then setClick wires six star bars whose listeners copy each new rating
 * into an int field. Tapping publish calls submitEvaluation. It sends those six scores, the typed
 * text and ids from the login user, family member and evaluation as one POST. On a successful
 * response it shows a toast, sends a broadcast and closes the screen.
 */
package com.dallavan.hospital.jinshan.activity.app.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.model.NullModel;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient2;
import com.dallavan.hospital.jinshan.api.ApiResult;
import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.hospital.jinshan.api.Parser;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.evaluation.EvaluationVO;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.hedgehog.ratingbar.RatingBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 就诊评价
 */

public class EvaluateActivity extends BaseActivity {
    @BindView(R.id.module_action_bar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.tv_publish)
    TextView mTvPublish;
    @BindView(R.id.bar_overall)
    RatingBar mBarOverall;
    @BindView(R.id.bar_procedure)
    RatingBar mBarProcedure;
    @BindView(R.id.bar_environment)
    RatingBar mBarEnvironment;
    @BindView(R.id.bar_facility)
    RatingBar mBarFacility;
    @BindView(R.id.bar_attitude)
    RatingBar mBarAttitude;
    @BindView(R.id.bar_technology)
    RatingBar mBarTechnology;
    @BindView(R.id.edt_content)
    NoMenuEditText mEdtContent;

    private EvaluationVO evaluation;
    private FamilyVo family;
    /**
     * Each score stays 0 until its bar's listener fires, so an untouched bar is submitted as "0".
     */
    private int overallScore;
    private int procedureScore;
    private int environmentScore;
    private int facilityScore;
    private int attitudeScore;
    private int technologyScore;
    private Call<String> saveCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_evaluate_detail_coordinatorlayout);
        ButterKnife.bind(this);
        // Both extras are required: findView reads evaluation and submitEvaluation reads family,
        // so a missing one throws a NullPointerException.
        evaluation = getIntent().getParcelableExtra("evaluation");
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        findView();
        setClick();
    }

    @Override
    protected void findView() {
        // A null diagnosis name yields a title of just "评价".
        mTitleActionBar.setTitle(((evaluation.diagnosisname == null ? "" : evaluation.diagnosisname)) + "评价");
        mTvPublish.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
        mTvPublish.setOnClickListener(v -> submitEvaluation());
        mBarOverall.setOnRatingChangeListener(ratingCount -> {
            // The cast truncates, so a rating of 3.5 would be stored as 3; the other five
            // listeners do the same.
            overallScore = (int) ratingCount;
        });
        mBarProcedure.setOnRatingChangeListener(ratingCount -> {
            procedureScore = (int) ratingCount;
        });
        mBarEnvironment.setOnRatingChangeListener(ratingCount -> {
            environmentScore = (int) ratingCount;
        });
        mBarFacility.setOnRatingChangeListener(ratingCount -> {
            facilityScore = (int) ratingCount;
        });
        mBarAttitude.setOnRatingChangeListener(ratingCount -> {
            attitudeScore = (int) ratingCount;
        });
        mBarTechnology.setOnRatingChangeListener(ratingCount -> {
            technologyScore = (int) ratingCount;
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a save still in flight when the screen is destroyed.
        cancelCall(saveCall);
    }

    /**
     * 提交评价
     */
    private void submitEvaluation() {
        // The dialog goes up first, and every callback path below dismisses it.
        showProcessDialog();
        // Cancels any earlier save so only one request is outstanding; repeated taps replace the
        // call rather than add another.
        if (saveCall != null) {
            saveCall.cancel();
            saveCall = null;
        }
        ApiClient2 apiClient2 = ApiClient2.getInstance(mBaseContext);
        apiClient2.initApiService();
        // Each score field is sent as its decimal string, and the comment text is sent as typed,
        // possibly empty.
        saveCall = apiClient2.postRequest("auth/visitevaluation/saveEvaluation",
                new BsoftNameValuePair("userid", mApplication.getLoginUser().id),
                new BsoftNameValuePair("fid", this.family.id),
                new BsoftNameValuePair("historyid", evaluation.historyid),
                new BsoftNameValuePair("patientname", this.family.name),
                new BsoftNameValuePair("diagnosisname", evaluation.diagnosisname),
                new BsoftNameValuePair("visitprocedure", String.valueOf(procedureScore)),
                new BsoftNameValuePair("visitenvironment", String.valueOf(environmentScore)),
                new BsoftNameValuePair("medicalfacility", String.valueOf(facilityScore)),
                new BsoftNameValuePair("serveattitude", String.valueOf(attitudeScore)),
                new BsoftNameValuePair("medicaltech", String.valueOf(technologyScore)),
                new BsoftNameValuePair("overallevaluation", String.valueOf(overallScore)),
                new BsoftNameValuePair("evaluationcontent", mEdtContent.getText().toString())
        );
        saveCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dismissProcessDialog();
                // Parsing happens only after response.isSuccessful() passes; otherwise response.message() is shown
                // and the screen stays open.
                if (!response.isSuccessful()) {
                    showShortToast(response.message());
                    return;
                }
                // Parses the body as a base result with no payload; only its status and message
                // are used.
                ApiResult<NullModel> result = Parser.getInstance().parse(response.body(), NullModel.class, Parser.TYPE.BASE);
                // A null parse result closes the dialog silently and keeps the screen open, while
                // a non-success status shows the server's message.
                if (result == null || result.statue != Statue.SUCCESS) {
                    if (result != null) {
                        showShortToast(result.message);
                    }
                } else {
                    showShortToast("评价成功");
                    // Announces the saved evaluation under this action to any registered receiver,
                    // then closes the screen.
                    Intent intent = new Intent("com.dallavan.hospital.pub.evaluation.evaluate");
                    sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dismissProcessDialog();
                // Network or conversion failures show the throwable's message and leave the form
                // open for another try.
                showShortToast(t.getMessage());
            }
        });
    }
}
