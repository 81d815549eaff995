/*
 * Records one entry made of a date, a time, an execution mode, a position and a free-text
 * condition, for the family member passed in the "vo" extra. onCreate binds the views with
 * ButterKnife before findView, which reads the extra, seeds the defaults and builds the four
 * pickers. Tapping a row opens its picker or focuses the text field. The submit button runs
 * submit, which snapshots and checks the displayed values and then starts SaveSputumTask. On
 * success the task opens SputumRecordActivity for the same idcard.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.monitor.record.SputumRecordActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.util.DateStringUtil;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.StringUtil2;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("Registered")
public class MonitorSputumActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.tv_position)
    TextView mTvPosition;
    @BindView(R.id.edt_status)
    NoMenuEditText mEdtStatus;


    private TimePickerView datePicker;
    private TimePickerView timePicker;
    private OptionsPickerView typePicker;
    private OptionsPickerView positionPicker;

    /**
     * Taken when the activity is constructed and used only to seed the initial time text.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * The selected date as a yyyy-MM-dd string; the date picker is preset from it each time it
     * opens.
     */
    private String date;
    private ArrayList<String> typeOptions;
    /**
     * The selected time as HH:mm; it is written by formatTime and the time picker, and read when
     * presetting the time picker.
     */
    private String time;
    private ArrayList<String> positionOptions;
    private FamilyVo family;
    private SaveSputumTask saveTask;

    /**
     * recordDate through skinCondition are a snapshot that submit takes from the displayed text
     * and that doInBackground reads to build the request.
     */
    private String recordDate;// yyyy-MM-dd
    private String recordTime;
    private String executeMode;// 实施方式
    private String position;// 排痰体位
    private String skinCondition;

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("排痰监测");

        family = (FamilyVo) getIntent().getSerializableExtra("vo");

        date = DateStringUtil.getCurrentDate();
        typeOptions = new ArrayList<>();
        typeOptions.add("协助");
        typeOptions.add("主动");

        positionOptions = new ArrayList<>();
        positionOptions.add("站姿");
        positionOptions.add("坐姿");
        positionOptions.add("卧姿");
        positionOptions.add("侧卧");
        positionOptions.add("仰卧");

        // The date, time, type and position views are seeded with today, the current time and the
        // first option of each list. Those four checks in submit therefore only fail if their text
        // is cleared.
        mTvDate.setText(date);
        mTvType.setText(typeOptions.get(0));
        mTvPosition.setText(positionOptions.get(0));
        // For example, 9:05 in the morning gives "09:05". formatTime also stores the result into
        // time itself.
        time = formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        mTvTime.setText(time);

        // The pickers are built eagerly here; the null checks in onViewClicked only rebuild one
        // that is missing.
        initDatePicker();
        initTimePicker();
        initTypePicker();
        initPositionPicker();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitor_sputum_act);
        // ButterKnife.bind must precede findView, because findView writes to the bound views right
        // away.
        ButterKnife.bind(this);
        findView();
        setClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(saveTask);
    }


    @OnClick({R.id.lyt_date, R.id.lyt_time, R.id.lyt_status, R.id.lyt_type, R.id.btn_submit, R.id.lyt_position})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lyt_date:
                hideSoftInput();

                if (datePicker == null) {
                    initDatePicker();
                }
                // Presetting from the stored string makes the picker reopen on the last accepted
                // date, not on the last value scrolled to.
                datePicker.setTime(DateUtil.parseDate("yyyy-MM-dd", date));
                datePicker.show();
                break;
            case R.id.lyt_time:
                hideSoftInput();

                if (timePicker == null) {
                    initTimePicker();
                }
                // The time picker is preset from time in the same way, so a cancelled pick leaves
                // the stored time unchanged.
                timePicker.setTime(DateUtil.parseDate("HH:mm", time));
                timePicker.show();
                break;
            case R.id.lyt_status:
                // The status row has no picker: it focuses the edit text, puts the cursor at the
                // end and shows the keyboard.
                mEdtStatus.requestFocus();
                mEdtStatus.setSelection(mEdtStatus.length());
                showSoftInput(mEdtStatus);
                break;
            case R.id.lyt_type:
                hideSoftInput();

                if (typePicker == null) {
                    initTypePicker();
                }
                typePicker.show();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.lyt_position:
                hideSoftInput();

                if (positionPicker == null) {
                    initPositionPicker();
                }
                positionPicker.show();
                break;

        }
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
        mTitleActionBar.setTextAction("记录", v -> {
            Intent t = new Intent(this, SputumRecordActivity.class);
            t.putExtra("idcard", family.idcard);
            startActivity(t);
        });
    }

    private void initTypePicker() {
        typePicker = new OptionsPickerView<>(mBaseContext);
        typePicker.setTitle("请选择实施方式");
        typePicker.setCancelable(true);
        // Single-level picker: only options1, an index into typeOptions, is used, and the chosen
        // text goes straight to the view that submit later reads.
        typePicker.setOnOptionsSelectListener((options1, option2, options3) -> mTvType.setText(typeOptions.get(options1)));
        typePicker.setPicker(typeOptions);
        typePicker.setCyclic(false);
    }

    private void initTimePicker() {
        timePicker = new TimePickerView(mBaseContext, TimePickerView.Type.HOURS_MINS);
        timePicker.setCyclic(false);
        timePicker.setTitle("请选择排痰时间");
        timePicker.setCancelable(true);
        // The lambda parameter date is the picked Date and shadows the String field of the same
        // name; only time and the view are updated.
        timePicker.setOnTimeSelectListener(date -> {
            time = DateUtil.formatDateWithPattern(date, "HH:mm");
            mTvTime.setText(time);
        });
        timePicker.setCyclic(false);
    }

    private void submit() {
        // Reads the displayed text, not the date and time fields, and trims it; the result is what
        // gets posted.
        recordDate = mTvDate.getText().toString().trim();
        recordTime = mTvTime.getText().toString().trim();
        executeMode = mTvType.getText().toString().trim();
        position = mTvPosition.getText().toString().trim();
        skinCondition = mEdtStatus.getText().toString().trim();

        // Checked in order, and the first empty value shows its toast and stops the submit. Only
        // the skin text check also focuses the field and opens the keyboard.
        if (StringUtil2.isEmpty(recordDate)) {
            ToastUtil.showShortToast("未填写排痰日期");
            return;
        }
        if (StringUtil2.isEmpty(recordTime)) {
            ToastUtil.showShortToast("未填写排痰时间");
            return;
        }
        if (StringUtil2.isEmpty(position)) {
            ToastUtil.showShortToast("未填写排痰体位");
            return;
        }
        if (StringUtil2.isEmpty(executeMode)) {
            ToastUtil.showShortToast("未选择实施方式");
            return;
        }
        if (StringUtil2.isEmpty(skinCondition)) {
            ToastUtil.showShortToast("未选择皮肤情况");
            mEdtStatus.requestFocus();
            mEdtStatus.setSelection(mEdtStatus.length());
            showSoftInput(mEdtStatus);
            return;
        }

        // A new task is made per submit and kept in saveTask so onDestroy can cancel it.
        saveTask = new SaveSputumTask();
        saveTask.execute();
    }

    //============================================================================== 时间格式化

    public String formatTime(int hour, int minute) {
        // Each part is zero-padded to two digits, so hour 14 and minute 3 give "14:03".
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("%02d", hour));
        sb.append(":");
        sb.append(String.format("%02d", minute));
        time = sb.toString();
        return sb.toString();
    }


    //============================================================================== 排痰体位选择器

    private void initPositionPicker() {
        positionPicker = new OptionsPickerView<>(mBaseContext);
        positionPicker.setTitle("请选择排痰体位");
        positionPicker.setCancelable(true);
        // As with the type picker, options1 indexes positionOptions and the other two indices are
        // ignored.
        positionPicker.setOnOptionsSelectListener((options1, option2, options3) -> mTvPosition.setText(positionOptions.get(options1)));
        positionPicker.setPicker(positionOptions);
        positionPicker.setCyclic(false);
    }

    //============================================================================== 日期选择器

    private void initDatePicker() {
        datePicker = new TimePickerView(mBaseContext, TimePickerView.Type.YEAR_MONTH_DAY);
        datePicker.setCyclic(false);
        datePicker.setTitle("请选择排痰日期");
        datePicker.setCancelable(true);
        datePicker.setOnTimeSelectListener(date -> {
            String timeString = DateUtil.formatDateWithPattern(date, "yyyy-MM-dd");
            // A picked date that isBeforeTomorrow rejects only shows a toast; the stored date and
            // the displayed date keep their previous value.
            if (!DateUtil.isBeforeTomorrow(timeString)) {
                showShortToast("无法选择以后的日期");
                return;
            }
            this.date = timeString;
            mTvDate.setText(this.date);
        });
    }


    //============================================================================== 提交任务

    public class SaveSputumTask extends AsyncTask<String, String, ResultModel<Integer>> {

        @Override
        protected ResultModel<Integer> doInBackground(String... strings) {
            // datetime joins the snapshot with a space, for example a yyyy-MM-dd date followed by
            // " 09:05". duration is always sent as an empty string.
            return ApiClient.getInstance().postForObject(Integer.class,
                    "auth/detection/addHealthySputum",
                    new BsoftNameValuePair("idCard", family.idcard),
                    new BsoftNameValuePair("patientName", family.name),
                    new BsoftNameValuePair("datetime", recordDate + " " + recordTime),
                    new BsoftNameValuePair("duration", ""),
                    new BsoftNameValuePair("position", position),
                    new BsoftNameValuePair("excuteMode", executeMode),
                    new BsoftNameValuePair("skinCondition", skinCondition)
            );
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The process dialog is shown before the request, and onPostExecute dismisses it after
            // every branch.
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<Integer> s) {
            super.onPostExecute(s);
            if (s != null) {
                if (s.statue == Statue.SUCCESS) {
                    ToastUtil.showShortToast("保存成功");
                    // On success the record list opens for the same idcard, and this screen stays
                    // on the back stack.
                    Intent intent = new Intent(mBaseContext, SputumRecordActivity.class);
                    intent.putExtra("idcard", family.idcard);
                    startActivity(intent);
                } else {
                    s.showToast(mApplication);
                }
            } else {
                // A null result is reported with the server_error string resource.
                ToastUtil.showShortToast(getResources().getString(R.string.server_error));
            }
            dismissProcessDialog();
        }
    }
}
