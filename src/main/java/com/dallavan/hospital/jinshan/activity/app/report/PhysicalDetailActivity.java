/*
 * Shows one physical examination report as two tabs, a detail page and a review page. onCreate
 * takes the report number and the family member from the intent. refresh() then starts
 * PhysicalDetailLoadTask, which posts the hospital code and that number to the server. The tabs
 * are built only after a non-null report comes back, because both tab fragments receive that
 * report in their arguments.
 */
package com.dallavan.hospital.jinshan.activity.app.report;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseViewPaperActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.report.PhysicalDetailFragment;
import com.dallavan.hospital.jinshan.fragment.report.PhysicalReviewFragment;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.report.PhysicalVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class PhysicalDetailActivity extends BaseViewPaperActivity {
	private TitleActionBar actionBar;

	/**
	 * Null until PhysicalDetailLoadTask succeeds; both fragment factories below copy this
	 * reference into their arguments.
	 */
	private PhysicalVo physical;

	/**
	 * Newest load task, kept so onDestroy can cancel it; each refresh() overwrites it.
	 */
	private PhysicalDetailLoadTask loadTask;

	/**
	 * Key of the report to load, taken from the "physicalNo" extra that ReportPhysicalActivity
	 * fills with the row's examinNo.
	 */
	private String physicalNo;
	private HospVo hospital;

	private void refresh() {
		loadTask = new PhysicalDetailLoadTask();
		loadTask.execute();
	}

	@Override
	protected void findView() {
		actionBar = (TitleActionBar) findViewById(R.id.actionBar);
		actionBar.setTitle("体检报告");
		mViewHelper = new LoadViewHelper(findViewById(R.id.lay_content));
		// Tapping the area managed by the loading helper reruns the whole load, so a failed or
		// empty fetch can be retried.
		mViewHelper.setOnClickListener(v->refresh());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_physical_detail);
		// Both extras must be read before refresh() below, since the task sends physicalNo and the
		// fragments carry the patient.
		physicalNo = getIntent().getStringExtra("physicalNo");
		mPatientVo = (FamilyVo) getIntent().getSerializableExtra("family");
		// The hospital comes from the application, not the intent; its code goes into every query.
		hospital = mApplication.getHospital();
		findView();
		setClick();
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the pending load when the screen goes away.
		AsyncTaskUtil.cancelTask(loadTask);
	}

	@Override
	protected void setClick() {
		actionBar.setBackAction(v->back());
	}

	/**
	 * Left empty because the patient is fixed by the intent and this screen offers no picker.
	 */
	@Override
	protected void onPatientChosen() {

	}

	@Override
	protected Fragment setLeftFragment() {
		PhysicalDetailFragment leftFragment = new PhysicalDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("physical", physical);
		bundle.putSerializable("family", mPatientVo);
		leftFragment.setArguments(bundle);
		return leftFragment;
	}

	@Override
	protected Fragment setRightFragment() {
		PhysicalReviewFragment rightFragment = new PhysicalReviewFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("physical", physical);
		bundle.putSerializable("family", mPatientVo);
		rightFragment.setArguments(bundle);
		return rightFragment;
	}

	@Override
	protected String setLeftTabText() {
		return "体检详情";
	}

	@Override
	protected String setRightTabText() {
		return "体检综述";
	}
	private class PhysicalDetailLoadTask extends AsyncTask<Void, Void, ResultModel<PhysicalVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<PhysicalVo> doInBackground(Void... params) {
			// Runs off the main thread; the report number travels in the "Nodata" field together
			// with a constant "NoType" value.
			return ApiClient.getInstance().postForObject(PhysicalVo.class,
					"auth/pop/physicalExaminationExaminReportQuery",
					new BsoftNameValuePair("hospitalCode", hospital.code),
					new BsoftNameValuePair("Nodata", physicalNo),
					new BsoftNameValuePair("NoType", "2"));
		}

		@Override
		protected void onPostExecute(ResultModel<PhysicalVo> result) {
			super.onPostExecute(result);
			// A null result shows the empty view rather than the error view; only a non-success
			// status counts as an error.
			if (result != null) {
				if (result.statue == Statue.SUCCESS) {
					if(result.data!=null){
						mViewHelper.restore();
						physical = result.data;
						// The tab views are set up only here, after physical is assigned, because
						// the fragment factories pack physical into their arguments and it is null
						// before this point.
						findTabView();
						setTabClick();
					}else{
						showEmptyView();
					}
				}else{
					showErrorView();
				}
			}else{
				showEmptyView();
			}
		}
	}
}
