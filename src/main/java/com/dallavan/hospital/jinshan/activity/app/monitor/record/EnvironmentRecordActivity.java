/*
 * Shows a patient's environment readings for one chosen month as a three-column list of monitoring
 * time, air temperature and air humidity. onCreate loads the layout and view bindings, then
 * findView reads the idcard extra, sets the month to the current one, builds the month picker and
 * the list, and refresh starts an EnvironmentRecordTask that posts the id card and month and fills
 * the adapter. Tapping the date label opens a year-month picker. A month no later than the current
 * one is stored in selectedDate and triggers a new load. idCard and selectedDate are read by the
 * background request, so they must be set before refresh runs.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.bigkoo.pickerview.TimePickerView;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.monitor.EnvironmentRecordVo;
import com.dallavan.hospital.jinshan.util.DateStringUtil;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 环境记录
 *
 */
@SuppressLint("Registered")
public class EnvironmentRecordActivity extends BaseListActivity {
    @BindView(R.id.TitleActionBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.tv_date)
    TextView mTvDate;

    private EnvironmentRecordAdapter adapter;
    /**
     * Patient id card from the idcard intent extra, sent as the idCard request parameter;
     * getStringExtra gives null when the extra is absent.
     */
    private String idCard;
    /**
     * Built once in findView; the date-label click handler rebuilds it only if it is still null.
     */
    private TimePickerView monthPicker;
    /**
     * Month string in yyyy-MM form; it drives both the label text and the request's start and end
     * time.
     */
    private String selectedDate;                //选中的日期


    @Override
    protected void findView() {
        this.idCard = this.getIntent().getStringExtra("idcard");
        mTitleActionBar.setTitle("环境记录");
        // State and label both start at the current month, so the first load and the label agree.
        selectedDate = DateStringUtil.getCurrentMonth();
        mTvDate.setText(DateStringUtil.getCurrentMonth());
        initDatePicker();

        // The row layout is reused for the header row, so header and data columns line up.
        adapter = new EnvironmentRecordAdapter(mBaseContext, R.layout.group_item_environment_record);
        initListView(adapter);

        initHeaderView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before ButterKnife.bind, binding must happen before findView
        // touches mTitleActionBar, and findView must set idCard, selectedDate and adapter before
        // refresh starts the task.
        setContentView(R.layout.a_monitor_record_list);
        ButterKnife.bind(this);
        findView();
        setClick();
        refresh();
    }

    @Override
    protected boolean isEmpty() {
        // Returns true no matter what the adapter holds.
        return true;
    }

    /**
     * 加载数据
     */
    @Override
    protected void refresh() {
        // Cancels any earlier load before starting a new one, so only the latest month's request
        // is pending.
        AsyncTaskUtil.cancelTask(loadTask);
        loadTask = new EnvironmentRecordTask();
        loadTask.execute();
    }

    private EnvironmentRecordTask loadTask;

    public class EnvironmentRecordTask extends AsyncTask<Void, Void, ResultModel<ArrayList<EnvironmentRecordVo>>> {

        @Override
        protected ResultModel<ArrayList<EnvironmentRecordVo>> doInBackground(Void... unused) {
            // Start and end time are both the same selected month string, so one request covers a
            // single month.
            return ApiClient.getInstance().postForList(EnvironmentRecordVo.class, "auth/detection/getHealthyEnvironmental",
                    new BsoftNameValuePair("idCard", idCard),
                    new BsoftNameValuePair("startTime", selectedDate),
                    new BsoftNameValuePair("endTime", selectedDate));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<EnvironmentRecordVo>> result) {
            super.onPostExecute(result);
            // A null result shows the error view, while a non-success status or an empty or null
            // list shows the empty view. Only a non-empty list restores the content and replaces
            // the adapter data.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                            mViewHelper.restore();
                        adapter.setData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView();
            }
            // Runs on every branch so the refresh state ends whatever the outcome.
            mFrameLayout.refreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending load once the activity is gone, so its callback does not touch destroyed
        // views.
        AsyncTaskUtil.cancelTask(loadTask);
    }


    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
        mTvDate.setOnClickListener(view -> {
            if (monthPicker == null) initDatePicker();
            // Opens the picker on the month already selected rather than on its own default.
            monthPicker.setTime(DateUtil.parseDate("yyyy-MM", selectedDate));
            monthPicker.show();
        });
    }

    //日期选择器
    private void initDatePicker() {
        monthPicker = new TimePickerView(mBaseContext, TimePickerView.Type.YEAR_MONTH);
        monthPicker.setCyclic(false);
        monthPicker.setTitle("请选择环境日期");
        monthPicker.setCancelable(true);
        monthPicker.setOnTimeSelectListener(date -> {
            String newDate = DateUtil.formatDateWithPattern(date, "yyyy-MM");
            String currentDate = DateStringUtil.getCurrentMonth();
            // Months are compared as integers with the dashes removed, giving year*100+month, so
            // December of one year (…12) stays below January of the next (…01 of year+1). A later
            // month shows a toast and returns without changing selectedDate or reloading.
            int i_newDate = Integer.valueOf(DateUtil.removeDashes(newDate));
            int i_currentDate = Integer.valueOf(DateUtil.removeDashes(currentDate));
            if (i_newDate > i_currentDate) {
                ToastUtil.showShortToast("不能选择以后的月份");
                return;
            }
            selectedDate = newDate;
            mTvDate.setText(selectedDate);
            refresh();
        });
    }

    private void initHeaderView() {

        // The header row is inflated from the same layout as the data rows and added to the list.
        mListView.addHeaderView((View.inflate(mBaseContext, R.layout.group_item_environment_record, null)));
        TextView timeHeader = (TextView) findViewById(R.id.tvOne);
        TextView temperatureHeader = (TextView) findViewById(R.id.tvTwo);
        TextView humidityHeader = (TextView) findViewById(R.id.tvThree);

        LinearLayout ll_parent_one = (LinearLayout) findViewById(R.id.ll_parent_one);
        LinearLayout ll_parent_two = (LinearLayout) findViewById(R.id.ll_parent_two);

        timeHeader.setText("监测时间");
        temperatureHeader.setText("空气温度");
        humidityHeader.setText("空气湿度");
        // Both parent rows of the header get the picker button color so the header stands apart
        // from data rows.
        ll_parent_one.setBackgroundColor(getResources().getColor(R.color.pickerview_timebtn_pre));
        ll_parent_two.setBackgroundColor(getResources().getColor(R.color.pickerview_timebtn_pre));


    }


    class EnvironmentRecordAdapter extends BaseListAdapter<EnvironmentRecordVo> {

        public EnvironmentRecordAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public void bindView(int position, View v, ViewGroup parent) {
            EnvironmentRecordVo vo = this.getItem(position);
            TextView tv_detection_time = (TextView) ViewHolder.findView(v, R.id.tvOne);
            TextView tv_air_temperature = (TextView) ViewHolder.findView(v, R.id.tvTwo);
            TextView tv_digestion_rate = (TextView) ViewHolder.findView(v, R.id.tvThree);

            tv_detection_time.setText(vo.datetime);
            // Temperature gets a ℃ suffix and humidity gets a % suffix; the values are shown
            // exactly as the server sent them.
            tv_air_temperature.setText(vo.temperature + "℃");
            tv_digestion_rate.setText(vo.humidity + "%");

        }
    }
}
