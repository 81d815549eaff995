/*
 * Shows one person's step-count monitoring as a summary (time and steps of the last record, the
 * step target and a SportView gauge) above a line chart that can switch between 7, 30 and 365
 * days. CurveLoadTask posts the person's idcard and monitorType to "auth/healthmonitor/curve". Its
 * result is cached in monAllVo and monTarget, and then drives refreshSummary and drawChart. A
 * reload runs on every onResume and on each MonDataVo or MonTarget EventBus event. The segmented
 * control only redraws from the cached result. The arguments must be read in onActivityCreated
 * before any load, because doInBackground reads family.
 */
package com.dallavan.hospital.jinshan.fragment.monitor;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorSettingActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.base.OldBaseFragment;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.monitor.MonAllVo;
import com.dallavan.hospital.jinshan.model.monitor.MonBaseDataVo;
import com.dallavan.hospital.jinshan.model.monitor.MonDataVo;
import com.dallavan.hospital.jinshan.model.monitor.MonTarget;
import com.dallavan.hospital.jinshan.view.monitor.SportView;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 运动fragment
 */
public class YDFragment extends OldBaseFragment {

	/**
	 * Read from the "monitorType" argument and sent as the monitortype request parameter; it stays
	 * 0 when there are no arguments.
	 */
	private int monitorType;

	private TextView tvDate;

	private TextView tvStep;

	private TextView tvTarget;
	
	private SportView sportView;

	private ImageView ivSetting;

	private SegmentedGroup segmentedGroup;

	private LineChart lineChart;

	/**
	 * Formats the summary time of the last record, while dayFormat formats the chart's x-axis
	 * labels as month-day.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");

	/**
	 * Latest successful server result; it is null until the first load succeeds, and the segment
	 * listener does nothing until then.
	 */
	private MonAllVo monAllVo;

	/**
	 * Replaced only when a result carries a non-null mytarget, so a response without a target
	 * keeps the previous one.
	 */
	private MonTarget monTarget;

	/**
	 * Holds only the most recently started load; each new load overwrites the reference, so
	 * onDestroy cancels just that one.
	 */
	private CurveLoadTask curveTask;

	private FamilyVo family;

