/*
 * Shows one family member's blood-sugar readings. A background task posts the member's idcard and
 * monitor type to the curve endpoint. A successful result fills a summary of the latest reading
 * and the target ranges, and draws a line chart for the chosen period. The range buttons and a
 * type-filter picker redraw the chart from the held result without a new request, and currentList
 * and currentFormat remember which period is on screen. A load starts on every resume and on each
 * EventBus MonDataVo or MonTarget event; registration happens once, on first visibility, and is
 * undone in onDestroy.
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
import com.dallavan.hospital.jinshan.view.monitor.SugarView;
import com.dallavan.hospital.jinshan.view.monitor.ListPickerDialog;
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
 * 血糖章节
 */

public class XTFragment  extends OldBaseFragment {

	// 最新血糖时间
	private TextView tvLastTime;
	private TextView tvLastSugar;
	private TextView tvBeforeMealRange;
	private TextView tvAfterMealRange;
	private TextView tvSugarFilter;
	private ImageView btnSetting;

	private SegmentedGroup rangeGroup;

	private LineChart chart;

	/**
	 * Each format has its own use: dateTimeFormat for the latest reading, timeFormat for 1-day
	 * chart labels, and dateFormat for the 7, 14 and 30 day labels.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
	/**
	 * Set together with currentList whenever a period is drawn, so the filter picker can redraw
	 * the same period; null until the first draw.
	 */
	private SimpleDateFormat currentFormat;

	/**
	 * Holds the most recently started load, which is the one onDestroy cancels; each new load
	 * replaces the reference.
	 */
	private CurveLoadTask loadTask;

	// 曲线所有数据
	private MonAllVo curveData;
	// 个人血糖目标
	private MonTarget target;

	private FamilyVo familyVo;

	// 当前展示的数据集合
	private ArrayList<MonBaseDataVo> currentList;

	/**
	 * Read from the "monitorType" argument and sent unchanged as the monitortype request
	 * parameter.
	 */
	private int monitorType;

	private ListPickerDialog picker;

	// 血糖类型过滤，-1 表示不过滤
	private int sugarTypeFilter = -1;

	private SugarView sugarView;

	/**
	 * 查找页面控件
	 */
	void findView() {
		// contentView is set in onCreateView, which runs before onActivityCreated calls this
		// method.
		tvLastTime = (TextView) contentView.findViewById(R.id.mon_xt_time);
		tvLastSugar = (TextView) contentView.findViewById(R.id.mon_last_sugar);
		tvBeforeMealRange = (TextView) contentView.findViewById(R.id.mon_xt_range_before);
		tvAfterMealRange = (TextView) contentView.findViewById(R.id.mon_xt_range_after);
		tvSugarFilter = (TextView) contentView.findViewById(R.id.mon_sugar_filter);
		btnSetting = (ImageView) contentView.findViewById(R.id.mon_target_set);
		rangeGroup = (SegmentedGroup) contentView.findViewById(R.id.mon_xt_range_group);
		sugarView = (SugarView) contentView.findViewById(R.id.mon_sugar_view);

		rangeGroup.setTintColor(getActivity().getResources().getColor(R.color.main));

		chart = (LineChart) contentView.findViewById(R.id.mon_sugar_chart);
		// The chart's appearance is set once here; drawCurve only replaces its data.
		initChart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The load task reads familyVo.idcard, so the arguments must carry a "vo" entry; with no
		// bundle, monitorType stays 0 and familyVo stays null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			monitorType = bundle.getInt("monitorType");
			familyVo = (FamilyVo) bundle.getSerializable("vo");
		}

