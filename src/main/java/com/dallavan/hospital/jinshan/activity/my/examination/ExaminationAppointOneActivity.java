/*
 * First step of booking a physical examination. It shows the patient and opens
 * ExaminationAppointTwoActivity with that patient and the hospital as the "patientVo" and "hosVo"
 * extras. findView starts from the family default and takes the id from the "userID" preference
 * when it is empty; choosePatient can replace the patient, and onPatientChosen updates the label.
 * The question button opens a dialog with close, female and male images, handled by this
 * activity's own onClick. The gender images open QuestionnaireActivity with gender "1" or "2".
 */
package com.dallavan.hospital.jinshan.activity.my.examination;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.BaseApplication;
import com.app.tanklib.TPreferences;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BasePatientActivity;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 描述:体检预约，选择就诊人
 */

public class ExaminationAppointOneActivity extends BasePatientActivity implements OnClickListener {

    /**
     * Read in onCreate; a null value blocks the next step.
     */
    private HospVo hospVo;
    private Dialog questionDialog;
    private View dialogView;

    @BindView(R.id.mPatientLayout)
    LinearLayout mPatientLayout;
    @BindView(R.id.mPatientTv)
    TextView mPatientTv;
    @BindView(R.id.mArrowIv)
    ImageView mArrowIv;
    @BindView(R.id.mBtnNext)
    Button mBtnNext;
    @BindView(R.id.btnQuestion)
    Button btnQuestion;
    @BindView(R.id.mTitleActionBar)
    TitleActionBar mTitleActionBar;

    @Override
    public void findView() {
        mTitleActionBar.setTitle("体检预约");
        // This always resets to mApplication.buildSelfFamily(), discarding any patient set earlier.
        mPatientVo = mApplication.buildSelfFamily();
        // An empty id is replaced by the stored "userID" so that the next step has a patient id to
        // send.
        if (TextUtils.isEmpty(mPatientVo.id)) {
            mPatientVo.id = TPreferences.getInstance().getStringData("userID");
        }
        mPatientTv.setText(mPatientVo.name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkInfo();
        hospVo = mApplication.getHospital();
        setContentView(R.layout.activity_examination_appoint_one);
        // findView needs the bound views, so it runs after ButterKnife.bind.
        ButterKnife.bind(this);
        findView();
        setClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPatientChosen() {
        // Only the label changes. The preference fallback for an empty id in findView is not
        // applied to a chosen patient.
        mPatientTv.setText(mPatientVo.name);
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(new TitleActionBar.OnActionClickListener() {
            @Override
            public void performAction(View v) {
                back();
            }
        });
        mPatientLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePatient();
            }
        });
        mBtnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks show the same choose-patient toast, even when only hospVo is
                // missing.
                if (mPatientVo == null || hospVo == null) {
                    showShortToast(getResources().getString(R.string.toast_please_choose_patient));
                    return;
                }
                Intent intent = new Intent(ExaminationAppointOneActivity.this, ExaminationAppointTwoActivity.class);
                // These extra keys are the names the next screen must read the patient and
                // hospital under.
                intent.putExtra("patientVo", mPatientVo);
                intent.putExtra("hosVo", hospVo);
                startActivity(intent);
            }

        });
        btnQuestion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuestionDialog();
            }
        });
    }

    private void showQuestionDialog() {
        // A new Dialog is built on every tap and overwrites the field, so onClick dismisses only
        // the latest one.
        questionDialog = new Dialog(mBaseContext, R.style.SearchDialog);
        questionDialog.show();
        dialogView = LayoutInflater.from(mBaseContext).inflate(R.layout.view_dialog_error_hint, null);
        // The content is the inflated hint view, as wide as BaseApplication.getWidthPixels() and
        // wrapping its height, set after show has been called.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        questionDialog.setContentView(dialogView, params);
        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        ImageView ivFeMale = (ImageView) dialogView.findViewById(R.id.ivFeMale);
        ImageView ivMale = (ImageView) dialogView.findViewById(R.id.ivMale);
        // All three images report to this activity's onClick, which dispatches on the view id.
        ivClose.setOnClickListener(this);
        ivFeMale.setOnClickListener(this);
        ivMale.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses the dialog when present, and the gender branches then open the
        // questionnaire. Ids other than these three do nothing.
        switch (v.getId()) {
            //关闭
            case R.id.ivClose:
                if (questionDialog != null) {
                    questionDialog.dismiss();
                }
                break;
            case R.id.ivFeMale:
                if (questionDialog != null) {
                    questionDialog.dismiss();
                }
                Intent femaleIntent = new Intent(mBaseContext, QuestionnaireActivity.class);
                femaleIntent.putExtra("gender", "1");
                startActivity(femaleIntent);
                break;
            case R.id.ivMale:
                if (questionDialog != null) {
                    questionDialog.dismiss();
                }
                Intent maleIntent = new Intent(mBaseContext, QuestionnaireActivity.class);
                maleIntent.putExtra("gender", "2");
                startActivity(maleIntent);
                break;
        }

    }
}
