/*
 * Lists inspection reports for the patient passed in the "family" extra, across two tabs each
 * backed by an InspectFragment. The fragments share that patient and are told apart only by
 * "source": 1 for the left outpatient tab, 2 for the right inpatient tab.
 */
package com.dallavan.hospital.jinshan.activity.app.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseViewPaperActivity;
import com.dallavan.hospital.jinshan.fragment.report.InspectFragment;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 检验报告
 *
 */
public class ReportInspectActivity extends BaseViewPaperActivity {

	private TitleActionBar actionBar;

	private FamilyVo family;

	@Override
	protected void findView() {
		actionBar = (TitleActionBar) findViewById(R.id.actionBar);
		actionBar.setTitle("检验报告");
		// Tabs can be built straight away because family was set from the intent before findView
		// runs.
		findTabView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_inspect);
		// Must be read before findView(), since tab creation passes this patient to both
		// fragments.
		family = (FamilyVo) getIntent().getSerializableExtra("family");
		findView();
		setClick();
	}

	@Override
	protected void setClick() {
		actionBar.setBackAction(v->back());
		// Wiring tab clicks relies on findTabView having run first in findView.
		setTabClick();
	}

	/**
	 * Intentionally empty; no patient picker is used on this screen.
	 */
	@Override
	protected void onPatientChosen() {

	}

	@Override
	protected Fragment setLeftFragment() {
		InspectFragment leftFragment = new InspectFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("family", family);
		// The left fragment gets source 1 to match its tab label; the right one gets 2.
		bundle.putInt("source", 1);
		leftFragment.setArguments(bundle);
		return leftFragment;
	}

	@Override
	protected Fragment setRightFragment() {
		InspectFragment rightFragment = new InspectFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("family", family);
		bundle.putInt("source", 2);
		rightFragment.setArguments(bundle);
		return rightFragment;
	}

	@Override
	protected String setLeftTabText() {
		return "门诊";
	}

	@Override
	protected String setRightTabText() {
		return "住院";
	}

}
