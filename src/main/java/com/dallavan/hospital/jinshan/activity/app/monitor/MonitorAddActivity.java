/*
 * Lets the user enter one health-monitoring reading for a family member and post it to the server.
 * The intent's monitorType chooses the title, the hint and the single input block shown: 1 blood
 * pressure, 2 blood sugar, 3 weight, 4 steps. The intent's "vo" extra supplies the member. Date
 * and time default to now and can be changed through two pickers; the blood-sugar stage defaults
 * from the current time and can be overridden from a list. Saving first validates by parsing the
 * fields into monitorData, then SaveMonitorTask sends that data as JSON with the type, ID card,
 * name and timestamp; on success it posts monitorData on EventBus and leaves the screen.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.bigkoo.pickerview.TimePickerView;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.monitor.MonAllVo;
import com.dallavan.hospital.jinshan.model.monitor.MonDataVo;
import com.dallavan.hospital.jinshan.util.DateStringUtil;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.dallavan.hospital.jinshan.view.monitor.ListPickerDialog;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：数据监测－新增记录
 */
public class MonitorAddActivity extends BaseActivity {
    private ScrollView scrollView;
    private NoMenuEditText weightEdit;
    private NoMenuEditText sugarEdit;
    private NoMenuEditText sbpEdit;
    private NoMenuEditText dbpEdit;
    private NoMenuEditText bpmEdit;
    private NoMenuEditText stepEdit;
    private TextView sugarTypeText;
    private View weightLayout;
    private View sugarLayout;
    private View bloodPressureLayout;
    private View stepLayout;
    private TitleActionBar titleActionBar;
    private TextView dateText;
    private TextView timeText;
    private TextView inputHintText;
    /**
     * Kept as "yyyy-MM-dd" text; the date picker reads it and the save timestamp uses it.
     */
    private String date;
    /**
     * Kept as "HH:mm" text; it is written by formatTime and by the time picker.
     */
    private String time;
    private String title;
    private String hint;
    private ListPickerDialog sugarPicker;
    private TimePickerView datePicker;
    private TimePickerView timePicker;
    private FamilyVo family;
    private SaveMonitorTask saveTask;
    /**
     * A single instance for the activity. buildJsonData overwrites only the fields for the current
     * type, so the other fields keep their defaults in the JSON.
     */
    private MonDataVo monitorData = new MonDataVo();
    /**
     * Expected values are 1 to 4. Any other value leaves the title and hint null, shows no input
     * block and skips the emptiness checks.
     */
    private int monitorType;
    /**
     * Index into MonDataVo.sugarList, set either by updateSugarType or by the list picker. It is
     * copied into monitorData.sugartype only for type 2.
     */
    private int sugarTypeIndex;
    /**
     * Captured once at creation; it supplies the default time and the default sugar stage.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    protected void findView() {
        titleActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        weightEdit = (NoMenuEditText) findViewById(R.id.weight);
        sugarEdit = (NoMenuEditText) findViewById(R.id.sugar);
        sbpEdit = (NoMenuEditText) findViewById(R.id.shousuoya);
        dbpEdit = (NoMenuEditText) findViewById(R.id.shuzhangya);
        bpmEdit = (NoMenuEditText) findViewById(R.id.mailv);
        stepEdit = (NoMenuEditText) findViewById(R.id.step);
        sugarTypeText = (TextView) findViewById(R.id.sugar_type);
        weightLayout = findViewById(R.id.wight_layout);
        sugarLayout = findViewById(R.id.sugar_layout);
        bloodPressureLayout = findViewById(R.id.xueya_layout);
        stepLayout = findViewById(R.id.step_layout);
        inputHintText = (TextView) findViewById(R.id.inputHint);
        dateText = (TextView) findViewById(R.id.date_text);
        timeText = (TextView) findViewById(R.id.time_text);

        // Defaults to 0 when the extra is absent, and 0 matches no case below.
        monitorType = getIntent().getIntExtra("monitorType", 0);
        family = (FamilyVo) getIntent().getSerializableExtra("vo");

        switch (monitorType) {
            case 1:
                title = "\u65b0\u589e\u8840\u538b\u8bb0\u5f55";
                hint = "\u624b\u52a8\u5f55\u5165\u8840\u538b\u6d4b\u91cf\u7ed3\u679c";
                break;
            case 2:
                title = "\u65b0\u589e\u8840\u7cd6\u8bb0\u5f55";
                hint = "\u624b\u52a8\u5f55\u5165\u8840\u7cd6\u6d4b\u91cf\u7ed3\u679c";
                break;
            case 3:
                title = "\u65b0\u589e\u4f53\u91cd\u8bb0\u5f55";
                hint = "\u624b\u52a8\u5f55\u5165\u4f53\u91cd\u7ed3\u679c";
                break;
            case 4:
                title = "\u65b0\u589e\u8fd0\u52a8\u8bb0\u5f55";
                hint = "\u624b\u52a8\u5f55\u5165\u8fd0\u52a8\u7ed3\u679c";
                break;
        }
        date = DateStringUtil.getCurrentDate();
        // formatTime also writes the time field itself, so this assignment stores the same value
        // twice.
        time = formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        titleActionBar.setTitle(title);
        inputHintText.setText(hint);
        dateText.setText(date);
        timeText.setText(time);
        // The stage is derived only from the creation time; times picked later do not recompute
        // it.
        updateSugarType(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        // All four blocks are hidden first, so at most the one matching monitorType ends up
        // visible.
        weightLayout.setVisibility(View.GONE);
        sugarLayout.setVisibility(View.GONE);
        bloodPressureLayout.setVisibility(View.GONE);
        stepLayout.setVisibility(View.GONE);
        //初始化显示view
        switch (monitorType) {
            case 1:
                bloodPressureLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                sugarLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                weightLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                stepLayout.setVisibility(View.VISIBLE);
                break;
        }
        // Both pickers are built eagerly here; the click handlers rebuild one only if it is null.
        initTimePicker();
        initDatePicker();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_add);
        findView();
        setClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(saveTask);
    }

    @Override
    protected void setClick() {
        titleActionBar.setBackAction(view -> back());
        titleActionBar.setTextAction("\u4fdd\u5b58", view -> {
            // Validation parses the fields. Only when it passes is a new task started, so each
            // save uses its own AsyncTask.
            if (isInputValid()) {
                saveTask = new SaveMonitorTask();
                saveTask.execute();
            } else {
                showShortToast("\u8f93\u5165\u6709\u8bef");
            }
        });

        // A touch on the scroll area hides the soft keyboard and moves focus to the scroll view so
        // the edit field loses focus. Returning false lets the scroll view still handle the touch
        // itself.
        scrollView.setOnTouchListener((v, event) -> {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        0);
            }
            scrollView.setFocusable(true);
            scrollView.setFocusableInTouchMode(true);
            scrollView.requestFocus();
            return false;
        });
        dateText.setOnClickListener(v -> {
            hideSoftInput();
            if (datePicker == null) {
                initDatePicker();
            }
            // Opens the picker on the stored date, parsed with the same pattern used to write it.
            datePicker.setTime(DateUtil.parseDate("yyyy-MM-dd", date));
            datePicker.show();
        });
        timeText.setOnClickListener(v -> {
            hideSoftInput();
            if (timePicker == null) {
                initTimePicker();
            }
            // Opens the picker on the stored time, parsed with the same "HH:mm" pattern.
            timePicker.setTime(DateUtil.parseDate("HH:mm", time));
            timePicker.show();
        });
        sugarTypeText.setOnClickListener(v -> {
            // A new dialog is built on each tap, and the chosen index overrides the time-derived
            // stage.
            sugarPicker = new ListPickerDialog();
            sugarPicker.showListDialog(mBaseContext, MonDataVo.sugarList, index -> {
                sugarTypeText.setText(MonDataVo.sugarList.get(index));
                sugarTypeIndex = index;
            });
        });
    }

    /**
     * 时间转换
     */
    public String formatTime(int hour, int minute) {
        // Zero-pads both parts: formatTime(9, 5) gives "09:05", and it also stores that value in
        // time as a side effect.
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("%02d", hour));
        sb.append(":");
        sb.append(String.format("%02d", minute));
        time = sb.toString();
        return sb.toString();
    }

    /**
     * 初始化TimePicker
     */
    private void initTimePicker() {
        timePicker = new TimePickerView(mBaseContext, TimePickerView.Type.HOURS_MINS);
        timePicker.setCyclic(false);
        timePicker.setTitle("\u8bf7\u9009\u62e9\u65f6\u95f4");
        timePicker.setCancelable(true);
        //时间选择后回调
        timePicker.setOnTimeSelectListener(date -> {
            // Overwrites time and its label but leaves the sugar stage untouched.
            time = DateUtil.formatDateWithPattern(date, "HH:mm");
            timeText.setText(time);
        });
    }

    /**
     * 初始化DatePicker
     */
    private void initDatePicker() {
        datePicker = new TimePickerView(mBaseContext, TimePickerView.Type.YEAR_MONTH_DAY);
        datePicker.setCyclic(false);
        datePicker.setTitle("\u8bf7\u9009\u62e9\u65e5\u671f");
        datePicker.setCancelable(true);
        //时间选择后回调
        datePicker.setOnTimeSelectListener(date -> {
            String newDate = DateUtil.formatDateWithPattern(date, "yyyy-MM-dd");
            // When DateUtil.isBeforeTomorrow rejects the chosen day, a toast is shown and both
            // date and its label keep their previous value.
            if (!DateUtil.isBeforeTomorrow(newDate)) {
                showShortToast("\u65e0\u6cd5\u9009\u62e9\u4ee5\u540e\u7684\u65e5\u671f");
                return;
            }
            MonitorAddActivity.this.date = newDate;
            MonitorAddActivity.this.dateText.setText(MonitorAddActivity.this.date);
        });
    }

    /**
     * 根据输入的时间更新血糖测量阶段
     */
    private void updateSugarType(int hour, int minute) {
        // Works in minutes since midnight; 13:00 gives 780, which falls in [750, 960) and selects
        // index 4, and 04:59 gives 299, which selects index 0. The eight half-open bands cover 0
        // to 1439, so any Calendar hour and minute matches exactly one; a value outside that range
        // would keep the previous index.
        int i = hour * 60 + minute;
        if (i >= 0 && i < 5 * 60) {
            sugarTypeIndex = 0;
        } else if (i >= 5 * 60 && i < 8 * 60) {
            sugarTypeIndex = 1;
        } else if (i >= 8 * 60 && i < 10 * 60) {
            sugarTypeIndex = 2;
        } else if (i >= 10 * 60 && i < 12 * 60 + 30) {
            sugarTypeIndex = 3;
        } else if (i >= 12 * 60 + 30 && i < 16 * 60) {
            sugarTypeIndex = 4;
        } else if (i >= 16 * 60 && i < 19 * 60) {
            sugarTypeIndex = 5;
        } else if (i >= 19 * 60 && i < 21 * 60) {
            sugarTypeIndex = 6;
        } else if (i >= 21 * 60 && i < 24 * 60) {
            sugarTypeIndex = 7;

        }
        sugarTypeText.setText(MonDataVo.sugarList.get(sugarTypeIndex));
    }

    /**
     * Checks that the fields for the current type are non-empty and that the text parses as a
     * number in buildJsonData, which runs again later inside doInBackground.
     */
    private boolean isInputValid() {
        // Checks that every field for the current type is non-empty; for blood pressure all three
        // fields are required.
        switch (monitorType) {
            case 1:
                if (TextUtils.isEmpty(sbpEdit.getText().toString()) || TextUtils
                        .isEmpty(dbpEdit.getText().toString()) || TextUtils.isEmpty(bpmEdit.getText()
                        .toString())) {
                    return false;
                }
                break;
            case 2:
                if (TextUtils.isEmpty(sugarEdit.getText().toString())) {
                    return false;
                }
                break;
            case 3:
                if (TextUtils.isEmpty(weightEdit.getText().toString())) {
                    return false;
                }
                break;
            case 4:
                if (TextUtils.isEmpty(stepEdit.getText().toString())) {
                    return false;
                }
                break;
        }
        // The parse step doubles as format validation and also fills monitorData as a side effect.
        try {
            buildJsonData();
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    private String buildJsonData() {
        // Blood pressure and steps use Integer.parseInt, so text like "72.5" is rejected; sugar
        // and weight use Double.parseDouble and accept decimals.
        switch (monitorType) {
            case 1:
                monitorData.dbp = Integer.parseInt(dbpEdit.getText().toString());
                monitorData.sbp = Integer.parseInt(sbpEdit.getText().toString());
                monitorData.bpm = Integer.parseInt(bpmEdit.getText().toString());
                break;
            case 2:
                monitorData.sugar = Double.parseDouble(sugarEdit.getText().toString());
                monitorData.sugartype = sugarTypeIndex;
                break;
            case 3:
                monitorData.weight = Double.parseDouble(weightEdit.getText().toString());
                break;
            case 4:
                monitorData.step = Integer.parseInt(stepEdit.getText().toString());
                break;
        }
        return JSON.toJSONString(monitorData);
    }

    private class SaveMonitorTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            // buildJsonData parses the fields again here on the background thread to produce the
            // jsondata value.
            return ApiClient.getInstance()
                    .postForObject(MonAllVo.class, "auth/healthmonitor/add",
                            new BsoftNameValuePair("monitortype", String.valueOf(monitorType)),
                            new BsoftNameValuePair("idcard", family.idcard),
                            new BsoftNameValuePair("patientName", family.name),
                            new BsoftNameValuePair("adddate", date + " " + time + ":00"),
                            new BsoftNameValuePair("jsondata", buildJsonData()));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress indicator replaces the save text; onPostExecute restores the text
            // whatever the outcome.
            titleActionBar.showProgress();
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            titleActionBar.showText();
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    MonitorAddActivity.this.showShortToast("\u4fdd\u5b58\u6210\u529f");
                    // Posts the same monitorData instance that buildJsonData filled, then closes
                    // the screen.
                    EventBus.getDefault().post(monitorData);
                    back();
                } else {
                    // A server-side failure shows the result's own message, while a null result
                    // shows the interface_error string.
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.interface_error));
            }
        }
    }
}
