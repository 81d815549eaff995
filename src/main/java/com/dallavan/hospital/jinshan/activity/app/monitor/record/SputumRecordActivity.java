/*
 * Shows a patient's sputum-clearance records for one chosen month as a four-column list of time,
 * body position, method and skin condition. After the layout is bound, findView reads the idcard
 * extra, starts at the current month, builds the month picker and list, and refresh runs a
 * SputumRecordTask that posts the id card and month and fills the adapter. Tapping the date label
 * opens a year-month picker, and a month no later than the current one is stored and reloaded.
 * Unlike the other record screens, it uses its own four-column row layout for both data rows and
 * header.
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
import com.dallavan.hospital.jinshan.model.monitor.StputumRecordVo;
import com.dallavan.hospital.jinshan.util.DateStringUtil;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 排痰记录
 */
@SuppressLint("Registered")
public class SputumRecordActivity extends BaseListActivity {
    @BindView(R.id.TitleActionBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.tv_date)
    TextView mTvDate;

    private SputumRecordAdapter adapter;

    /**
     * Patient id card from the idcard intent extra; null when the extra is missing.
     */
    private String idCard;

    /**
     * Created in findView; the click handler builds it again only if it is still null.
     */
    private TimePickerView datePicker;
    /**
     * Month string in yyyy-MM form, used as the label text, the picker's start position and both
     * request time bounds.
     */
    private String selectedDate;                //选中的日期


    @Override
    protected void findView() {
        this.idCard = this.getIntent().getStringExtra("idcard");
        mTitleActionBar.setTitle("排痰记录");
        // Label and state start on the same current month so the first load matches the display.
        selectedDate = DateStringUtil.getCurrentMonth();
        mTvDate.setText(DateStringUtil.getCurrentMonth());
        initDatePicker();

        // Four-column layout with tvOne to tvFour; the header row is inflated from it too.
        adapter = new SputumRecordAdapter(mBaseContext, R.layout.group_item_environment_stputum_record);
        //适配数据
        initListView(adapter);

        initHeaderView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content view, then binding, then findView, which uses the bound title bar, then refresh,
        // which needs idCard, selectedDate and adapter set.
        setContentView(R.layout.a_monitor_record_list);
        ButterKnife.bind(this);
        findView();
        setClick();
        refresh();
    }

    @Override
    protected void refresh() {
        // The previous task is cancelled first so an older month's response is not left pending
        // alongside the new one.
        AsyncTaskUtil.cancelTask(loadTask);
        loadTask = new SputumRecordTask();
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
    }


    /**
     * Holds the latest load so refresh and onDestroy can cancel it.
     */
    private SputumRecordTask loadTask;

    @Override
    protected boolean isEmpty() {
        // Returns true whatever the adapter holds.
        return true;
    }

    public class SputumRecordTask extends AsyncTask<Void, Void, ResultModel<ArrayList<StputumRecordVo>>> {

        @Override
        protected ResultModel<ArrayList<StputumRecordVo>> doInBackground(Void... unused) {
            // Start and end time are the same month string, so the request asks for one month
            // only.
            return ApiClient.getInstance().postForList(StputumRecordVo.class, "auth/detection/getHealthySputum",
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
        protected void onPostExecute(ResultModel<ArrayList<StputumRecordVo>> result) {
            super.onPostExecute(result);
            // A null result shows the error view; a non-success status or an empty or null list
            // shows the empty view. Only a non-empty list restores the content and sets the data.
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
            // Reached on every branch so the refresh state is always ended.
            mFrameLayout.refreshComplete();
        }
    }


    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
        mTvDate.setOnClickListener(view -> {
            if (datePicker == null)
                initDatePicker();
            // Reopens the picker on the month already chosen.
            datePicker.setTime(DateUtil.parseDate("yyyy-MM", selectedDate));
            datePicker.show();
        });
    }

    //日期选择器
    private void initDatePicker() {
        datePicker = new TimePickerView(mBaseContext, TimePickerView.Type.YEAR_MONTH);
        datePicker.setCyclic(false);
        datePicker.setTitle("请选择排痰日期");
        datePicker.setCancelable(true);
        datePicker.setOnTimeSelectListener(date -> {
            String newDate = DateUtil.formatDateWithPattern(date, "yyyy-MM");
            String currentDate = DateStringUtil.getCurrentMonth();
            // Months become year*100+month integers for ordering, so a December stays below the
            // following January. Choosing a later month than the current one shows a toast and
            // returns before selectedDate, the label or the data change.
            int i_newDate = Integer.valueOf(DateUtil.removeDashes(newDate));
            int i_currentDate = Integer.valueOf(DateUtil.removeDashes(currentDate));
            if (i_newDate > i_currentDate) {
                ToastUtil.showShortToast("不能选择以后的月份");
                return;
            }
            // The field must change before refresh, because the new task reads selectedDate when
            // it runs.
            selectedDate = newDate;
            mTvDate.setText(selectedDate);
            refresh();
        });
    }

    private void initHeaderView() {
        // Adds a header row built from the same four-column layout as the data rows.
        mListView.addHeaderView((View.inflate(mBaseContext, R.layout.group_item_environment_stputum_record, null)));
        TextView timeHeader = (TextView) findViewById(R.id.tvOne);
        TextView positionHeader = (TextView) findViewById(R.id.tvTwo);
        TextView methodHeader = (TextView) findViewById(R.id.tvThree);
        TextView skinHeader = (TextView) findViewById(R.id.tvFour);

        LinearLayout ll_parent_one = (LinearLayout) findViewById(R.id.ll_parent_one);
        LinearLayout ll_parent_two = (LinearLayout) findViewById(R.id.ll_parent_two);

        timeHeader.setText("排痰时间");
        positionHeader.setText("体位");
        methodHeader.setText("实施方式");
        skinHeader.setText("皮肤情况");
        // The header's two parent rows get the picker button color to set them apart from data
        // rows.
        ll_parent_one.setBackgroundColor(getResources().getColor(R.color.pickerview_timebtn_pre));
        ll_parent_two.setBackgroundColor(getResources().getColor(R.color.pickerview_timebtn_pre));
    }

    class SputumRecordAdapter extends BaseListAdapter<StputumRecordVo> {

        public SputumRecordAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public void bindView(int position, View v, ViewGroup parent) {
            StputumRecordVo vo = this.getItem(position);
            TextView tv_time = (TextView) ViewHolder.findView(v, R.id.tvOne);
            TextView tv_bodyposition = (TextView) ViewHolder.findView(v, R.id.tvTwo);
            TextView tv_program = (TextView) ViewHolder.findView(v, R.id.tvThree);
            TextView tv_skincondition = (TextView) ViewHolder.findView(v, R.id.tvFour);

            // Each of the four record fields is shown as text without any unit or formatting.
            tv_time.setText(vo.datetime);
            tv_bodyposition.setText(vo.position);
            tv_program.setText(vo.excuteMode);
            tv_skincondition.setText(vo.skinCondition);

        }
    }
}
