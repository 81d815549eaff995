/*
 * Lists one month of medication records for the person named by the intent's "idcard" extra, in a
 * three-column table with a header row. onCreate inflates and binds views, then findView sets the
 * current month, picker, adapter and header, and refresh starts LoadDrugTask. A month chosen in
 * the picker that is not later than the current one replaces date and triggers a reload. The task
 * posts that month as both startTime and endTime to the medication endpoint and switches between
 * the loading, data, empty and error views.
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
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.monitor.DrugRecordVo;
import com.dallavan.hospital.jinshan.util.DateStringUtil;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 用药记录
 */

@SuppressLint("Registered")
public class DrugRecordActivity extends BaseListActivity {

    /**
     * Package-private so the generated binding class can assign these fields directly.
     */
    @BindView(R.id.title_action_bar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.tv_date)
    TextView mTvDate;

    private DrugAdapter adapter;
    private TimePickerView timePicker;
    private LoadDrugTask loadTask;

    private String idCard;
    /**
     * Holds the month being shown, in yyyy-MM form. The picker listener keeps it from moving past
     * the current month.
     */
    private String date;

    @Override
    protected void findView() {
        idCard = getIntent().getStringExtra("idcard");
        mTitleActionBar.setTitle("用药记录");
        date = DateStringUtil.getCurrentMonth();
        mTvDate.setText(DateStringUtil.getCurrentMonth());
        initDatePicker();
        // Rows reuse the diet record layout, so the tv_col ids and three-column look are shared
        // with DietRecordActivity.
        adapter = new DrugAdapter(mBaseContext, R.layout.row_diet_record);
        initListView(adapter);
        initHeaderViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to follow setContentView and come before findView, which already uses
        // mTitleActionBar and mTvDate. refresh runs last, after idCard and date are set.
        setContentView(R.layout.blank_base_list);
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
    protected boolean isEmpty() {
        return true;
    }

    @Override
    protected void refresh() {
        // Each call creates a fresh task, since an AsyncTask cannot be executed twice. The earlier
        // task goes to AsyncTaskUtil.cancelTask first.
        AsyncTaskUtil.cancelTask(loadTask);
        loadTask = new LoadDrugTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
        mTvDate.setOnClickListener(v -> {
            // findView has already created the picker, so this branch only guards against a null
            // picker.
            if (timePicker == null) {
                initDatePicker();
            }
            // The picker opens on the month currently shown rather than on today.
            timePicker.setTime(DateUtil.parseDate("yyyy-MM", date));
            timePicker.show();
        });
    }

    private void initDatePicker() {
        timePicker = new TimePickerView(mBaseContext, TimePickerView.Type.YEAR_MONTH);
        timePicker.setCyclic(false);
        timePicker.setTitle("请选择用药日期");
        timePicker.setCancelable(true);
        // Here date is the Date chosen in the picker, not the field, which is why the field is
        // updated through this.date.
        timePicker.setOnTimeSelectListener(date -> {
            String startTime = DateUtil.formatDateWithPattern(date, "yyyy-MM");
            String endTime = DateStringUtil.getCurrentMonth();
            // Each yyyy-MM string passes through DateUtil.removeDashes and is parsed as an
            // integer. A picked value above the current month's value only shows a toast. Any
            // other pick updates date and the label, then reloads.
            if (Integer.valueOf(DateUtil.removeDashes(startTime)) > Integer.valueOf(DateUtil.removeDashes(endTime))) {
                ToastUtil.showShortToast("不能选择以后的月份");
            } else {
                this.date = startTime;
                mTvDate.setText(this.date);
                refresh();
            }
        });
    }

    private void initHeaderViews() {
        // The header row is inflated from the same row layout, so its columns match the data rows.
        // The first two header cells get a colored background.
        mListView.addHeaderView(View.inflate(mBaseContext, R.layout.row_diet_record, null));
        TextView tvCol1 = (TextView) findViewById(R.id.tv_col1);
        TextView tvCol2 = (TextView) findViewById(R.id.tv_col2);
        TextView tvCol3 = (TextView) findViewById(R.id.tv_col3);
        LinearLayout lytCol1 = (LinearLayout) findViewById(R.id.lyt_col1);
        LinearLayout lytCol2 = (LinearLayout) findViewById(R.id.lyt_col2);
        tvCol1.setText("用药时间");
        tvCol2.setText("药品名称");
        tvCol3.setText("用药方式");
        lytCol1.setBackgroundColor(getResources().getColor(R.color.pickerview_timebtn_pre));
        lytCol2.setBackgroundColor(getResources().getColor(R.color.pickerview_timebtn_pre));
    }

    class DrugAdapter extends BaseListAdapter<DrugRecordVo> {

        public DrugAdapter(Context context, int itemResId) {
            super(context, itemResId);
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent) {
            DrugRecordVo drugRecordVo = getItem(position);
            TextView tvCol1 = ViewHolder.findView(convertView, R.id.tv_col1);
            TextView tvCol2 = ViewHolder.findView(convertView, R.id.tv_col2);
            TextView tvCol3 = ViewHolder.findView(convertView, R.id.tv_col3);
            tvCol1.setText(drugRecordVo.datetime);
            tvCol2.setText(drugRecordVo.drugName);
            // Joins route, dose and frequency with full-width commas, e.g. fields "A", "B" and "C"
            // display as "A，B，C".
            tvCol3.setText(drugRecordVo.takeWay + "，" + drugRecordVo.drugDose + "，" + drugRecordVo.frequency);
        }
    }

    public class LoadDrugTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DrugRecordVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<DrugRecordVo>> doInBackground(Void... params) {
            // Runs in the background with the idCard and date present at that moment. The single
            // month goes in as both startTime and endTime.
            return ApiClient.getInstance().postForList(DrugRecordVo.class, "auth/detection/getHealthyMedication",
                    new BsoftNameValuePair("idCard", idCard),
                    new BsoftNameValuePair("startTime", date),
                    new BsoftNameValuePair("endTime", date));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DrugRecordVo>> result) {
            super.onPostExecute(result);
            // A null result shows the error view. A failed status or an empty or null list shows
            // the empty view. Otherwise the normal view is restored and the adapter gets the list,
            // and refreshComplete runs on all three paths.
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
            mFrameLayout.refreshComplete();
        }
    }

}
