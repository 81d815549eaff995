/*
 * Lets the user rate a consultation on three five-star rows (attitude, efficiency and quality)
 * plus a written text, or shows an existing rating read-only. onCreate reads the doctor,
 * consultation id, mode text and an optional evaluateVo from the intent. With no evaluateVo it
 * wires the star and submit clicks; otherwise showEvaluation paints the saved scores and hides the
 * editing controls. Each star tap repaints its row through a set*Stars helper and stores the score
 * as a string field. submit checks all four inputs and hands them to SubmitTask, which posts them
 * and closes the screen with result code 111 on success.
 */
package com.dallavan.hospital.jinshan.activity.app.consult;

import com.dallavan.hospital.jinshan.R;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.BaseApplication;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.HttpApi;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.consult.ConVo;
import com.dallavan.hospital.jinshan.model.consult.DoctorVo;
import com.dallavan.hospital.jinshan.model.consult.EvaluateVo;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 咨询评价
 */
public class ConEvaluateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Doctor shown in the header. It is null when the intent has no "doctor" extra, and then the
     * name and avatar keep their layout defaults.
     */
    DoctorVo doctor;
    /**
     * Consultation id, sent as the "aid" parameter. It is 0 when the intent has no "id" extra.
     */
    long id;

    /**
     * Created lazily in SubmitTask.onPreExecute and set back to null after each request, so the
     * next submit builds a fresh one. onDestroy dismisses it if it is still present.
     */
    ProgressDialog progressDialog;
    /**
     * Latest submission task, kept so onDestroy can cancel it.
     */
    SubmitTask submitTask;
    /**
     * Text shown in modeText. onCreate replaces it with the "mode" intent extra.
     */
    String mode = "";
    /**
     * Images indexed by star position. Indexes 0 to 4 are the lit first to fifth star, and index 5
     * is used for every star beyond the chosen score. For example, a score of 3 paints indexes 0,
     * 1, 2, 5, 5.
     */
    int[] starResIds = {R.drawable.eval_star_1, R.drawable.eval_star_2, R.drawable.eval_star_3, R.drawable.eval_star_4, R.drawable.eval_star_5, R.drawable.eval_star_0};
    /**
     * Filled from contentEdit at the start of submit.
     */
    String content;
    /**
     * Scores "1" to "5" set by star taps. Each stays unset until its row is tapped, and submit
     * checks for that before sending.
     */
    String attitudeValue;
    String efficiencyValue;
    String qualityValue;
    /**
     * The label for score n is at index n - 1, so a score of 1 shows the first entry and a score
     * of 5 the last.
     */
    String[] ratingLabels = {"很失望", "不满意", "一般般", "不错哟", "很棒的"};
    private TitleActionBar actionBar;
    RoundImageView avatar;
    TextView doctorName;
    TextView modeText;
    ImageView attitudeStar1;
    ImageView attitudeStar2;
    ImageView attitudeStar3;
    ImageView attitudeStar4;
    ImageView attitudeStar5;
    ImageView efficiencyStar1;
    ImageView efficiencyStar2;
    ImageView efficiencyStar3;
    ImageView efficiencyStar4;
    ImageView efficiencyStar5;
    ImageView qualityStar1;
    ImageView qualityStar2;
    ImageView qualityStar3;
    ImageView qualityStar4;
    ImageView qualityStar5;
    TextView attitudeText;
    TextView efficiencyText;
    TextView qualityText;
    NoMenuEditText contentEdit;
    Button submitButton;
    TextView contentText;
    /**
     * Saved evaluation from the intent. When it is present the screen is read-only and no click
     * listeners are attached.
     */
    EvaluateVo evaluateVo;

    /**
     * Binds every view field. It must run before setClick or showEvaluation, because both
     * dereference these fields.
     */
    @Override
    public void findView() {
        actionBar = (TitleActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("咨询评价");
        // The back arrow calls back(), the same exit a successful submit uses.
        actionBar.setBackAction(v -> back());
        avatar = findViewById(R.id.avatar);
        doctorName = findViewById(R.id.doctorName);
        modeText = findViewById(R.id.modeText);
        attitudeStar1 = findViewById(R.id.attitudeStar1);
        attitudeStar2 = findViewById(R.id.attitudeStar2);
        attitudeStar3 = findViewById(R.id.attitudeStar3);
        attitudeStar4 = findViewById(R.id.attitudeStar4);
        attitudeStar5 = findViewById(R.id.attitudeStar5);
        efficiencyStar1 = findViewById(R.id.efficiencyStar1);
        efficiencyStar2 = findViewById(R.id.efficiencyStar2);
        efficiencyStar3 = findViewById(R.id.efficiencyStar3);
        efficiencyStar4 = findViewById(R.id.efficiencyStar4);
        efficiencyStar5 = findViewById(R.id.efficiencyStar5);
        qualityStar1 = findViewById(R.id.qualityStar1);
        qualityStar2 = findViewById(R.id.qualityStar2);
        qualityStar3 = findViewById(R.id.qualityStar3);
        qualityStar4 = findViewById(R.id.qualityStar4);
        qualityStar5 = findViewById(R.id.qualityStar5);
        attitudeText = findViewById(R.id.attitudeText);
        efficiencyText = findViewById(R.id.efficiencyText);
        qualityText = findViewById(R.id.qualityText);
        contentEdit = findViewById(R.id.contentEdit);
        submitButton = findViewById(R.id.submitButton);
        contentText = findViewById(R.id.contentText);
    }

    /**
     * One listener serves all fifteen stars and the submit button. A tap on star k of a row lights
     * stars 1 to k with their own images, sets the rest to index 5, stores k as that row's score
     * and shows label k - 1. Tapping a different star later simply overwrites the score and
     * repaints the whole row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitButton:
                submit();
                break;
            case R.id.attitudeStar1:
                setAttitudeStars(starResIds[0], starResIds[5], starResIds[5], starResIds[5], starResIds[5]);
                attitudeValue = "1";
                attitudeText.setText(ratingLabels[0]);
                break;
            case R.id.attitudeStar2:
                setAttitudeStars(starResIds[0], starResIds[1], starResIds[5], starResIds[5], starResIds[5]);
                attitudeValue = "2";
                attitudeText.setText(ratingLabels[1]);
                break;
            case R.id.attitudeStar3:
                setAttitudeStars(starResIds[0], starResIds[1], starResIds[2], starResIds[5], starResIds[5]);
                attitudeValue = "3";
                attitudeText.setText(ratingLabels[2]);
                break;
            case R.id.attitudeStar4:
                setAttitudeStars(starResIds[0], starResIds[1], starResIds[2], starResIds[3], starResIds[5]);
                attitudeValue = "4";
                attitudeText.setText(ratingLabels[3]);
                break;
            case R.id.attitudeStar5:
                setAttitudeStars(starResIds[0], starResIds[1], starResIds[2], starResIds[3], starResIds[4]);
                attitudeValue = "5";
                attitudeText.setText(ratingLabels[4]);
                break;
            // The efficiency and quality cases repeat the attitude pattern, each with its own row
            // helper, score field and label view.
            case R.id.efficiencyStar1:
                setEfficiencyStars(starResIds[0], starResIds[5], starResIds[5], starResIds[5], starResIds[5]);
                efficiencyValue = "1";
                efficiencyText.setText(ratingLabels[0]);
                break;
            case R.id.efficiencyStar2:
                setEfficiencyStars(starResIds[0], starResIds[1], starResIds[5], starResIds[5], starResIds[5]);
                efficiencyValue = "2";
                efficiencyText.setText(ratingLabels[1]);
                break;
            case R.id.efficiencyStar3:
                setEfficiencyStars(starResIds[0], starResIds[1], starResIds[2], starResIds[5], starResIds[5]);
                efficiencyValue = "3";
                efficiencyText.setText(ratingLabels[2]);
                break;
            case R.id.efficiencyStar4:
                setEfficiencyStars(starResIds[0], starResIds[1], starResIds[2], starResIds[3], starResIds[5]);
                efficiencyValue = "4";
                efficiencyText.setText(ratingLabels[3]);
                break;
            case R.id.efficiencyStar5:
                setEfficiencyStars(starResIds[0], starResIds[1], starResIds[2], starResIds[3], starResIds[4]);
                efficiencyValue = "5";
                efficiencyText.setText(ratingLabels[4]);
                break;
            case R.id.qualityStar1:
                setQualityStars(starResIds[0], starResIds[5], starResIds[5], starResIds[5], starResIds[5]);
                qualityValue = "1";
                qualityText.setText(ratingLabels[0]);
                break;
            case R.id.qualityStar2:
                setQualityStars(starResIds[0], starResIds[1], starResIds[5], starResIds[5], starResIds[5]);
                qualityValue = "2";
                qualityText.setText(ratingLabels[1]);
                break;
            case R.id.qualityStar3:
                setQualityStars(starResIds[0], starResIds[1], starResIds[2], starResIds[5], starResIds[5]);
                qualityValue = "3";
                qualityText.setText(ratingLabels[2]);
                break;
            case R.id.qualityStar4:
                setQualityStars(starResIds[0], starResIds[1], starResIds[2], starResIds[3], starResIds[5]);
                qualityValue = "4";
                qualityText.setText(ratingLabels[3]);
                break;
            case R.id.qualityStar5:
                setQualityStars(starResIds[0], starResIds[1], starResIds[2], starResIds[3], starResIds[4]);
                qualityValue = "5";
                qualityText.setText(ratingLabels[4]);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_con_evaluate);
        // Reads all intent extras. Missing extras give null objects, a null mode and an id of 0.
        doctor = (DoctorVo) getIntent().getSerializableExtra("doctor");
        id = getIntent().getLongExtra("id", 0);
        mode = getIntent().getStringExtra("mode");
        evaluateVo = (EvaluateVo) getIntent().getSerializableExtra("evaluateVo");
        // findView must run before either branch below, since both use the bound views.
        findView();
        // With no saved evaluation, the editable text box is shown and star and submit clicks are
        // enabled. With one, showEvaluation paints it and the stars get no listeners.
        if (evaluateVo == null) {
            contentText.setVisibility(View.GONE);
            contentEdit.setVisibility(View.VISIBLE);
            setClick();
        } else {
            showEvaluation();
        }

        if (doctor != null) {
            // A non-empty header URL is loaded through ApiClient.resizeImageUrl, with the default
            // doctor drawable as the fallback image. Otherwise a default image is chosen by the
            // doctor's sexcode.
            if (!StringUtil.isEmpty(doctor.header)) {
                avatar.setImageUrl(ApiClient.resizeImageUrl(doctor.header, 2), 2, R.drawable.avatar_doctor_default);
            } else {
                avatar.setImageResource(HttpApi.getDefaultDoctorHeader(doctor.sexcode));
            }
            doctorName.setText(doctor.name);
        }
        modeText.setText(mode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending submission and dismisses its dialog so neither outlives the activity.
        AsyncTaskUtil.cancelTask(submitTask);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only onCreate's edit-mode branch calls this. In read-only mode the stars and the hidden
     * submit button get no listener.
     */
    @Override
    protected void setClick() {
        attitudeStar1.setOnClickListener(this);
        attitudeStar2.setOnClickListener(this);
        attitudeStar3.setOnClickListener(this);
        attitudeStar4.setOnClickListener(this);
        attitudeStar5.setOnClickListener(this);
        efficiencyStar1.setOnClickListener(this);
        efficiencyStar2.setOnClickListener(this);
        efficiencyStar3.setOnClickListener(this);
        efficiencyStar4.setOnClickListener(this);
        efficiencyStar5.setOnClickListener(this);
        qualityStar1.setOnClickListener(this);
        qualityStar2.setOnClickListener(this);
        qualityStar3.setOnClickListener(this);
        qualityStar4.setOnClickListener(this);
        qualityStar5.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 显示评价
     */
    private void showEvaluation() {
        // Switches to the read-only layout: the text view is shown, and the edit box and submit
        // button are hidden. Empty saved content leaves contentText with its layout text.
        contentText.setVisibility(View.VISIBLE);
        contentEdit.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(evaluateVo.content)) {
            contentText.setText(evaluateVo.content);
        }
        // Each score from 1 to 5 maps to the same star images and label as the matching tap in
        // onClick. For example, an attitude of 4 paints indexes 0, 1, 2, 3, 5 and shows label
        // index 3. Any other value leaves that row as the layout draws it and its label unset.
        switch (evaluateVo.attitude) {
            case 1:
                setAttitudeStars(starResIds[0], starResIds[5], starResIds[5], starResIds[5], starResIds[5]);
                attitudeText.setText(ratingLabels[0]);
                break;
            case 2:
                setAttitudeStars(starResIds[0], starResIds[1], starResIds[5], starResIds[5], starResIds[5]);
                attitudeText.setText(ratingLabels[1]);
                break;
            case 3:
                setAttitudeStars(starResIds[0], starResIds[1], starResIds[2], starResIds[5], starResIds[5]);
                attitudeText.setText(ratingLabels[2]);
                break;
            case 4:
                setAttitudeStars(starResIds[0], starResIds[1], starResIds[2], starResIds[3], starResIds[5]);
                attitudeText.setText(ratingLabels[3]);
                break;
            case 5:
                setAttitudeStars(starResIds[0], starResIds[1], starResIds[2], starResIds[3], starResIds[4]);
                attitudeText.setText(ratingLabels[4]);
                break;
        }
        switch (evaluateVo.efficiency) {
            case 1:
                setEfficiencyStars(starResIds[0], starResIds[5], starResIds[5], starResIds[5], starResIds[5]);
                efficiencyText.setText(ratingLabels[0]);
                break;
            case 2:
                setEfficiencyStars(starResIds[0], starResIds[1], starResIds[5], starResIds[5], starResIds[5]);
                efficiencyText.setText(ratingLabels[1]);
                break;
            case 3:
                setEfficiencyStars(starResIds[0], starResIds[1], starResIds[2], starResIds[5], starResIds[5]);
                efficiencyText.setText(ratingLabels[2]);
                break;
            case 4:
                setEfficiencyStars(starResIds[0], starResIds[1], starResIds[2], starResIds[3], starResIds[5]);
                efficiencyText.setText(ratingLabels[3]);
                break;
            case 5:
                setEfficiencyStars(starResIds[0], starResIds[1], starResIds[2], starResIds[3], starResIds[4]);
                efficiencyValue = "5";
                efficiencyText.setText(ratingLabels[4]);
                break;
        }
        switch (evaluateVo.quality) {
            case 1:
                setQualityStars(starResIds[0], starResIds[5], starResIds[5], starResIds[5], starResIds[5]);
                qualityText.setText(ratingLabels[0]);
                break;
            case 2:
                setQualityStars(starResIds[0], starResIds[1], starResIds[5], starResIds[5], starResIds[5]);
                qualityText.setText(ratingLabels[1]);
                break;
            case 3:
                setQualityStars(starResIds[0], starResIds[1], starResIds[2], starResIds[5], starResIds[5]);
                qualityText.setText(ratingLabels[2]);
                break;
            case 4:
                setQualityStars(starResIds[0], starResIds[1], starResIds[2], starResIds[3], starResIds[5]);
                qualityText.setText(ratingLabels[3]);
                break;
            case 5:
                setQualityStars(starResIds[0], starResIds[1], starResIds[2], starResIds[3], starResIds[4]);
                qualityText.setText(ratingLabels[4]);
                break;
        }
    }

    /**
     * 设置效率图片显示
     *
     * @param star1 第一颗
     * @param star2 第二颗
     * @param star3 第三颗
     * @param star4 第四颗
     * @param star5 第五颗
     */
    private void setEfficiencyStars(int star1, int star2, int star3, int star4, int star5) {
        // Applies the five images in order to efficiency stars one to five. Callers pass entries
        // of starResIds.
        efficiencyStar1.setImageResource(star1);
        efficiencyStar2.setImageResource(star2);
        efficiencyStar3.setImageResource(star3);
        efficiencyStar4.setImageResource(star4);
        efficiencyStar5.setImageResource(star5);
    }

    /**
     * 设置回答有效图片显示
     */
    private void setQualityStars(int star1, int star2, int star3, int star4, int star5) {
        // Same as the efficiency helper, applied to the quality row.
        qualityStar1.setImageResource(star1);
        qualityStar2.setImageResource(star2);
        qualityStar3.setImageResource(star3);
        qualityStar4.setImageResource(star4);
        qualityStar5.setImageResource(star5);
    }

    /**
     * 提交评价
     */
    private void submit() {
        // id,attitude,efficiency,quality,content
        content = contentEdit.getText().toString();
        // Checks run in a fixed order: attitude, efficiency, quality, then text. The first missing
        // input shows its toast and returns, so at most one message appears per tap and no request
        // is sent.
        if (StringUtil.isEmpty(attitudeValue)) {
            Toast.makeText(mBaseContext, "尚未评价医生咨询态度", Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtil.isEmpty(efficiencyValue)) {
            Toast.makeText(mBaseContext, "尚未评价医生咨询效率", Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtil.isEmpty(qualityValue)) {
            Toast.makeText(mBaseContext, "尚未评价医生咨询回复有效", Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtil.isEmpty(content)) {
            Toast.makeText(mBaseContext, "尚未对医生咨询评价描述", Toast.LENGTH_LONG).show();
            return;
        }
        // A new task is made for each submit because an AsyncTask instance can execute only once.
        // Arguments are positional: the id converted to a string, the three scores, then the text.
        // These match the params indexes read in doInBackground.
        submitTask = new SubmitTask();
        submitTask.execute(id + "", attitudeValue, efficiencyValue, qualityValue, content);
    }

    /**
     * Posts one evaluation off the main thread and drives the progress dialog around the request.
     */
    private class SubmitTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected ResultModel<NullModel> doInBackground(
                String... params) {
            // Runs on a background thread. The names aid, attitude, efficiency, quality and
            // content are paired with params[0] to params[4] in the order submit passed them.
            return ApiClient.getInstance().postForObject(ConVo.class,
                    "auth/advisoryevaluate/add",
                    new BsoftNameValuePair("aid", params[0]),
                    new BsoftNameValuePair("attitude", params[1]),
                    new BsoftNameValuePair("efficiency", params[2]),
                    new BsoftNameValuePair("quality", params[3]),
                    new BsoftNameValuePair("content", params[4]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built once per request at 80% of the screen width (for example, 864 px
            // on a 1080 px wide screen) and shown before the request starts.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mBaseContext);
                progressDialog.build(false, BaseApplication.getWidthPixels() * 80 / 100);
                progressDialog.message(" 处理中...");
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(
                ResultModel<NullModel> result) {
            super.onPostExecute(result);
            // The dialog is cleared before the result is examined, so it closes on success, on
            // failure and on a null result alike.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A null result only closes the dialog. On success a toast is shown and the activity
            // sets result code 111 before leaving through back(). Any other status shows the error
            // view and leaves the screen open.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    Toast.makeText(mBaseContext, "评价成功", Toast.LENGTH_LONG).show();
                    setResult(111);
                    back();
                } else {
                    showErrorView();
                }
            }
        }
    }

    // 设置态度图片
    private void setAttitudeStars(int star1, int star2, int star3, int star4, int star5) {
        attitudeStar1.setImageResource(star1);
        attitudeStar2.setImageResource(star2);
        attitudeStar3.setImageResource(star3);
        attitudeStar4.setImageResource(star4);
        attitudeStar5.setImageResource(star5);
    }
}
