/*
 * Lets the user record an exercise entry for the family member passed in as extra "vo". The entry
 * has a date picked with a TimePickerView, a value typed into mEdtTime, and a type picked from a
 * fixed list with an OptionsPickerView. ButterKnife binds the views and routes their clicks to
 * onViewClicked. submitRecord validates the three texts, stores them in fields and starts
 * SaveSportTask, which posts them with the member's idcard and name and opens SportRecordActivity
 * on success. That record screen can also be opened from the title bar's text action, and any
 * running save is cancelled in onDestroy.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.dallavan.hospital.jinshan.activity.app.monitor.record.SportRecordActivity;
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

@SuppressLint("Registered")
public class MonitorNewSportActivity extends BaseActivity {
    @BindView(R.id.mTitleActionBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.ll_date)
    LinearLayout mLlDate;
    @BindView(R.id.edt_time)
    NoMenuEditText mEdtTime;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.ll_type)
    LinearLayout mLlType;
    @BindView(R.id.btn_add)
    Button mBtnAdd;
    private TimePickerView timePicker;// 时间选择控件
    private OptionsPickerView typePicker;// 类型选择控件

    /**
     * The selected date as yyyy-MM-dd, starting at DateStringUtil.getCurrentDate(). The date
     * picker opens on it, and only an accepted selection changes it.
     */
    private String date;
    private ArrayList<String> sportTypes;
    /**
     * datetime, sportData and exerciseType are filled by submitRecord just before the task starts
     * and are read by doInBackground.
     */
    private String datetime;
    private String sportData;
    private String exerciseType;

    /**
     * Read from the intent in findView. Its idcard and name go into the save request and the
     * record screen, so the extra must be present.
     */
    private FamilyVo family;// 家庭成员对象
    private SaveSportTask saveTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitor_new_sport_main);
        // ButterKnife.bind must come before findView, which uses the bound views.
        ButterKnife.bind(this);

        findView();
        setClick();
    }

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("运动监测");

        family = (FamilyVo) getIntent().getSerializableExtra("vo");
        date = DateStringUtil.getCurrentDate();

        // The order matters: the type picker returns an index into this list, and entry 0 is the
        // default shown.
        sportTypes = new ArrayList<>();
        sportTypes.add("散 步");
        sportTypes.add("太极拳");
        sportTypes.add("登楼");
        sportTypes.add("骑自行车");
        sportTypes.add("吹气球");
        sportTypes.add("做体操及广播操");
        sportTypes.add("腹式呼吸");
        sportTypes.add("缩唇呼吸");
        sportTypes.add("有效咳嗽");
        sportTypes.add("利用呼吸功能锻炼仪器进行呼吸功能锻炼");
        sportTypes.add("其他");

        mTvDate.setText(date);
        mTvType.setText(sportTypes.get(0));

        // Both pickers are built here up front; onViewClicked rebuilds one only if it is null.
        initDatePicker();
        initTypePicker();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
        mTitleActionBar.setTextAction("记录", view -> {
            Intent intent = new Intent(this, SportRecordActivity.class);
            intent.putExtra("idcard", family.idcard);
            startActivity(intent);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AsyncTaskUtil.cancelTask(saveTask);
    }


    @OnClick({R.id.ll_date, R.id.ll_time, R.id.ll_type, R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_date:
                // The keyboard is hidden so it does not cover the picker. The picker is reset to
                // the stored date each time it opens.
                hideSoftInput();

                if (timePicker == null) {
                    initDatePicker();
                }

                timePicker.setTime(DateUtil.parseDate("yyyy-MM-dd", date));
                timePicker.show();
                break;
            case R.id.ll_time:
                // ll_time has no picker: tapping it focuses the edit field, puts the cursor at the
                // end and opens the keyboard.
                mEdtTime.requestFocus();
                mEdtTime.setSelection(mEdtTime.length());

                showSoftInput(mEdtTime);
                break;
            case R.id.ll_type:
                hideSoftInput();

                if (typePicker == null) {
                    initTypePicker();
                }
                typePicker.show();
                break;
            case R.id.btn_add:
                submitRecord();// 保存记录
                break;
        }
    }

    /**
     * 保存记录
     */
    private void submitRecord() {
        // Values are taken from the visible texts and trimmed. The checks run in order, and only
        // the first missing value is reported.
        datetime = mTvDate.getText().toString().trim();
        sportData = mEdtTime.getText().toString().trim();
        exerciseType = mTvType.getText().toString().trim();

        if (StringUtil2.isEmpty(datetime)) {
            ToastUtil.showShortToast("未填写运动日期");
            return;
        }
        if (StringUtil2.isEmpty(sportData)) {
            ToastUtil.showShortToast("未填写运动时间");
            return;
        }
        if (StringUtil2.isEmpty(exerciseType)) {
            ToastUtil.showShortToast("未选择运动类型");
            return;
        }

        // Each tap that passes validation starts a new task and replaces saveTask, so onDestroy
        // cancels only the latest.
        saveTask = new SaveSportTask();
        saveTask.execute(datetime, sportData, exerciseType);
    }

    /**
     * 初始化记录日期控件
     */
    private void initDatePicker() {
        timePicker = new TimePickerView(mBaseContext, TimePickerView.Type.YEAR_MONTH_DAY);

        timePicker.setCyclic(false);
        timePicker.setTitle("请选择运动日期");
        timePicker.setCancelable(true);
        // 时间选择后回调
        timePicker.setOnTimeSelectListener(date -> {
            String selectDate = DateUtil.formatDateWithPattern(date, "yyyy-MM-dd");

            // Only a date that DateUtil.isBeforeTomorrow accepts is kept. Otherwise a toast is
            // shown and the previous date stays on screen.
            if (DateUtil.isBeforeTomorrow(selectDate)) {
                this.date = selectDate;
                mTvDate.setText(this.date);
            } else {
                showShortToast("无法选择以后的日期");
            }
        });
    }

    /**
     * 初始化运动类型控件
     */
    private void initTypePicker() {
        typePicker = new OptionsPickerView(mBaseContext);

        typePicker.setTitle("请选择运动类型");
        typePicker.setCancelable(true);
        // With the single-level list set below, only options1 is meaningful, and it indexes
        // sportTypes.
        typePicker.setOnOptionsSelectListener((options1, option2, options3) -> {
            //返回的分别是三个级别的选中位置
            mTvType.setText(sportTypes.get(options1));
        });

        typePicker.setPicker(sportTypes);
        typePicker.setCyclic(false);
    }

    public class SaveSportTask extends AsyncTask<String, String, ResultModel<Integer>> {

        @Override
        protected ResultModel<Integer> doInBackground(String... params) {
            // The values captured by submitRecord go out under these keys, together with the
            // member's idcard and name.
            return ApiClient.getInstance().postForObject(Integer.class, "auth/detection/addExerciseDetection"
                    , new BsoftNameValuePair("idCard", family.idcard)
                    , new BsoftNameValuePair("patientName", family.name)
                    , new BsoftNameValuePair("datetime", datetime)
                    , new BsoftNameValuePair("sportData", sportData)
                    , new BsoftNameValuePair("exerciseProject", exerciseType));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<Integer> result) {
            super.onPostExecute(result);

            if (result != null) {
                // On success the record screen is opened while this screen stays open. A failed
                // status shows the result's own message through showToast, and a null result shows
                // the network error string. The progress dialog is dismissed in every case.
                if (result.statue == Statue.SUCCESS) {
                    ToastUtil.showShortToast("保存成功");

                    Intent intent = new Intent(mBaseContext, SportRecordActivity.class);
                    intent.putExtra("idcard", family.idcard);
                    startActivity(intent);
                } else {
                    result.showToast(mApplication);
                }
            } else {
                ToastUtil.showShortToast(getResources().getString(R.string.error_net));
            }

            dismissProcessDialog();
        }
    }
}
