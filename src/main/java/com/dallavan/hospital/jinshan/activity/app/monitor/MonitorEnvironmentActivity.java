/*
 * Records one temperature and humidity reading for a family member and posts it to the server.
 * findView takes the FamilyVo from the "vo" extra, shows today's date and builds the date picker,
 * while the two number fields are typed in directly. submit() copies the date and both fields into
 * String fields, validates them, and starts EnvironmentSubmitTask. That task sends the values with
 * the member's idcard and name to auth/detection/addHealthyEnvironmental and, on success, opens
 * EnvironmentRecordActivity for that idcard.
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
import com.bigkoo.pickerview.TimePickerView;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.monitor.record.EnvironmentRecordActivity;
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

@SuppressLint("Registered")
public class MonitorEnvironmentActivity extends BaseActivity {

    @BindView(R.id.mTitleActionBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.mTvDate)
    TextView mTvDate;
    @BindView(R.id.mEdtTemp)
    NoMenuEditText mEdtTemp;
    @BindView(R.id.mEdtHumidity)
    NoMenuEditText mEdtHumidity;

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("环境监测");
        // family is read only here and is dereferenced by both the record action and the submit
        // task, so the "vo" extra is required.
        family = (FamilyVo) getIntent().getSerializableExtra("vo");
        date = DateStringUtil.getCurrentDate();
        mTvDate.setText(date);
        initDatePicker();
    }

    private FamilyVo family;
    /**
     * date is kept as yyyy-MM-dd text, the pattern the picker callback writes and the date row
     * parses back.
     */
    private String date;
    private TimePickerView timePicker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before binding, and binding happens before findView and setClick,
        // which use the bound views.
        setContentView(R.layout.activity_monitor_environment);
        ButterKnife.bind(this);
        findView();
        setClick();
        
    }

    /**
     * Takes no arguments: doInBackground reads datetime, temperature and humidity, which submit()
     * sets right before execute().
     */
    public class EnvironmentSubmitTask extends AsyncTask<String,String,ResultModel<Integer>>{

        @Override
        protected ResultModel<Integer> doInBackground(String... voids) {
            return ApiClient.getInstance().postForObject(Integer.class,"auth/detection/addHealthyEnvironmental",
                    new BsoftNameValuePair("idCard",family.idcard),
                    new BsoftNameValuePair("patientName",family.name),
                    new BsoftNameValuePair("datetime",datetime),
                    new BsoftNameValuePair("temperature",temperature),
                    new BsoftNameValuePair("humidity",humidity));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with dismissProcessDialog at the end of onPostExecute, which runs for
            // success, server error and null result alike.
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<Integer> result) {
            super.onPostExecute(result);
            // Null means the request itself failed and shows request_error; a non-success status
            // lets the result show its own message.
            if(result !=null){
                if(result.statue == Statue.SUCCESS){
                    ToastUtil.showShortToast("保存成功");
                    Intent intent = new Intent(mBaseContext,EnvironmentRecordActivity.class);
                    intent.putExtra("idcard",family.idcard);
                    startActivity(intent);

                }else{
                    result.showToast(mApplication);
                }
            }else{
                ToastUtil.showShortToast(getResources().getString(R.string.request_error));
            }
            dismissProcessDialog();
        }
    }

    /**
     * Values captured by submit() for the worker thread; submitTask stays null until the first
     * submit.
     */
    private EnvironmentSubmitTask submitTask;
    private String datetime;
    private String temperature;
    private String humidity;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The most recent submit task is handed to AsyncTaskUtil.cancelTask as the activity is
        // destroyed; it may still be null here.
        AsyncTaskUtil.cancelTask(submitTask);
    }

    /**
     * The date row opens the picker at the stored date. The temperature and humidity rows focus
     * their field, put the cursor at the end and show the keyboard.
     */
    @OnClick({R.id.mLlDate, R.id.mLlTemp, R.id.mLlHumidity, R.id.mTvSubmit})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.mLlDate:
                hideSoftInput();
                if(timePicker == null){
                    initDatePicker();
                }
                timePicker.setTime(DateUtil.parseDate("yyyy-MM-dd",date));
                timePicker.show();
                break;
            case R.id.mLlTemp:
                mEdtTemp.requestFocus();
                mEdtTemp.setSelection(mEdtTemp.length());
                showSoftInput(mEdtTemp);
                break;
            case R.id.mLlHumidity:
                mEdtHumidity.requestFocus();
                mEdtHumidity.setSelection(mEdtHumidity.length());
                showSoftInput(mEdtHumidity);
                break;
            case R.id.mTvSubmit:
                submit();
                break;
        }
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
        // Opens the saved readings for the same idcard without submitting the form.
        mTitleActionBar.setTextAction("记录",view -> {
            Intent intent = new Intent(MonitorEnvironmentActivity.this,EnvironmentRecordActivity.class);
            intent.putExtra("idcard",family.idcard);
            startActivity(intent);
        });
    }


    private void initDatePicker(){
        timePicker = new TimePickerView(mBaseContext,TimePickerView.Type.YEAR_MONTH_DAY);
        timePicker.setCyclic(false);
        timePicker.setTitle("请选择运动日期");
        timePicker.setCancelable(true);
        // The callback's date parameter shadows the field, hence the qualified write. A day that
        // DateUtil.isBeforeTomorrow rejects only shows a toast and keeps the previous date.
        timePicker.setOnTimeSelectListener(date -> {
            String picked = DateUtil.formatDateWithPattern(date,"yyyy-MM-dd");
            if(!DateUtil.isBeforeTomorrow(picked)){
                showShortToast("无法选择以后的日期");
                return;
            }
            MonitorEnvironmentActivity.this.date = picked;
            mTvDate.setText(MonitorEnvironmentActivity.this.date);
        });
    }
    private void submit(){
        datetime = mTvDate.getText().toString().trim();
        temperature = mEdtTemp.getText().toString().trim();
        humidity = mEdtHumidity.getText().toString().trim();
        
        // The empty checks come first so that parseInt below never sees an empty string; each
        // failed check shows its own toast and stops.
        if(StringUtil2.isEmpty(datetime)){
            ToastUtil.showShortToast("未选择时间");
            return;
        }
        if(StringUtil2.isEmpty(temperature)){
            ToastUtil.showShortToast("未填写温度");
            return;
        }
        if(StringUtil2.isEmpty(humidity)){
            ToastUtil.showShortToast("未填写湿度");
            return;
        }
        // Both values are parsed as whole numbers and only upper limits are enforced. Temperature
        // 37 passes and 51 is rejected, humidity 100 passes and 101 is rejected, and a negative
        // temperature passes.
        if(Integer.parseInt(temperature)>50){
            ToastUtil.showShortToast("请填写实际温度");
            return;
        }
        if(Integer.parseInt(humidity)>100){
            ToastUtil.showShortToast("请填写实际湿度");
            return;
        }
        // A fresh task is created for each submit, since an AsyncTask instance can execute only
        // once.
        submitTask = new EnvironmentSubmitTask();
        submitTask.execute();
        
    }
}
