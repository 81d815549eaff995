/*
 * Shows a patient's exercise records for one chosen month as a three-column list of exercise date,
 * exercise item and time spent. After the layout is bound, findView reads the idcard extra, starts
 * at the current month, builds the month picker and list, and refresh runs a SportRecordTask that
 * posts the id card and month to the exercise endpoint and fills the adapter. Picking a month no
 * later than the current one updates selectedDate and reloads. The rows and header reuse the
 * environment record row layout.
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
import com.dallavan.hospital.jinshan.model.monitor.SportRecordVo;
import com.dallavan.hospital.jinshan.util.DateStringUtil;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 运动记录
 */
@SuppressLint("Registered")
public class SportRecordActivity extends BaseListActivity {
    @BindView(R.id.TitleActionBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.tv_date)
    TextView mTvDate;

    /**
     * Patient id card from the idcard intent extra; it is null if the extra was not supplied and
     * is sent as is.
     */
    private String idCard;
    private SportRecordAdapter adapter;
    /**
     * The only load in flight; refresh and onDestroy both cancel it through AsyncTaskUtil.
     */
    private SportRecordTask loadTask;
    private TimePickerView datePicker;
    /**
     * Month string in yyyy-MM form, shared by the label, the picker's start position and both time
     * bounds of the request.
     */
    private String selectedDate;                //选中的日期

    @Override
    protected void findView() {
        this.idCard = this.getIntent().getStringExtra("idcard");
        mTitleActionBar.setTitle("运动记录");
        selectedDate = DateStringUtil.getCurrentMonth();
        mTvDate.setText(DateStringUtil.getCurrentMonth());
        // The picker is built here before setClick adds the listener that shows it.
        initDatePicker();

        // Uses the environment record row layout, whose three columns fit date, item and duration.
        adapter = new SportRecordAdapter(mBaseContext, R.layout.group_item_environment_record);
        initListView(adapter);

        initHeaderView();
    }

    @Override
    protected boolean isEmpty() {
        // Always true, independent of the loaded list.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout first, then binding, then findView, which needs the bound views, then refresh,
        // which needs idCard, selectedDate and adapter.
        setContentView(R.layout.a_monitor_record_list);
        ButterKnife.bind(this);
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
        // Cancel before replacing the task, so picking months quickly leaves only the newest
        // request pending.
        AsyncTaskUtil.cancelTask(loadTask);
        loadTask = new SportRecordTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
        mTvDate.setOnClickListener(view -> {
            if (datePicker == null)
                initDatePicker();
            // Positions the picker on the current selection each time it opens.
            datePicker.setTime(DateUtil.parseDate("yyyy-MM", selectedDate));
            datePicker.show();
        });
    }

    //日期选择器
    private void initDatePicker() {
        datePicker = new TimePickerView(mBaseContext, TimePickerView.Type.YEAR_MONTH);
        datePicker.setCyclic(false);
        datePicker.setTitle("请选择运动日期");
        datePicker.setCancelable(true);
        datePicker.setOnTimeSelectListener(date -> {
            String newDate = DateUtil.formatDateWithPattern(date, "yyyy-MM");
            String currentDate = DateStringUtil.getCurrentMonth();
            // Both months become year*100+month integers, so a later year always compares higher
            // even when its month number is smaller. A future month only shows a toast; state,
            // label and data stay as they were.
            int i_newDate = Integer.valueOf(DateUtil.removeDashes(newDate));
            int i_currentDate = Integer.valueOf(DateUtil.removeDashes(currentDate));
            if (i_newDate > i_currentDate) {
                ToastUtil.showShortToast("不能选择以后的月份");
                return;
            }
            // The state is updated before refresh, because the new task reads selectedDate when it
            // runs.
            selectedDate = newDate;
            mTvDate.setText(selectedDate);
            refresh();
        });
    }

    private void initHeaderView() {
        // The header is a row of the same layout as the data rows; its labels are set on views
        // looked up by id below.
        mListView.addHeaderView((View.inflate(mBaseContext, R.layout.group_item_environment_record, null)));
        TextView dateHeader = (TextView) findViewById(R.id.tvOne);
        TextView sportHeader = (TextView) findViewById(R.id.tvTwo);
        TextView durationHeader = (TextView) findViewById(R.id.tvThree);

        LinearLayout ll_parent_one = (LinearLayout) findViewById(R.id.ll_parent_one);
        LinearLayout ll_parent_two = (LinearLayout) findViewById(R.id.ll_parent_two);

        dateHeader.setText("运动日期");
        sportHeader.setText("运动项目");
        durationHeader.setText("运动用时");
        ll_parent_one.setBackgroundColor(getResources().getColor(R.color.pickerview_timebtn_pre));
        ll_parent_two.setBackgroundColor(getResources().getColor(R.color.pickerview_timebtn_pre));
    }

    public class SportRecordTask extends AsyncTask<Void, Void, ResultModel<ArrayList<SportRecordVo>>> {

        @Override
        protected ResultModel<ArrayList<SportRecordVo>> doInBackground(Void... unused) {
            // Same parameters as the other record screens; start and end are both the chosen
            // month.
            return ApiClient.getInstance().postForList(SportRecordVo.class, "auth/detection/getExerciseDetection",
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
        protected void onPostExecute(ResultModel<ArrayList<SportRecordVo>> result) {
            super.onPostExecute(result);
            // A null result shows the error view, and a failed status or an empty or null list
            // shows the empty view. Only data replaces the adapter contents.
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
            // Called on every path so the refresh state always ends.
            mFrameLayout.refreshComplete();
        }
    }

    class SportRecordAdapter extends BaseListAdapter<SportRecordVo> {

        public SportRecordAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public void bindView(int position, View v, ViewGroup parent) {
            SportRecordVo vo = this.getItem(position);
            TextView tv_one = (TextView) ViewHolder.findView(v, R.id.tvOne);
            TextView tv_two = (TextView) ViewHolder.findView(v, R.id.tvTwo);
            TextView tv_there = (TextView) ViewHolder.findView(v, R.id.tvThree);

            tv_one.setText(vo.happenDate);
            tv_two.setText(vo.exerciseProject);
            // Concatenating with "" turns sportData into a String, so setText receives text rather
            // than a numeric argument.
            tv_there.setText(vo.sportData + "");

        }
    }
}
