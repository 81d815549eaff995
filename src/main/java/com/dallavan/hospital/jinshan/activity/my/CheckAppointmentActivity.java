/*
 * Lists the chosen family member's examination appointments between two dates picked with date
 * pickers. onCreate binds the views, reads the hospital and patient from the application, sets the
 * default range from one year ago to today and loads. Any change of patient or date clears the
 * list and calls refresh, which runs AppointmentLoadTask. The task posts the hospital code, ID
 * card and both dates to auth/risCheck/getRisCheckAppointList and replaces the adapter contents
 * with the result. Each row can open the notes screen, and the detail screen too unless
 * examineData contains "1900".
 */
package com.dallavan.hospital.jinshan.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.bigkoo.pickerview.TimePickerView;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.activity.app.report.CheckDetailActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.healthfile.PerscriptionRecordVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 检查预约
 */
public class CheckAppointmentActivity extends BaseListActivity{
    @BindView(R.id.titleBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.tv_time_start)
    TextView tvTimeStart;
    @BindView(R.id.tv_time_end)
    TextView tvTimeEnd;
    private TimePickerView startPicker, endPicker;
    private HospVo hospVo;
    /**
     * Also read inside AppointmentAdapter.bindView, which fetches its items through this field.
     */
    protected AppointmentAdapter adapter;
    private AppointmentLoadTask loadTask;


    @Override
    protected void findView() {
        mTitleActionBar.setTitle("检查预约");
        hospVo = mApplication.getHospital();
        // Assigns the base-class mPatientVo, which setClick and every request dereference, so
        // findView must run before them.
        mPatientVo = mApplication.getFamily();
        adapter = new AppointmentAdapter(mBaseContext, R.layout.item_check_appointment);
        initListView(adapter);
    }

