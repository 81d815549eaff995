/*
 * Shows a saved visit evaluation read-only. It uses the same layout as the rating form and reads
 * an EvaluationVO from the intent. The six star bars and the comment are filled from that object,
 * and input is blocked so nothing can change. Only the back action is wired.
 */
package com.dallavan.hospital.jinshan.activity.app.evaluation;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.model.evaluation.EvaluationVO;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.hedgehog.ratingbar.RatingBar;

/**
 * 评价记录详情
 */

public class EvaluationDetailActivity extends BaseActivity {
    @BindView(R.id.module_action_bar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.divider)
    View mDivider;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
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
    EditText mEdtContent;

    private EvaluationVO evaluation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as EvaluateActivity; this screen leaves the publish view as the layout
        // defines it, whereas the form sets it visible.
        setContentView(R.layout.module_evaluate_detail_coordinatorlayout);
        ButterKnife.bind(this);
        evaluation = getIntent().getParcelableExtra("evaluation");
        findView();
        setClick();
    }

    @Override
    protected void findView() {
        // A missing extra is tolerated here; the title, stars and text then keep their layout
        // defaults.
        if (evaluation != null) {
            mTitleActionBar.setTitle(((evaluation.diagnosisname == null ? "" : evaluation.diagnosisname)) + "评价");
            mBarOverall.setStar(evaluation.overallevaluation);
            // Each bar gets its stored score and is then made unclickable, so taps cannot change
            // the shown rating.
            mBarOverall.setmClickable(false);
            mBarProcedure.setStar(evaluation.visitprocedure);
            mBarProcedure.setmClickable(false);
            mBarEnvironment.setStar(evaluation.visitenvironment);
            mBarEnvironment.setmClickable(false);
            mBarFacility.setStar(evaluation.medicalfacility);
            mBarFacility.setmClickable(false);
            mBarAttitude.setStar(evaluation.serveattitude);
            mBarAttitude.setmClickable(false);
            mBarTechnology.setStar(evaluation.medicaltech);
            mBarTechnology.setmClickable(false);
            mEdtContent.setText(evaluation.evaluationcontent);
        }
        // Applied even without an evaluation, so the comment box never takes focus and cannot be
        // edited.
        mEdtContent.setFocusable(false);
        mEdtContent.setFocusableInTouchMode(false);
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
    }
}
