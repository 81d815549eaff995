/*
 * Shows one family member's blood-pressure readings. A background task posts the member's idcard
 * and monitor type to the same curve endpoint used for blood sugar. A successful result fills a
 * summary of the latest systolic/diastolic pair and the target values, and draws a chart with
 * three lines: sbp, dbp and bpm. The range buttons redraw the chart for 1, 7, 14 or 30 days from
 * the held result without a new request. A load starts on every resume and on each EventBus
 * MonDataVo or MonTarget event; registration happens once, on first visibility, and is undone in
 * onDestroy.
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
import android.widget.RadioGroup;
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
import com.dallavan.hospital.jinshan.view.monitor.ArcView;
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
 * 血压章节
 */

public class XYFragment  extends OldBaseFragment {

	// 最新血压时间
	private TextView tvLastTime;
	private TextView tvLastPressure;
	private TextView tvContractionRange;
	private TextView tvRelaxationRange;
	private ImageView btnSetting;

	private SegmentedGroup rangeGroup;

	private LineChart chart;

	/**
	 * dateTimeFormat is for the latest reading, timeFormat for 1-day labels, and dateFormat for
	 * the longer periods.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");

	/**
	 * Only this most recent load is cancelled in onDestroy.
	 */
	private CurveLoadTask loadTask;

	// 曲线所有数据
	private MonAllVo curveData;
	// 个人血压目标
	private MonTarget target;

	private FamilyVo familyVo;

	/**
	 * Comes from the "monitorType" argument and is sent unchanged with every load.
	 */
	private int monitorType;

	private ArcView arcView;

	/**
	 * 查找页面控件
	 */
	void findView() {
		// fragment_xy uses ids named like the sugar layout's (mon_xt_time, mon_last_sugar,
		// mon_sugar_chart); here they are looked up in this fragment's own view.
		tvLastTime = (TextView) contentView.findViewById(R.id.mon_xt_time);
		tvLastPressure = (TextView) contentView.findViewById(R.id.mon_last_sugar);
		tvContractionRange = (TextView) contentView.findViewById(R.id.mon_xy_range_before);
		tvRelaxationRange = (TextView) contentView.findViewById(R.id.mon_xy_range_after);
		btnSetting = (ImageView) contentView.findViewById(R.id.mon_target_set);
		rangeGroup = (SegmentedGroup) contentView.findViewById(R.id.mon_xt_range_group);
		arcView = (ArcView) contentView.findViewById(R.id.arc);

		rangeGroup.setTintColor(getActivity().getResources().getColor(R.color.main));

		chart = (LineChart) contentView.findViewById(R.id.mon_sugar_chart);
		// The chart is configured once here; drawCurve swaps in new data each time.
		initChart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The load task dereferences familyVo.idcard, so the arguments must include "vo"; without
		// a bundle, monitorType stays 0 and familyVo stays null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			monitorType = bundle.getInt("monitorType");
			familyVo = (FamilyVo) bundle.getSerializable("vo");
		}