    @Override
    protected boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_check_appointment);
        checkInfo();
        // Binding must follow setContentView and precede findView, which uses mTitleActionBar
        // immediately.
        ButterKnife.bind(this);
        findView();
        setClick();
        // The first load comes last because the request reads the date labels that the picker
        // setup in setClick fills in.
        refresh();
    }

    @Override
    public void onDestroy() {
        AsyncTaskUtil.cancelTask(loadTask);
        super.onDestroy();
    }


    @Override
    protected void onPatientChosen() {
        // Switching patient shows the new name in the title and empties the list before reloading
        // with the new ID card.
        mTitleActionBar.setRightText(mPatientVo.name);
        adapter.clear();
        refresh();
    }

    @Override
    protected void refresh() {
        // Any running load is cancelled first, so after quick date or patient changes loadTask
        // holds only the newest task.
        AsyncTaskUtil.cancelTask(loadTask);
        loadTask = new AppointmentLoadTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
        mTitleActionBar.setTextAction(mPatientVo.name, R.drawable.title_patient_switch, v -> choosePatient());
        // Each picker setup writes its default date into its label, which refresh later sends to
        // the server.
        initStartDatePicker();
        initEndDatePicker();
    }

    /**
     * 初始化结束选择器
     */
    protected void initEndDatePicker() {
        // The end date defaults to today as yyyy-MM-dd, and the picker is preset by parsing that
        // same text back, so label and picker agree.
        Date date = new Date();
        tvTimeEnd.setText(DateUtil.formatDateWithPattern(date, "yyyy-MM-dd"));
        endPicker = new TimePickerView(mBaseContext,
                TimePickerView.Type.YEAR_MONTH_DAY);
        endPicker.setCyclic(false);
        endPicker.setTitle("请选择时间");
        endPicker.setCancelable(true);
        endPicker.setTime(DateUtil.parseDate("yyyy-MM-dd", tvTimeEnd.getText().toString()));
        // 时间选择后回调
        endPicker.setOnTimeSelectListener(date1 -> {
            // A chosen date replaces the label text, drops the old rows and reloads with the new
            // range.
            String time = DateUtil.formatDateWithPattern(date1, "yyyy-MM-dd");
            tvTimeEnd.setText(time);
            adapter.clear();
            refresh();
        });
        tvTimeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endPicker.show();
            }
        });
    }

    /**
     * 初始化开始选择器
     */
    protected void initStartDatePicker() {
        // 起始时间从一年前开始
        Date date = new Date();
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add moves back one year and keeps the month and day; on 29 February it clamps
        // to 28 February of the previous year.
        c.add(Calendar.YEAR, -1);
        tvTimeStart
                .setText(DateUtil.formatDateWithPattern(c.getTime(), "yyyy-MM-dd"));
        startPicker = new TimePickerView(mBaseContext,
                TimePickerView.Type.YEAR_MONTH_DAY);
        startPicker.setCyclic(false);
        startPicker.setTitle("请选择时间");
        startPicker.setCancelable(true);
        startPicker.setTime(DateUtil.parseDate("yyyy-MM-dd", tvTimeStart.getText().toString()));
        // 时间选择后回调
        startPicker.setOnTimeSelectListener(date12 -> {
            String time = DateUtil.formatDateWithPattern(date12, "yyyy-MM-dd");
            tvTimeStart.setText(time);
            adapter.clear();
            refresh();
        });
        tvTimeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPicker.show();
            }
        });
    }

    private class AppointmentLoadTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PerscriptionRecordVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<PerscriptionRecordVo>> doInBackground(Void... params) {
            // Sends the hospital code, the patient's ID card and both trimmed label texts as the
            // range, reading the dates from the views when the request runs.
            return ApiClient.getInstance().postForList(PerscriptionRecordVo.class,
                    "auth/risCheck/getRisCheckAppointList",
                    new BsoftNameValuePair("hospitalCode", hospVo.code),
                    new BsoftNameValuePair("idCard", mPatientVo.idcard),
                    new BsoftNameValuePair("startDate", tvTimeStart.getText().toString().trim()),
                    new BsoftNameValuePair("endDate", tvTimeEnd.getText().toString().trim()));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PerscriptionRecordVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        // Clears before adding so a reload replaces the rows even when the caller,
                        // as on the first load in onCreate, did not clear the list.
                        adapter.clear();
                        adapter.addAll(result.list);
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                // A null result shows the empty view, while a failed status shows the error view
                // instead.
                showEmptyView();
            }
            // Called on every branch so the frame layout's refresh always completes.
            mFrameLayout.refreshComplete();
        }
    }


    private class AppointmentAdapter extends BaseListAdapter<PerscriptionRecordVo> {

        AppointmentAdapter(Context context, int layout) {
            super(context, layout);

        }

        @Override
        public void bindView(int position, View view, ViewGroup parent) {
            TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_addr = (TextView) view.findViewById(R.id.tv_addr);
            TextView tv_timeHint = (TextView) view.findViewById(R.id.tv_time_hint);
            TextView tv_attention = (TextView) view.findViewById(R.id.tv_attention);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);

            // Reads the item through the outer adapter field, which holds the only
            // AppointmentAdapter this activity creates.
            final PerscriptionRecordVo item = adapter.getItem(position);

            tv_time.setText(item.examineData + " " + item.examineTime);
            tv_name.setText(item.examineItem);
            tv_addr.setText(item.location);
            // INVISIBLE hides the status but keeps its space in the row layout.
            tv_status.setVisibility(View.INVISIBLE);
            // The notes travel on the view's tag so the click listener can read them back as the
            // "remark" extra; CheckAttentionActvity shows a placeholder when that extra is null.
            tv_attention.setTag(item.examineMarks);
            // The hint and the detail button are reset on every bind, so a reused row view last
            // bound in the "1900" branch gets the examination values back.
            tv_timeHint.setText("检查时间");
            tv_info.setVisibility(View.VISIBLE);
            // When examineData contains "1900", the row switches to the reservation hint, shows
            // reserveData and hides the detail button.
            if (item.examineData.contains("1900")) {
                tv_timeHint.setText("预约时间");
                tv_time.setText(item.reserveData);
                tv_info.setVisibility(View.GONE);
            }
            tv_attention.setOnClickListener(v -> {
                Intent it = new Intent(CheckAppointmentActivity.this, CheckAttentionActvity.class);
                it.putExtra("remark", (String) v.getTag());
                startActivity(it);
            });

            tv_info.setOnClickListener(v -> {
                Intent it = new Intent(CheckAppointmentActivity.this, CheckDetailActivity.class);
                it.putExtra("family", mPatientVo);
                // orderNumber is passed as a String extra under "number", together with the
                // patient under "family".
                it.putExtra("number", String.valueOf(item.orderNumber));
                startActivity(it);
            });
        }
    }
}