		// Views must be found first, because bindListeners attaches listeners to rangeGroup,
		// btnSetting and tvSugarFilter.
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
		contentView = inflater.inflate(R.layout.fragment_xt, container, false);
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
		// Selecting the 1-day button matches the load started below, whose result always draws
		// day_1; while curveData is still null the range listener ignores the change.
		rangeGroup.check(R.id.range_1_btn);
		// A new load runs on every resume, so the curve is refreshed whenever the fragment comes
		// back to the foreground.
		loadTask = new CurveLoadTask();
		loadTask.execute();
	}

	/**
	 * 汇总信息显示
	 */
	private void showSummary() {
		// curveData is non-null here because showSummary is only called after a successful load
		// has set it.
		MonBaseDataVo lastData = curveData.last;
		// With no latest reading, only the gauge is reset to 0; the time and value texts keep
		// whatever they showed before.
		if (lastData != null) {
			tvLastTime.setText(dateTimeFormat.format(new Date(lastData.createdate)));
			tvLastSugar.setText(String.valueOf(lastData.jsondata().sugar));
			sugarView.setValue((float) lastData.jsondata().sugar);
		} else {
			sugarView.setValue(0);
		}
		// Both ranges start at minsugar: with minsugar 4.4, midsugar 7 and maxsugar 10, the
		// before-meal range is 4.4 to 7 and the after-meal range is 4.4 to 10.
		if (target != null) {
			tvBeforeMealRange.setText("餐前 " + String.valueOf(target.minsugar) + "-" + String.valueOf(target.midsugar) + " mmol/L");
			tvAfterMealRange.setText("餐后 " + String.valueOf(target.minsugar) + "-" + String.valueOf(target.maxsugar) + " mmol/L");
		}

	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		// Switching period reads only from the held curveData, so nothing is drawn before the
		// first successful load. Each case stores its list and format so the type filter can later
		// redraw the same period.
		rangeGroup.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) (group, checkedId) -> {
			if (curveData == null) return;
			switch (checkedId) {
			case R.id.range_1_btn:
				// 1日
				currentList = curveData.day_1;
				currentFormat = timeFormat;
				drawCurve(curveData.day_1, timeFormat);
				break;
			case R.id.range_7_btn:
				// 7日
				currentList = curveData.day_7;
				currentFormat = dateFormat;
				drawCurve(curveData.day_7, dateFormat);
				break;
			case R.id.range_14_btn:
				// 14日
				currentList = curveData.day_14;
				currentFormat = dateFormat;
				drawCurve(curveData.day_14, dateFormat);
				break;
			case R.id.range_30_btn:
				// 30日
				currentList = curveData.day_30;
				currentFormat = dateFormat;
				drawCurve(curveData.day_30, dateFormat);
				break;
			}
		});

		btnSetting.setOnClickListener(view -> {
            // Settings open only after a target has arrived from the server. The target and the
            // member are passed on as extras.
            if (target != null) {
                Intent intent = new Intent(context, MonitorSettingActivity.class);
                intent.putExtra("target", target);
                intent.putExtra("vo", familyVo);
                startActivity(intent);
            }
        });

		tvSugarFilter.setOnClickListener(view -> {
            // A new dialog is built on each tap.
            picker = new ListPickerDialog();
            picker.showListDialog(context, MonDataVo.sugarFilterList, position -> {
                // The label text and the filter index both come from the same position in
                // sugarFilterList.
                tvSugarFilter.setText(MonDataVo.sugarFilterList.get(position));
                // Position 0 gives -1, meaning no filter; position n keeps sugartype n - 1, so
                // position 2 keeps readings with sugartype 1.
                sugarTypeFilter = position - 1;
                // If no period has been drawn yet, currentList is null and drawCurve only clears
                // the chart, so the null currentFormat is never used.
                drawCurve(currentList, currentFormat);
            });

        });

	}

	/**
	 * 初始化ChartView
	 */
	void initChart() {
		chart.setDrawUnitsInChart(true);
		// The y axis is not forced to start at zero, so it can fit around the readings.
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
		chart.setNoDataTextDescription("无血糖数据，请添加");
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

		// Animates along the x axis over 2000 ms; drawCurve repeats this for every new data set.
		chart.animateX(2000);

	}

	/**
	 * 仅在首次可见时注册EventBus
	 */
	@Override
	public void onUserVisible(){
		// isLoaded comes from OldBaseFragment and stays true afterwards. Later visibility changes
		// therefore skip registration, which matters because EventBus throws if the same
		// subscriber registers twice.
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
		// Replacing loadTask does not stop an earlier load, and onDestroy then cancels only this
		// latest one.
		loadTask = new CurveLoadTask();
		loadTask.execute();
	}

	@Subscribe
	public void onEvent(MonTarget saved) {
		loadTask = new CurveLoadTask();
		loadTask.execute();
	}

	/**
	 * 绘制曲线
	 *
	 * dataList 数据列表 format 横轴日期格式
	 */
	private void drawCurve(ArrayList<MonBaseDataVo> dataList, SimpleDateFormat format) {
		// Filtering runs before the empty check, so a filter that matches nothing also clears the
		// chart.
		dataList = filterByType(dataList);
		if (dataList == null || dataList.size() == 0) {
			chart.clear();
			return;
		}
		chart.clear();

		ArrayList<String> xValues = new ArrayList<>();
		ArrayList<Entry> yValues = new ArrayList<>();
		// Each point's x index is its list position i, which pairs it with the label at the same
		// position in xValues; three readings give indexes 0, 1 and 2 and three labels.
		for (int i = 0; i < dataList.size(); i++) {
			MonBaseDataVo vo = dataList.get(i);
			// Chart labels come from adddate, while the summary time comes from createdate.
			xValues.add(format.format(new java.util.Date(vo.adddate)));
			yValues.add(new Entry((float) vo.jsondata().sugar, i));
		}
		LineDataSet sugarSet = new LineDataSet(yValues, "血糖");
		sugarSet.setColor(Color.parseColor("#fbc764"));
		sugarSet.setCircleColor(Color.parseColor("#fbc764"));
		sugarSet.setLineWidth(1f);
		sugarSet.setCircleSize(2f);
		sugarSet.setFillAlpha(65);
		sugarSet.setFillColor(Color.BLACK);

		ArrayList<LineDataSet> dataSets = new ArrayList<>();
		dataSets.add(sugarSet);

		LineData data = new LineData(xValues, dataSets);
		chart.setData(data);

		chart.animateX(2000);
		chart.invalidate();

	}

	/**
	 * 按类型过滤数据
	 */
	private ArrayList<MonBaseDataVo> filterByType(ArrayList<MonBaseDataVo> dataList) {
		// Returns null rather than an empty list when there is no input; drawCurve treats the two
		// cases alike.
		if (dataList == null || dataList.size() == 0) {
			return null;
		}
		// With no filter, the caller's own list is returned rather than a copy.
		if (sugarTypeFilter == -1) return dataList;
		ArrayList<MonBaseDataVo> newData = new ArrayList<>();
		for (MonBaseDataVo vo : dataList) {
			if (vo.jsondata().sugartype == sugarTypeFilter) {
				newData.add(vo);
			}
		}
		return newData;
	}

	/**
	 * Function: 血糖数据加载
	 */
	private class CurveLoadTask extends AsyncTask<Void, Void, ResultModel<MonAllVo>> {

		@Override
		protected ResultModel<MonAllVo> doInBackground(Void... params) {

			// Runs off the main thread and returns the parsed response, which onPostExecute
			// receives back on the main thread.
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
				// Only success with data replaces curveData; success with no data just shows a
				// toast and keeps any earlier curveData for range switching.
				if (result.statue == Statue.SUCCESS && result.data != null) {
					curveData = result.data;
					// A missing mytarget keeps the previous target, so the range labels and the
					// settings button keep using the last one received.
					if (curveData.mytarget != null) {
						target = curveData.mytarget;
					}
					// showSummary needs curveData set first. The chart then returns to the 1-day
					// period to match the button selected in onResume, and currentList and
					// currentFormat are updated so the filter redraws that period.
					showSummary();
					// 查询成功
					currentList = curveData.day_1;
					currentFormat = timeFormat;
					drawCurve(curveData.day_1, timeFormat);
				} else if (result.statue == Statue.SUCCESS) {
					Toast.makeText(context, "数据为空", Toast.LENGTH_SHORT).show();
				} else {
					// Any status other than success shows the result's own message.
					result.showToast(context);
				}
			} else {
				// A null result is reported as a failed load.
				Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
