/*
 * Lets the user record one diet entry, a food type and a weight with a date and time, for the
 * family member passed as intent extra "vo". The form starts at the current date and time. Two
 * pickers replace dateText and timeText, and the date is limited to values passing
 * DateUtil.isBeforeTomorrow. submit() validates the two text fields and starts a SaveDietTask.
 * That task joins the shown date and time, posts the entry and, on success, opens
 * DietRecordActivity for the member's idcard.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.bigkoo.pickerview.TimePickerView;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.monitor.record.DietRecordActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.DateStringUtil;
import com.dallavan.hospital.jinshan.util.StringUtil2;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.Calendar;

@SuppressLint("Registered")
public class MonitorDietActivity extends BaseActivity {
    @BindView(R.id.titleActionBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.ll_date)
    LinearLayout mLlDate;
    @BindView(R.id.edt_type)
    NoMenuEditText mEdtType;
    @BindView(R.id.ll_type)
    LinearLayout mLlType;
    @BindView(R.id.edt_kg)
    NoMenuEditText mEdtKg;
    @BindView(R.id.ll_kg)
    LinearLayout mLlKg;
    private TimePickerView timePicker;
    private TimePickerView datePicker;
    private String defaultTime;
    /**
     * Created when the activity object is constructed, so the default time shown is that moment's
     * hour and minute.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * dateText ("yyyy-MM-dd") and timeText ("HH:mm") hold the current selection. Each picker is
     * seeded from them when opened, and the picker callbacks write them back.
     */
    private String dateText, timeText;
    private FamilyVo family;
    private String submitDate;
    private String submitTime;
    private SaveDietTask saveTask;

    @Override
    protected void findView() {
        family = (FamilyVo) getIntent().getSerializableExtra("vo");
        mTitleActionBar.setTitle("饮食监测");
        initDatePicker();
        initTimePicker();
        dateText = DateStringUtil.getCurrentDate();
        mTvDate.setText(dateText);
        // Example: 9:05 becomes "09:05". formatTime also stores this result in defaultTime.
        defaultTime = formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        timeText = defaultTime;
        mTvTime.setText(timeText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and bound before findView runs, because findView uses the bound
        // title bar and text views.
        setContentView(R.layout.activity_monitor_diet);
        ButterKnife.bind(this);
        findView();
        setClick();
    }

    @Override
    public void onDestroy() {
        // Passes the latest save task to AsyncTaskUtil.cancelTask before teardown. The task is
        // null if submit never got past validation.
        AsyncTaskUtil.cancelTask(saveTask);
        super.onDestroy();
    }

    @OnClick({R.id.ll_date, R.id.ll_type, R.id.ll_kg,R.id.ll_time, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit://提交按钮
                submit();
                break;
            case R.id.ll_date://日期布局
                hideSoftInput();
                // Both pickers are already created in findView, so this recreates one only if its
                // field has been cleared.
                if (datePicker == null) {
                    initDatePicker();
                }
                // Seeds the picker with the current selection, so reopening it starts from the
                // value the user last chose.
                datePicker.setTime(DateUtil.parseDate("yyyy-MM-dd", dateText));
                datePicker.show();
                break;
            case R.id.ll_time:
                hideSoftInput();
                if (timePicker == null) {
                    initTimePicker();
                }
                timePicker.setTime(DateUtil.parseDate("HH:mm", timeText));
                timePicker.show();
                break;
            case R.id.ll_type://饮食类型输入框
                // Tapping anywhere on the row focuses its field, puts the cursor at the end and
                // opens the keyboard.
                mEdtType.requestFocus();
                mEdtType.setSelection(mEdtType.length());
                showSoftInput(mEdtType);
                break;
            case R.id.ll_kg://饮食重量输入框
                mEdtKg.requestFocus();
                mEdtKg.setSelection(mEdtKg.length());
                showSoftInput(mEdtKg);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());//返回按钮点击事件
        // Opens the record list for this member's idcard without saving anything.
        mTitleActionBar.setTextAction("记录", v -> {
            Intent intent = new Intent(mBaseContext, DietRecordActivity.class);
            intent.putExtra("idcard", family.idcard);
            startActivity(intent);
        });
    }

    /**
     * 提交
     */
    private void submit() {
        // Weight is checked before type, so with both empty the weight field gets focus and its
        // toast. Whitespace-only input counts as empty because of trim().
        if (StringUtil2.isEmpty(mEdtKg.getText().toString().trim())) {
            mEdtKg.requestFocus();
            ToastUtil.showShortToast("饮食重量未输入");
            return;
        }
        if (StringUtil2.isEmpty(mEdtType.getText().toString().trim())) {
            mEdtType.requestFocus();
            ToastUtil.showShortToast("饮食类型未输入");
            return;
        }
        // A new task is made on each submit, so saveTask always refers to the latest one, which is
        // the one onDestroy cancels.
        saveTask = new SaveDietTask();
        saveTask.execute();
    }

    /**
     * Zero-pads both parts to two digits, e.g. (9, 5) gives "09:05". As a side effect it
     * overwrites defaultTime with the result.
     */
    public String formatTime(int hour, int minute) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("%02d", hour)).append(":").append(String.format("%02d", minute));
        defaultTime = sb.toString();
        return sb.toString();
    }

    /**
     * 初始化时间控件
     */
    private void initTimePicker() {
        //时间选择器
        timePicker = new TimePickerView(mBaseContext, TimePickerView.Type.HOURS_MINS);
        timePicker.setCyclic(false);
        timePicker.setTitle("请选择进食时间");
        timePicker.setCancelable(true);
        //时间选择后回调
        timePicker.setOnTimeSelectListener(date -> {
            // Uses the same "HH:mm" pattern that parses timeText when the picker reopens, so the
            // round trip keeps the chosen value.
            timeText = DateUtil.formatDateWithPattern(date, "HH:mm");
            mTvTime.setText(timeText);
        });
    }

    /**
     * 初始化日期控件
     */
    private void initDatePicker() {
        datePicker = new TimePickerView(mBaseContext, TimePickerView.Type.YEAR_MONTH_DAY);
        // 时间选择器 年月日
        datePicker.setCyclic(false);
        datePicker.setTitle("请选择进食日期");
        datePicker.setCancelable(true);
        //时间选择后回调
        datePicker.setOnTimeSelectListener(date -> {
            String result = DateUtil.formatDateWithPattern(date, "yyyy-MM-dd");
            // A date that fails isBeforeTomorrow is rejected with a toast, and dateText keeps its
            // previous value.
            if (DateUtil.isBeforeTomorrow(result)) {
                dateText = result;
                mTvDate.setText(dateText);
            } else {
                showShortToast("无法选择以后的日期");
            }
        });
    }

    public class SaveDietTask extends AsyncTask<Void, Void, ResultModel<Integer>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
            // Read from the text views on the UI thread before the request starts. doInBackground
            // then joins them as "yyyy-MM-dd HH:mm".
            submitDate = mTvDate.getText().toString().trim();
            submitTime = mTvTime.getText().toString().trim();
        }

        @Override
        protected ResultModel<Integer> doInBackground(Void... voids) {
            // Posts the member's idcard and name, the joined datetime, and the trimmed type and
            // weight text as kinds and numbers.
            return ApiClient.getInstance().postForObject(Integer.class, "auth/detection/addDietDetection",
                    new BsoftNameValuePair[]{
                    new BsoftNameValuePair("idCard", family.idcard),
                    new BsoftNameValuePair("patientName", family.name),
                    new BsoftNameValuePair("datetime", submitDate + " " + submitTime),
                    new BsoftNameValuePair("kinds", mEdtType.getText().toString().trim()),
                    new BsoftNameValuePair("numbers", mEdtKg.getText().toString().trim())});
        }

        @Override
        protected void onPostExecute(ResultModel<Integer> resultModel) {
            super.onPostExecute(resultModel);
            // A null result is treated as a network error. A non-success status shows the server's
            // message via showToast. The progress dialog is dismissed in every case.
            if (resultModel != null) {
                if (resultModel.statue == Statue.SUCCESS) {
                    ToastUtil.showShortToast("保存成功");
                    Intent intent = new Intent(mBaseContext, DietRecordActivity.class);
                    intent.putExtra("idcard", family.idcard);
                    startActivity(intent);
                } else {
                    resultModel.showToast(mApplication);
                }
            } else {
                ToastUtil.showShortToast(getResources().getString(R.string.net_error));
            }
            dismissProcessDialog();
        }
    }
}