	/**
	 * Needs contentView from onCreateView. setupChart runs last because it configures the
	 * lineChart found just before it.
	 */
	void findView() {
		tvDate = (TextView) contentView.findViewById(R.id.tv_date);
		tvStep = (TextView) contentView.findViewById(R.id.tv_step);
		tvTarget = (TextView) contentView.findViewById(R.id.tv_target);
		ivSetting = (ImageView) contentView.findViewById(R.id.iv_setting);
		segmentedGroup = (SegmentedGroup) contentView.findViewById(R.id.segmentedGroup);
		sportView = (SportView) contentView.findViewById(R.id.sportView);
		segmentedGroup.setTintColor(getActivity().getResources().getColor(R.color.main));
		lineChart = (LineChart) contentView.findViewById(R.id.lineChart);

		setupChart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments carry the monitor type and the family member under "vo"; family is passed on
		// to the settings screen and its idcard is sent with each load.
		Bundle args = getArguments();
		if (args != null) {
			monitorType = args.getInt("monitorType");
			family = (FamilyVo) args.getSerializable("vo");
		}
		// Views must be found before bindListeners attaches listeners to them.
		this.findView();

		this.bindListeners();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fmt_yd, container, false);
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the latest load through AsyncTaskUtil and stops EventBus delivery to this
		// fragment.
		AsyncTaskUtil.cancelTask(curveTask);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		//		此处默认选中7日
		segmentedGroup.check(R.id.btn_7);
		// Each resume starts a fresh load. The check above fires the segment listener first, which
		// redraws the 7-day chart from any cached data.
		curveTask = new CurveLoadTask();
		curveTask.execute();

	}

	/**
	 * Falls back to a zero gauge when there is no last record, and uses a target of 0 when none is
	 * known. Example: last step 4200 and target 8000 give tvStep "4200", sportView.setValue(4200,
	 * 8000) and the text "我的目标 8000 步". Without a last record, tvDate and tvStep keep their
	 * earlier text.
	 */
	private void refreshSummary() {
		MonBaseDataVo vo = monAllVo.last;
		if (vo != null) {
			tvDate.setText(dateTimeFormat.format(new Date(vo.createdate)));
			tvStep.setText(String.valueOf(vo.jsondata().step));

			sportView.setValue(vo.jsondata().step, monTarget != null ? monTarget.step : 0);
		}
		else {
			sportView.setValue(0, monTarget!=null?monTarget.step:0);
		}
		if (monTarget != null) {
			tvTarget.setText("我的目标 " + String.valueOf(monTarget.step) + " 步");
		}
	}

	@Override
	public void onUserInvisible() {
	}

	private void bindListeners() {

		// Every range uses dayFormat for labels. Switching segments never reloads; it only redraws
		// the cached series.
		segmentedGroup.setOnCheckedChangeListener((group, checkedId) -> {

			if (monAllVo == null) {
				return;
			}
			switch (checkedId) {
			case R.id.btn_7:
				drawChart(monAllVo.day_7, dayFormat);
				break;
			case R.id.btn_30:

				drawChart(monAllVo.day_30, dayFormat);
				break;
			case R.id.btn_365:
				drawChart(monAllVo.day_365, dayFormat);

				break;
			}
		});

		ivSetting.setOnClickListener(v -> {
			// Settings open only once a target has been loaded; both the target and family are
			// handed to MonitorSettingActivity.
			if (monTarget != null) {
				Intent intent = new Intent(context, MonitorSettingActivity.class);
				intent.putExtra("target", monTarget);
				intent.putExtra("vo", family);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onUserVisible() {
		// isLoaded makes EventBus registration happen only on the first visible call, so later
		// visibility changes do not register twice.
		if (isLoaded){
			return;
		}
		EventBus.getDefault().register(this);
		isLoaded = true;
	}

	/**
	 * 新增记录(MonitorAddActivity)或保存目标(MonitorSettingActivity)后，从服务器刷新曲线
	 */
	@Subscribe
	public void onEvent(MonDataVo added) {
		// A new record triggers a full reload of summary and chart.
		curveTask = new CurveLoadTask();
		curveTask.execute();
	}

	@Subscribe
	public void onEvent(MonTarget saved) {
		// A saved target also reloads, so the gauge and target text pick up the new value.
		curveTask = new CurveLoadTask();
		curveTask.execute();
	}

	private class CurveLoadTask extends AsyncTask<Void, Void, ResultModel<MonAllVo>> {

		@Override
		protected ResultModel<MonAllVo> doInBackground(Void... unuse) {
			// Runs on the background thread and returns the server's ResultModel for onPostExecute
			// to inspect.
			return ApiClient.getInstance().postForObject(MonAllVo.class, "auth/healthmonitor/curve",
					new BsoftNameValuePair("idcard", family.idcard),
					new BsoftNameValuePair("monitortype", String.valueOf(monitorType)));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(ResultModel<MonAllVo> result) {
			super.onPostExecute(result);
			// There are four outcomes: null shows "加载失败", a non-success status shows the result's
			// own toast, success with null data shows "数据为空", and otherwise the cache and views
			// are updated.
			if (result != null) {
				if (result.statue == Statue.SUCCESS) {
					if (result.data != null) {

						monAllVo = result.data;
						if (monAllVo.mytarget != null) {
							monTarget = monAllVo.mytarget;
						}
						refreshSummary();
						// Always draws the 7-day series, whichever segment is checked at that
						// moment.
						drawChart(monAllVo.day_7, dayFormat);

					}
					else {
						Toast.makeText(context, "数据为空", Toast.LENGTH_SHORT).show();
					}
				}
				else {
					result.showToast(context);
				}

			}
			else {
				Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * One-time chart setup: an unforced y-axis origin, left and bottom borders, bottom x labels,
	 * touch, drag and pinch zoom, and a 2000 ms x animation.
	 */
	void setupChart() {

		lineChart.setDrawUnitsInChart(true);

		lineChart.setStartAtZero(false);

		lineChart.setDrawYValues(false);

		lineChart.setDrawBorder(true);

		lineChart.setBorderPositions(
				new BarLineChartBase.BorderPosition[] { BarLineChartBase.BorderPosition.LEFT,
						BarLineChartBase.BorderPosition.BOTTOM });
		XLabels xLabels = lineChart.getXLabels();
		xLabels.setCenterXLabelText(false);
		xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);

		lineChart.setDescription("");
		// This text is shown when the chart has no data, for example after drawChart clears it for
		// an empty range.
		lineChart.setNoDataTextDescription("无运动数据，请添加");
		lineChart.setNoDataText("");

		lineChart.setHighlightEnabled(true);

		lineChart.setTouchEnabled(true);

		lineChart.setDragEnabled(true);
		lineChart.setScaleEnabled(true);
		lineChart.setPinchZoom(true);

		lineChart.setHighlightIndicatorEnabled(false);
		lineChart.animateX(2000);
	}

	private void drawChart(ArrayList<MonBaseDataVo> list, SimpleDateFormat dateFormat) {

		// A null or empty series clears the chart so the previous range's line does not stay on
		// screen.
		if (list == null || list.size() == 0) {
			lineChart.clear();
			return;
		}

		lineChart.clear();

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		// The x index i pairs each label with its entry. Example: three records give labels from
		// adddate as "MM-dd" and entries (step,0), (step,1) and (step,2).
		for (int i = 0; i < list.size(); i++) {
			MonBaseDataVo vo = list.get(i);
			// Written fully qualified because java.sql.Date is imported; both take epoch
			// milliseconds.
			xVals.add(dateFormat.format(new java.util.Date(vo.adddate)));
			yVals.add(new Entry(vo.jsondata().step, i));
		}

		LineDataSet stepSet = new LineDataSet(yVals, "步数");
		stepSet.setColor(Color.parseColor("#fda73f"));
		stepSet.setCircleColor(Color.parseColor("#fda73f"));
		stepSet.setLineWidth(1f);
		stepSet.setCircleSize(2f);
		stepSet.setFillAlpha(65);
		stepSet.setFillColor(Color.BLACK);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(stepSet);

		LineData data = new LineData(xVals, dataSets);

		// set data
		lineChart.setData(data);

		// The animation is restarted on every redraw, then invalidate repaints the chart with the
		// new data.
		lineChart.animateX(2000);
		lineChart.invalidate();
	}
}
