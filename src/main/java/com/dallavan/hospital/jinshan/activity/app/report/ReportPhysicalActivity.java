/*
 * Lists a patient's physical examination reports and opens PhysicalDetailActivity for the one
 * tapped. refresh() runs PhysicalListLoadTask, which posts the hospital code, the patient's ID
 * card number and a date window to the server. The task then fills PhysicalListAdapter or switches
 * to the empty or error view. Each row passes its examinNo on as "physicalNo", the key the detail
 * screen loads by.
 */
package com.dallavan.hospital.jinshan.activity.app.report;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.report.PhysicalListVo;
import com.dallavan.hospital.jinshan.util.DateStringUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

public class ReportPhysicalActivity extends BaseListActivity {
	private TitleActionBar actionBar;

	/**
	 * Holds the rows shown; isEmpty() is judged from its count.
	 */
	private PhysicalListAdapter adapter;

	/**
	 * Newest load task, cancelled in onDestroy.
	 */
	private PhysicalListLoadTask loadTask;

	/**
	 * Bounds of the query window as strings from DateStringUtil; they are set once in findView, so
	 * every refresh asks for the same window.
	 */
	private String startDate;
	private String endDate;
	private HospVo hospital;

	@Override
	protected void findView() {
		actionBar = (TitleActionBar) findViewById(R.id.actionBar);
		startDate = DateStringUtil.getDateBeforeYears(1);
		endDate = DateStringUtil.getCurrentDate();
		actionBar.setTitle("体检报告");
        // Hides the soft keyboard before leaving for the advanced query screen.
        actionBar.setTextAction("高级查询", v -> {
            hideSoftInput();
            Intent intent = new Intent(this, AdvancedReportPhysicalActivity
                    .class);
            startActivity(intent);
        });
		adapter = new PhysicalListAdapter(mBaseContext, R.layout
                .card_item_report_physical);
		// The adapter must exist before initListView binds it and before refresh(), whose task
		// fills it.
		initListView(adapter);
	}

	@Override
	protected boolean isEmpty() {
		// Emptiness is the adapter's item count, so it reflects whatever data the adapter
		// currently holds.
		return adapter.getCount() == 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_physical);
		// The patient must be read before refresh(), because the task sends its idcard.
		mPatientVo = (FamilyVo) getIntent().getSerializableExtra("family");
		hospital = mApplication.getHospital();
		findView();
		setClick();
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(loadTask);
	}

	@Override
	protected void refresh() {
		// Each call starts a fresh task, because an AsyncTask instance can run only once.
		loadTask = new PhysicalListLoadTask();
		loadTask.execute();
	}

	@Override
	protected void setClick() {
		actionBar.setBackAction(v->back());
	}

	private class PhysicalListAdapter extends BaseListAdapter<PhysicalListVo> {

		PhysicalListAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void bindView(int position, View convertView, ViewGroup parent) {
			TextView timeText = (TextView) ViewHolder.findView(convertView, R.id.txt_time);
			TextView hospitalNameText = (TextView) ViewHolder.findView(convertView, R.id.txt_hospital_name);
			TextView testNameText = (TextView) ViewHolder.findView(convertView, R.id.txt_test_name);
			ImageView arrowImage = (ImageView) ViewHolder.findView(convertView, R.id.img_arrow);

			final PhysicalListVo physical = getItem(position);

			timeText.setText(physical.examinDate);
			hospitalNameText.setText("");
			testNameText.setText("体检姓名：" + physical.examinName);

			// The last row gets arrow_bottom and every other row gets arrow_right03; with three
			// items, only position 2 takes arrow_bottom.
			if (position == getCount() - 1) {
				arrowImage.setImageResource(R.drawable.arrow_bottom);
			} else
				arrowImage.setImageResource(R.drawable.arrow_right03);
			// The listener is reset on each bind, so a recycled row opens the item it shows now;
			// physical is captured per bind.
			convertView.setOnClickListener(v -> {
                Intent intent = new Intent(mBaseContext, PhysicalDetailActivity.class);
                intent.putExtra("family", mPatientVo);
                // This becomes the key PhysicalDetailActivity sends to the server as "Nodata".
                intent.putExtra("physicalNo", physical.examinNo);
                startActivity(intent);
            });
		}
	}

	private class PhysicalListLoadTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<PhysicalListVo>>> {

		@Override
		protected ResultModel<ArrayList<PhysicalListVo>> doInBackground(
				Void... params) {
			// The ID card number is sent as patientNo, and the window fields as examinDateStart
			// and examinDateEnd.
			return ApiClient.getInstance().postForList(PhysicalListVo.class,
					"auth/pop/physicalExaminationExaminListByIdcard",
					new BsoftNameValuePair("hospitalCode", hospital.code),
					new BsoftNameValuePair("patientNo", mPatientVo.idcard),
					new BsoftNameValuePair("examinDateStart", startDate),
					new BsoftNameValuePair("examinDateEnd", endDate));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected void onPostExecute(
				ResultModel<ArrayList<PhysicalListVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == Statue.SUCCESS) {
					// A success with a null or empty list shows the empty view, as does a null
					// result; a non-success status shows the error view.
					if (result.list != null && result.list.size() > 0) {
						mViewHelper.restore();
						adapter.setData(result.list);
					} else
						showEmptyView();
				} else
					showErrorView();
			} else {
				showEmptyView();
			}
			// Runs after every branch, so the frame's refreshing state always ends whatever the
			// outcome.
			mFrameLayout.refreshComplete();
		}
	}
}
