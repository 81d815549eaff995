/*
 * Home screen for report lookup: it shows the current family member and opens one of three report
 * screens for them. The member starts as the application's current family and can be changed
 * through the patient picker. Whatever mPatientVo holds when an entry is tapped is passed on as
 * the "family" extra, which each report screen reads back.
 */
package com.dallavan.hospital.jinshan.activity.app.report;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BasePatientActivity;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 报告查询主界面
 */
public class ReportActivity extends BasePatientActivity {
	private TitleActionBar actionBar;

	private LinearLayout patientLayout;

	private TextView patientNameText;

	private RelativeLayout inspectEntry;
	private RelativeLayout checkEntry;
	private RelativeLayout physicalEntry;

	@Override
	protected void findView() {
		actionBar = (TitleActionBar) findViewById(R.id.actionBar);
		patientLayout = (LinearLayout) findViewById(R.id.lay_patient);
		patientNameText = (TextView) findViewById(R.id.txt_patient_name);
		inspectEntry = (RelativeLayout) findViewById(R.id.rl_inspect_check_report);
		checkEntry = (RelativeLayout) findViewById(R.id.rl_exam_report);
		physicalEntry = (RelativeLayout) findViewById(R.id.rl_physical_examination_report);

		actionBar.setTitle("报告查询");

		// Seeds the patient from the application; the next line dereferences it, so this assumes
		// the application already holds a family.
		mPatientVo = mApplication.getFamily();

		patientNameText.setText(mPatientVo.name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_home);
		checkInfo();
		findView();
		setClick();
	}

	@Override
	protected void onPatientChosen() {
		// Only the label needs refreshing on a new choice, because the entry listeners read
		// mPatientVo when tapped, not when created.
		patientNameText.setText(mPatientVo.name);
	}

	@Override
	protected void setClick() {
		actionBar.setBackAction(v->back());

		patientLayout.setOnClickListener(v->choosePatient());

		// The three entries differ only in their target screen; each hands over the current
		// patient under "family".
		inspectEntry.setOnClickListener(v->{
			Intent intent = new Intent(mBaseContext, ReportInspectActivity.class);
			intent.putExtra("family", mPatientVo);
			startActivity(intent);
		});

		checkEntry.setOnClickListener(v->{
			Intent intent = new Intent(mBaseContext, ReportCheckActivity.class);
			intent.putExtra("family", mPatientVo);
			startActivity(intent);
		});

		physicalEntry.setOnClickListener(v->{
			Intent intent = new Intent(mBaseContext, ReportPhysicalActivity.class);
			intent.putExtra("family", mPatientVo);
			startActivity(intent);
		});
	}

}
