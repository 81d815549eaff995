/*
 * Shows one month of diet records for the person named by the intent's "idcard" extra, as a
 * three-column list under a header row. onCreate inflates the layout and binds views, then sets
 * the current month, builds the picker, adapter and header, and starts LoadDietTask. Choosing a
 * month that is not later than the current one stores it in date and reloads. The task sends that
 * month as both startTime and endTime, then shows the loading, data, empty or error view. refresh
 * and onDestroy pass the running task to AsyncTaskUtil.cancelTask before anything else happens.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dallavan.hospital.jinshan.model.monitor.DietRecordVo;
import com.dallavan.hospital.jinshan.util.DateStringUtil;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 饮食记录
 */

@SuppressLint("Registered")
public class DietRecordActivity extends BaseListActivity {

    /**
     * These fields are package-private rather than private so the generated
     * DietRecordActivity_ViewBinding can assign them.
     */
    @BindView(R.id.title_action_bar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.tv_date)
    TextView mTvDate;

    private DietAdapter adapter;
    private TimePickerView timePicker;
    private LoadDietTask loadTask;

    private String idCard;
    /**
     * Holds the selected month in yyyy-MM form. It is never later than the current month, because
     * the picker listener refuses later choices.
     */
    private String date;

    @Override
    protected void findView() {
        idCard = getIntent().getStringExtra("idcard");
        mTitleActionBar.setTitle("饮食记录");
        date = DateStringUtil.getCurrentMonth();
        mTvDate.setText(DateStringUtil.getCurrentMonth());
        initDatePicker();
        adapter = new DietAdapter(mBaseContext, R.layout.row_diet_record);
        initListView(adapter);
        initHeaderViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, and bind before findView, which uses
        // the bound title bar and date view. refresh comes last because it reads the idCard and
        // date that findView sets.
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
        // An AsyncTask instance can run only once, so each refresh builds a new task after handing
        // the previous one to AsyncTaskUtil.cancelTask.
        AsyncTaskUtil.cancelTask(loadTask);
        loadTask = new LoadDietTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
        mTvDate.setOnClickListener(v -> {
            // findView already builds the picker, so this is a fallback that keeps the click from
            // reaching a null picker.
            if (timePicker == null) {
                initDatePicker();
            }
            timePicker.setTime(DateUtil.parseDate("yyyy-MM", date));
            timePicker.show();
        });
    }

    private void initDatePicker() {
        timePicker = new TimePickerView(mBaseContext, TimePickerView.Type.YEAR_MONTH);
        timePicker.setCyclic(false);
        timePicker.setTitle("请选择饮食日期");
        timePicker.setCancelable(true);
        // The lambda parameter date is the picked Date and shadows the field, so the field is
        // written through this.date.
        timePicker.setOnTimeSelectListener(date -> {
            String startTime = DateUtil.formatDateWithPattern(date, "yyyy-MM");
            String endTime = DateStringUtil.getCurrentMonth();
            // DateUtil.removeDashes reduces both months, which are then compared as integers. A
            // pick greater than the current month is refused with a toast and nothing reloads. The
            // current month or an earlier one is stored, shown and fetched.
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
        // The header reuses the row layout so its three columns line up with the data rows. The
        // first two header cells get a colored background.
        mListView.addHeaderView(View.inflate(mBaseContext, R.layout.row_diet_record, null));
        TextView tvCol1 = (TextView) findViewById(R.id.tv_col1);
        TextView tvCol2 = (TextView) findViewById(R.id.tv_col2);
        TextView tvCol3 = (TextView) findViewById(R.id.tv_col3);
        LinearLayout lytCol1 = (LinearLayout) findViewById(R.id.lyt_col1);
        LinearLayout lytCol2 = (LinearLayout) findViewById(R.id.lyt_col2);
        tvCol1.setText("进餐时间");
        tvCol2.setText("饮食种类");
        tvCol3.setText("饮食用量");
        lytCol1.setBackgroundColor(getResources().getColor(R.color.pickerview_timebtn_pre));
        lytCol2.setBackgroundColor(getResources().getColor(R.color.pickerview_timebtn_pre));
    }

    class DietAdapter extends BaseListAdapter<DietRecordVo> {

        public DietAdapter(Context context, int itemResId) {
            super(context, itemResId);
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent) {
            DietRecordVo dietRecordVo = getItem(position);
            TextView tvCol1 = ViewHolder.findView(convertView, R.id.tv_col1);
            TextView tvCol2 = ViewHolder.findView(convertView, R.id.tv_col2);
            TextView tvCol3 = ViewHolder.findView(convertView, R.id.tv_col3);
            tvCol1.setText(dietRecordVo.datetime);
            tvCol2.setText(dietRecordVo.kinds);
            // TextUtils.isEmpty treats null and "" alike, so a missing amount shows blank.
            // Otherwise a gram suffix is added, e.g. "150" becomes "150（克）".
            tvCol3.setText(TextUtils.isEmpty(dietRecordVo.numbers) ? "" : dietRecordVo.numbers + "（克）");
        }
    }

    public class LoadDietTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DietRecordVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<DietRecordVo>> doInBackground(Void... params) {
            // Runs off the main thread and reads idCard and date as they are when it runs. The
            // same month value is sent as both startTime and endTime.
            return ApiClient.getInstance().postForList(DietRecordVo.class, "auth/detection/getDietDetection",
                    new BsoftNameValuePair("idCard", idCard),
                    new BsoftNameValuePair("startTime", date),
                    new BsoftNameValuePair("endTime", date));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DietRecordVo>> result) {
            super.onPostExecute(result);
            // A null result shows the error view. A non-success status, or a null or empty list,
            // shows the empty view. Only a non-empty successful list restores the normal view and
            // replaces the adapter data, and refreshComplete runs on every branch.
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
