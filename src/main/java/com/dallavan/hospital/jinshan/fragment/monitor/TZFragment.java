/*
 * Shows one family member's weight monitoring data: the latest reading with its time, a gauge
 * value, the weight target, and a line chart of readings over 7, 30 or 365 days. CurveLoadTask
 * posts idcard and monitortype to the curve endpoint and keeps the whole reply in data.
 * refreshSummary then fills the header, and drawCurve plots the 7-day series. The segmented range
 * buttons redraw from that stored reply without making another request. A load starts on every
 * onResume and after each EventBus event for an added record or a saved target; registration
 * happens once, in onUserVisible, and is undone in onDestroy.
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
import com.dallavan.hospital.jinshan.view.monitor.WeightView;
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

public class TZFragment extends OldBaseFragment {

    private TextView lastDateText;
    private TextView lastWeightText;
    private TextView targetText;
    private ImageView settingButton;

    private SegmentedGroup rangeGroup;
    private LineChart chart;

    private WeightView weightView;
    private int monitorType;
    private FamilyVo family;


    /**
     * These formats serve different uses: a full timestamp for the last reading, month-day labels
     * for the 7-day and 30-day ranges, and full dates for the 365-day range.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Whole reply from the last successful load; it is null until then, and range switches do
     * nothing while it is null.
     */
    private MonAllVo data;
    /**
     * Kept from the last reply that carried mytarget; the settings button does nothing while it is
     * null.
     */
    private MonTarget target;
    private CurveLoadTask loadTask;

    void findView() {
        lastDateText = contentView.findViewById(R.id.btn_year);
        lastWeightText = contentView.findViewById(R.id.txt_value);
        targetText = contentView.findViewById(R.id.txt_targetWeight);
        settingButton = contentView.findViewById(R.id.img_right);
        rangeGroup = contentView.findViewById(R.id.rangeGroup);
        weightView = contentView.findViewById(R.id.weightView);


        rangeGroup.setTintColor(getActivity().getResources().getColor(R.color.main));

        chart = contentView.findViewById(R.id.lineChart);
        setupChart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // family must be present before any load, because doInBackground reads family.idcard.
        Bundle args = getArguments();
        if (null != args) {
            monitorType = args.getInt("monitorType");
            family = (FamilyVo) args.getSerializable("vo");
        }

        // Views are looked up here rather than in onCreateView, so they exist only from
        // onActivityCreated on; onResume, which comes after it, is the first place that uses them.
        findView();
        bindListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_month_toz, container, false);
        return contentView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        AsyncTaskUtil.cancelTask(loadTask);

        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Resets the range to week so the buttons match the 7-day curve the reload will draw. If
        // another range was checked and data is already held, the change listener first redraws
        // the 7-day series from the old data.
        rangeGroup.check(R.id.rangeWeek);
        loadTask = new CurveLoadTask();
        loadTask.execute();
    }


    private void refreshSummary() {
        // Called only after data has been set from a successful reply.
        MonBaseDataVo vo = data.last;


        if (vo != null) {
            // createdate is read as epoch milliseconds and shown in yyyy-MM-dd HH:mm form.
            lastDateText.setText(dateTimeFormat.format(new Date(vo.createdate)));
            lastWeightText.setText(String.valueOf(vo.jsondata().weight));

            weightView.setValue((float) vo.jsondata().weight);
        } else {
            // With no last reading the gauge drops to 0, while the date and weight texts keep
            // whatever they showed before.
            weightView.setValue(0);
        }

        // With no target, the previous target text is left unchanged.
        if (target != null) {
            targetText.setText("我的目标 " + target.weight + " kg");
        }
    }


    private void bindListeners() {
        rangeGroup.setOnCheckedChangeListener((group, checkedId) -> {

            if (null == data)
                return;
            // Only the 365-day range uses labels that include the year, since its points can span
            // more than one calendar year.
            switch (checkedId) {
                case R.id.rangeWeek:
                    drawCurve(data.day_7, dayFormat);
                    break;
                case R.id.rangeMonth:
                    drawCurve(data.day_30, dayFormat);
                    break;
                case R.id.rangeYear:
                    drawCurve(data.day_365, dateFormat);
                    break;
            }
        });
        settingButton.setOnClickListener(v -> {
            // Opens settings only after a target has been received; taps before that are ignored.
            if (null != target) {
                Intent intent = new Intent(context, MonitorSettingActivity.class);
                intent.putExtra("target", target);
                intent.putExtra("vo", family);
                startActivity(intent);
            }

        });
    }


    @Override
    public void onUserVisible() {
        // isLoaded comes from the base class; this guard limits EventBus registration to one call
        // however often the fragment becomes visible.
        if (isLoaded) {
            return;
        }

        EventBus.getDefault().register(this);

        isLoaded = true;
    }

    /**
     * 折线图初始
     */
    void setupChart() {
        chart.setDrawUnitsInChart(true);
        // Lets the y axis fit the weight range instead of starting at zero, so small changes in
        // weight stay visible.
        chart.setStartAtZero(false);

        chart.setDrawYValues(false);

        chart.setDrawBorder(true);
        chart.setBorderPositions(new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.LEFT, BarLineChartBase.BorderPosition.BOTTOM});

        XLabels labels = chart.getXLabels();
        labels.setCenterXLabelText(false);
        labels.setPosition(XLabels.XLabelPosition.BOTTOM);

        chart.setDescription("");
        // With no data the chart shows this description, which asks the user to add a weight, next
        // to an empty main text.
        chart.setNoDataTextDescription("无体重数据，请添加");
        chart.setNoDataText("");

        chart.setHighlightEnabled(true);

        chart.setTouchEnabled(true);

        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setPinchZoom(true);

        chart.setHighlightIndicatorEnabled(false);

        // Plays once at setup; drawCurve plays a shorter 1000 ms animation on each redraw.
        chart.animateX(2000);

    }

    private void drawCurve(ArrayList<MonBaseDataVo> data,
                           SimpleDateFormat dataFormat) {

        // A missing or empty series only clears the chart, which leaves the no-data text
        // configured in setupChart.
        if (null == data || data.size() == 0) {
            chart.clear();
            return;
        }
        chart.clear();


        ArrayList<String> xs = new ArrayList<>();
        ArrayList<Entry> weightYs = new ArrayList<>();

        // Each reading gets x index i, so points are spaced by position rather than by date gap:
        // readings on 05-01, 05-02 and 05-10 land at 0, 1 and 2.
        for (int i = 0; i < data.size(); i++) {
            MonBaseDataVo t = data.get(i);
            // The curve labels come from adddate, whereas the summary uses createdate.
            xs.add(dataFormat.format(new java.util.Date(t.adddate)));
            weightYs.add(new Entry((float) t.jsondata().weight, i));
        }


        // A single series named 体重 holds every weight; labels and entries share indices, so xs and
        // weightYs have the same length.
        LineDataSet systolicSet = new LineDataSet(weightYs, "体重");
        systolicSet.setColor(Color.parseColor("#fbc764"));
        systolicSet.setCircleColor(Color.parseColor("#fbc764"));
        systolicSet.setLineWidth(1f);
        systolicSet.setCircleSize(2f);
        systolicSet.setFillAlpha(65);
        systolicSet.setFillColor(Color.BLACK);

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(systolicSet);

        LineData lineData = new LineData(xs, dataSets);

        chart.setData(lineData);

        chart.animateX(1000);
        chart.invalidate();
    }

    @Override
    public void onUserInvisible() {
    }


    /**
     * 新增记录(MonitorAddActivity)或保存目标(MonitorSettingActivity)后，从服务器刷新曲线
     */
    @Subscribe
    public void onEvent(MonDataVo added) {
        // Each event starts a new task and overwrites loadTask, so onDestroy cancels only the most
        // recent one.
        loadTask = new CurveLoadTask();
        loadTask.execute();
    }

    @Subscribe
    public void onEvent(MonTarget saved) {
        loadTask = new CurveLoadTask();
        loadTask.execute();
    }

    private class CurveLoadTask extends AsyncTask<Void, Void, ResultModel<MonAllVo>> {

        @Override
        protected ResultModel<MonAllVo> doInBackground(Void... params) {
            return ApiClient.getInstance().postForObject(MonAllVo.class,
                    "auth/healthmonitor/curve",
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

            if (null != result) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.data != null) {

                        // The reply is kept in full so that switching ranges can redraw day_30 or
                        // day_365 without another request.
                        data = result.data;

                        // A reply without mytarget keeps the earlier target.
                        if (null != data.mytarget) {
                            target = data.mytarget;
                        }
                        refreshSummary();

                        // Always plots the 7-day series, which matches the week button that
                        // onResume checks.
                        drawCurve(data.day_7, dayFormat);

                    } else {
                        Toast.makeText(context, "数据为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(context);
                }
            } else {
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