		// Views must exist before bindListeners attaches listeners to rangeGroup and btnSetting.
		findView();
		bindListeners();
		// The pager marks the first tab visible before the fragment is created (OldBaseFragment
		// skips that hint), so a fragment shown from the start registers here.
		if (getUserVisibleHint()) onUserVisible();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_xy, container, false);
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(loadTask);
		// EVENTBUS
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Selecting the 1-day button matches the load below, which always draws day_1. The
		// listener skips the change while no data has been loaded.
		rangeGroup.check(R.id.range_1_btn);
		// Loads again on every resume so the summary and chart reflect server data each time the
		// fragment returns.
		loadTask = new CurveLoadTask();
		loadTask.execute();
	}

	/**
	 * 汇总信息显示
	 */
	private void showSummary() {
		// Only called after a successful load, so curveData is non-null.
		MonBaseDataVo lastData = curveData.last;
		if (lastData != null) {
			tvLastTime.setText(dateTimeFormat.format(new Date(lastData.createdate)));
			// Shown as systolic over diastolic: sbp 120 and dbp 80 give "120/80".
			tvLastPressure.setText(lastData.jsondata().sbp + "/" + lastData.jsondata().dbp);
			arcView.setAngle(lastData.jsondata().sbp, lastData.jsondata().dbp);
		} else {
			// With no latest reading, arcView gets 0 and 0, while the time and value texts keep
			// their earlier content.
			arcView.setAngle(0, 0);
		}
		// Targets are single values, not ranges: target.sbp and target.dbp are shown on their own,
		// each with mmHg.
		if (target != null) {
			tvContractionRange.setText("收缩压  " + String.valueOf(target.sbp) + " mmHg");
			tvRelaxationRange.setText("舒张压  " + String.valueOf(target.dbp) + " mmHg");
		}
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		// Redraws from the held curveData only. This fragment keeps no current list because it has
		// no type filter.
		rangeGroup.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) (group, checkedId) -> {
			if (curveData == null) return;
			switch (checkedId) {
			case R.id.range_1_btn:
				// 1日
				drawCurve(curveData.day_1, timeFormat);
				break;
			case R.id.range_7_btn:
				// 7日
				drawCurve(curveData.day_7, dateFormat);
				break;
			case R.id.range_14_btn:
				// 14日
				drawCurve(curveData.day_14, dateFormat);
				break;
			case R.id.range_30_btn:
				// 30日
				drawCurve(curveData.day_30, dateFormat);
				break;
			}
		});

		btnSetting.setOnClickListener(view -> {
            // The settings screen opens only once a target has come back from the server, and it
            // receives the target and the member.
            if (target != null) {
                Intent intent = new Intent(context, MonitorSettingActivity.class);
                intent.putExtra("target", target);
                intent.putExtra("vo", familyVo);
                startActivity(intent);
            }
        });
	}

	/**
	 * 仅在首次可见时注册EventBus
	 */
	@Override
	public void onUserVisible(){
		// isLoaded is inherited and never reset here, so registration happens at most once;
		// EventBus rejects a second registration of the same subscriber.
		if (isLoaded) return;

		// EVENTBUS
		EventBus.getDefault().register(this);

		isLoaded = true;
	}

	@Override
	public void onUserInvisible() {

	}

	/**
	 * 新增记录(MonitorAddActivity)或保存目标(MonitorSettingActivity)后，从服务器刷新曲线
	 */
	@Subscribe
	public void onEvent(MonDataVo added) {
		// Starting another load leaves any earlier one running; only the newest can be cancelled
		// in onDestroy.
		loadTask = new CurveLoadTask();
		loadTask.execute();
	}

	@Subscribe
	public void onEvent(MonTarget saved) {
		loadTask = new CurveLoadTask();
		loadTask.execute();
	}

	/**
	 * 初始化ChartView
	 */
	void initChart() {
		chart.setDrawUnitsInChart(true);
		// The y axis may start above zero, so it can fit around the pressure readings.
		chart.setStartAtZero(false);
		chart.setDrawYValues(false);
		chart.setDrawBorder(true);
		chart.setBorderPositions(new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.LEFT, BarLineChartBase.BorderPosition.BOTTOM});

		XLabels xLabels = chart.getXLabels();
		xLabels.setCenterXLabelText(false);//设置是否居中显示
		xLabels.setPosition(XLabels.XLabelPosition.BOTTOM); //设置显示在底部

		// 不显示数值描述
		chart.setDescription("");
		// 没有数据的时候提示文本
		chart.setNoDataTextDescription("无血压数据，请添加");
		// 没有数据的时候提示图标
		chart.setNoDataText("");
		// 设置选中最近的值
		chart.setHighlightEnabled(true);

		// 设置触摸
		chart.setTouchEnabled(true);

		// 设置可拖拽显示更多数据
		chart.setDragEnabled(true);
		// 设置可缩放
		chart.setScaleEnabled(true);

		chart.setPinchZoom(true);

		chart.setHighlightIndicatorEnabled(false);

		chart.animateX(2000);

	}

	/**
	 * 绘制曲线
	 *
	 * dataList 数据列表 format 横轴日期格式
	 */
	private void drawCurve(ArrayList<MonBaseDataVo> dataList, SimpleDateFormat format) {
		// A null or empty period clears the chart, so the no-data text can show.
		if (dataList == null || dataList.size() == 0) {
			chart.clear();
			return;
		}
		chart.clear();

		ArrayList<String> xValues = new ArrayList<>();
		ArrayList<Entry> sbpValues = new ArrayList<>();
		ArrayList<Entry> dbpValues = new ArrayList<>();
		ArrayList<Entry> hrValues = new ArrayList<>();
		// Each reading adds one point to all three sets at the same index i; two readings give
		// indexes 0 and 1 in every set, with two x labels.
		for (int i = 0; i < dataList.size(); i++) {
			MonBaseDataVo vo = dataList.get(i);
			xValues.add(format.format(new java.util.Date(vo.adddate)));
			sbpValues.add(new Entry(vo.jsondata().sbp, i));
			dbpValues.add(new Entry(vo.jsondata().dbp, i));
			// bpm feeds the third line, labelled as heart rate.
			hrValues.add(new Entry(vo.jsondata().bpm, i));
		}
		LineDataSet sbpSet = new LineDataSet(sbpValues, "收缩压");
		sbpSet.setColor(Color.parseColor("#36bf84"));
		sbpSet.setCircleColor(Color.parseColor("#36bf84"));
		sbpSet.setLineWidth(1f);
		sbpSet.setCircleSize(2f);
		sbpSet.setFillAlpha(65);
		sbpSet.setFillColor(Color.BLACK);

		LineDataSet dbpSet = new LineDataSet(dbpValues, "舒张压");
		dbpSet.setColor(Color.parseColor("#4dd0c8"));
		dbpSet.setCircleColor(Color.parseColor("#4dd0c8"));
		dbpSet.setLineWidth(1f);
		dbpSet.setCircleSize(2f);
		dbpSet.setFillAlpha(65);
		dbpSet.setFillColor(Color.BLACK);

		LineDataSet hrSet = new LineDataSet(hrValues, "心率");
		hrSet.setColor(Color.parseColor("#9dcb00"));
		hrSet.setCircleColor(Color.parseColor("#9dcb00"));
		hrSet.setLineWidth(1f);
		hrSet.setCircleSize(2f);
		hrSet.setFillAlpha(65);
		hrSet.setFillColor(Color.BLACK);

		ArrayList<LineDataSet> dataSets = new ArrayList<>();
		dataSets.add(sbpSet);
		dataSets.add(dbpSet);
		dataSets.add(hrSet);

		LineData data = new LineData(xValues, dataSets);
		chart.setData(data);

		// Re-runs the 2000 ms x-axis animation for each new data set.
		chart.animateX(2000);
		chart.invalidate();

	}

	/**
	 * Function: 血压数据加载
	 */
	private class CurveLoadTask extends AsyncTask<Void, Void, ResultModel<MonAllVo>> {

		@Override
		protected ResultModel<MonAllVo> doInBackground(Void... params) {

			// Runs off the main thread; the parsed response is handed to onPostExecute on the main
			// thread.
			return ApiClient.getInstance().postForObject(MonAllVo.class, "auth/healthmonitor/curve",
					new BsoftNameValuePair("idcard", familyVo.idcard),
					new BsoftNameValuePair("monitortype", String.valueOf(monitorType)));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResultModel<MonAllVo> result) {
			super.onPostExecute(result);
			if (result != null) {
				// curveData is replaced only on success with data. Success with empty data just
				// shows a toast, and other statuses show the result's own message.
				if (result.statue == Statue.SUCCESS && result.data != null) {
					curveData = result.data;
					// When the response has no target, the previous one is kept for the labels and
					// the settings button.
					if (curveData.mytarget != null) {
						target = curveData.mytarget;
					}
					// showSummary relies on curveData being assigned just above. The chart that
					// follows always shows day_1, matching the button selected in onResume.
					showSummary();
					// 查询成功
					drawCurve(curveData.day_1, timeFormat);
				} else if (result.statue == Statue.SUCCESS) {
					Toast.makeText(context, "数据为空", Toast.LENGTH_SHORT).show();
				} else {
					result.showToast(context);
				}
			} else {
				// A null result means the request produced no response and is reported as a failed
				// load.
				Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
