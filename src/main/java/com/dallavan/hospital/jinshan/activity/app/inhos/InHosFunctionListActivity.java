/*
 * Shows the menu for one inpatient. Five rows open NewsColumnActivity on different columns, and
 * two open the questionnaire list and the monitoring menu for the patient. findView runs once from
 * onCreate: it reads the patient and any "zyh"/"ryks" extras and prepares one shared columnIntent.
 * onViewClicked then rewrites that intent's title, pic and column extras per row, so an extra set
 * by one click stays on the intent for the next unless it is overwritten or removed. The patient
 * object is passed on unchanged, as "patient" or as "vo" depending on the target screen.
 */
package com.dallavan.hospital.jinshan.activity.app.inhos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.news.NewsColumnActivity;
import com.dallavan.hospital.jinshan.activity.base.BasePatientActivity;
import com.dallavan.hospital.jinshan.activity.my.question.QuestionDiseaseListActivity;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * Description：住院功能列表
 */
public class InHosFunctionListActivity extends BasePatientActivity {
    @BindView(R.id.llInhosIntro)
    LinearLayout llInhosIntro;
    @BindView(R.id.llManagerFile)
    LinearLayout llManagerFile;
    @BindView(R.id.llQuestion)
    LinearLayout llQuestion;
    @BindView(R.id.mTitleActionBar)
    TitleActionBar mTitleActionBar;
    /**
     * Created once in findView and reused for every column row; any extra put on it persists
     * across clicks.
     */
    private Intent columnIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inhos_function);
        ButterKnife.bind(this);
        // findView must run before any click, since onViewClicked uses the columnIntent and
        // mPatientVo it sets.
        findView();
        setClick();
    }

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("须知详情");
        mTitleActionBar.setBackAction(v -> back());
        // mPatientVo is the field inherited from BasePatientActivity, filled with whatever the
        // launcher put under "patient".
        mPatientVo = (FamilyVo) getIntent().getSerializableExtra("patient");
        columnIntent = new Intent(this, NewsColumnActivity.class);

        // InHosFindActivity sends "zyh" and "ryks", InHosNoticeActivity only "ryks". They are
        // copied only when present.
        String inpatientNumber = getIntent().getStringExtra("zyh");
        String department = getIntent().getStringExtra("ryks");
        if (inpatientNumber != null) {
            columnIntent.putExtra("zyh", inpatientNumber);
        }
        if (department != null) {
            columnIntent.putExtra("ryks", department);
        }
    }

    @Override
    protected void setClick() {

    }

    @Override
    protected void onPatientChosen() {

    }

    @OnClick({R.id.llDepartmentIntro, R.id.llInhosIntro, R.id.llCheckNotice, R.id.llManagerFile, R.id.llHealthGuide, R.id.llQuestion, R.id.llMonitor})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llDepartmentIntro://科室介绍
                // Each column row overwrites title and column, and all but one set pic to "0"; the
                // column values are sent as strings.
                columnIntent.putExtra("title", "科室介绍");
                columnIntent.putExtra("pic", "0");
                columnIntent.putExtra("column", "8");
                startActivity(columnIntent);
                break;
            case R.id.llInhosIntro://入院须知
                columnIntent.putExtra("title", "入院须知");
                columnIntent.putExtra("pic", "0");
                columnIntent.putExtra("column", "5");
                startActivity(columnIntent);
                break;
            case R.id.llCheckNotice://检查宣教
                columnIntent.putExtra("title", "检查宣教");
                columnIntent.putExtra("pic", "0");
                columnIntent.putExtra("column", "10");
                startActivity(columnIntent);
                break;
            case R.id.llManagerFile://自我管理手册
                columnIntent.putExtra("title", "COPD患者自我管理手册");
                columnIntent.putExtra("pic", "0");
                columnIntent.putExtra("column", "6");
                startActivity(columnIntent);
                break;
            case R.id.llHealthGuide://健康指导
                columnIntent.putExtra("title", "健康指导");
                // pic is removed, not set: columnIntent is shared, so a "0" left by an earlier row
                // would otherwise still be sent with this one.
                columnIntent.removeExtra("pic");
                columnIntent.putExtra("column", "9");
                startActivity(columnIntent);
                break;
            case R.id.llQuestion://患者问卷
                // The last two rows build fresh intents, so none of the column extras go along.
                Intent questionIntent = new Intent(this, QuestionDiseaseListActivity.class);
                questionIntent.putExtra("patient", mPatientVo);
                startActivity(questionIntent);
                break;
            case R.id.llMonitor://院内监测
                Intent monitorIntent = new Intent(this, MonitorTypeActivity.class);
                // The key here is "vo", the one MonitorTypeActivity reads, not "patient".
                monitorIntent.putExtra("vo", mPatientVo);
                startActivity(monitorIntent);
                break;
            default:
                break;
        }
    }

}
