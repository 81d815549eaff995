/*
 * Records one medication entry for a family member and posts it to the server. findView reads the
 * FamilyVo from the "vo" intent extra, fills the three option lists, shows today's date and each
 * list's first entry, and builds the four pickers, whose callbacks write the chosen text straight
 * into their TextViews. submit() copies the on-screen text into six String fields, checks them,
 * and starts DrugSubmitTask, whose background call reads those fields plus the member's idcard and
 * name. On success it opens DrugRecordActivity for the same idcard.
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
import com.dallavan.hospital.jinshan.activity.app.monitor.record.DrugRecordActivity;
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
public class MonitorDrugActivity extends BaseActivity {

    @BindView(R.id.mTitleActionBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.mEdtName)
    NoMenuEditText mEdtName;
    @BindView(R.id.mEdtDosage)
    NoMenuEditText mEdtDosage;
    @BindView(R.id.mTvDate)
    TextView mTvDate;
    @BindView(R.id.mTvUnit)
    TextView mTvUnit;
    @BindView(R.id.mTvType)
    TextView mTvType;
    @BindView(R.id.mTvRate)
    TextView mTvRate;

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("用药监测");
        // family is set only here; the record title action and DrugSubmitTask both dereference its
        // idcard and name, so this screen depends on the "vo" extra being present.
        family = (FamilyVo) getIntent().getSerializableExtra("vo");
        // date holds the chosen day as text; the date row parses it back with the pattern
        // yyyy-MM-dd, the same pattern the picker callback writes, so this first value has to
        // follow that pattern too.
        date = DateStringUtil.getCurrentDate();
        
        // The pickers hand back only a position, and each callback indexes back into the same
        // list, so the order here is both what the user sees and which text gets sent.
        typeOptions = new ArrayList<>();
        typeOptions.add("吸入");
        typeOptions.add("口服");
        typeOptions.add("静脉");

        rateOptions = new ArrayList<>();
        rateOptions.add("每日一次");
        rateOptions.add("每日两次");
        rateOptions.add("每日三次");
        rateOptions.add("每日");
        rateOptions.add("隔日一次");
        rateOptions.add("每周一次");
        rateOptions.add("每周两次");
        rateOptions.add("每周三次");
        rateOptions.add("隔周一次");
        rateOptions.add("每两周一次");
        rateOptions.add("每三周一次");
        rateOptions.add("每四周一次");
        rateOptions.add("半小时一次");
        rateOptions.add("每小时一次");
        rateOptions.add("2小时一次");
        rateOptions.add("3小时一次");
        rateOptions.add("4小时一次");
        rateOptions.add("6小时一次");
        rateOptions.add("8小时一次");
        rateOptions.add("12小时一次");

        unitOptions = new ArrayList<>();
        unitOptions.add("克（g）");
        unitOptions.add("毫克（mg）");
        unitOptions.add("微克（\u03bcg）");
        unitOptions.add("纳克（ng）");
        unitOptions.add("升（L）");
        unitOptions.add("毫升（ml）");
        unitOptions.add("丸");
        unitOptions.add("粒");
        unitOptions.add("袋");
        unitOptions.add("支");
        unitOptions.add("瓶");
        unitOptions.add("盒");
        unitOptions.add("滴");

        // Every selector starts on its first option, so the type, frequency and unit labels are
        // filled from the start; only the name and dosage fields begin blank.
        mTvDate.setText(date);
        mTvType.setText(typeOptions.get(0));
        mTvRate.setText(rateOptions.get(0));
        mTvUnit.setText(unitOptions.get(0));


        // Pickers are built up front here; the null checks in onViewClicked only rebuild one that
        // is missing.
        initDatePicker();
        initTypePicker();
        initRatePicker();
        initUnitPicker();

    }

    /**
     * State shared by the pickers and submit(): date is the last accepted day, and the three lists
     * back the option pickers.
     */
    private FamilyVo family;
    private String date;
    private ArrayList<String> typeOptions;
    private ArrayList<String> rateOptions;
    private ArrayList<String> unitOptions;

    //日期选择
    private TimePickerView datePicker;
    private OptionsPickerView typePicker;
    private OptionsPickerView ratePicker;
    private OptionsPickerView unitPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it, and findView and setClick then use those bound fields, so these calls have to run in
        // this order.
        setContentView(R.layout.activity_monitor_drug);
        ButterKnife.bind(this);
        findView();
        setClick();
        
    }
    /**
     * Posts the form to auth/detection/addHealthyMedication. It takes no arguments: doInBackground
     * reads the outer fields that submit() fills just before execute(), so those fields must stay
     * unchanged while the task runs.
     */
    public class DrugSubmitTask extends AsyncTask<String,String,ResultModel<Integer>>{
        @Override
        protected ResultModel<Integer> doInBackground(String... voids) {
            // Dose and unit are joined with no separator, so dosage "5" with unit "毫克（mg）" is sent
            // as drugDose "5毫克（mg）". The Integer result body is never read; only statue decides
            // the outcome.
            return ApiClient.getInstance().postForObject(Integer.class,"auth/detection/addHealthyMedication",
                    new BsoftNameValuePair("idCard",family.idcard),
                    new BsoftNameValuePair("patientName",family.name),
                    new BsoftNameValuePair("datetime",datetime),
                    new BsoftNameValuePair("drugName",drugName),
                    new BsoftNameValuePair("takeWay",takeWay),
                    new BsoftNameValuePair("drugDose",dosage+unit),
                    new BsoftNameValuePair("frequency",frequency));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed at the end of onPostExecute on every path: success,
            // server error or null result.
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<Integer> result) {
            super.onPostExecute(result);
            // A null result means the request itself failed and shows the request_error string; a
            // non-success status lets the result show its own message.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    ToastUtil.showShortToast("保存成功");
                    // On success the record list for the same idcard opens on top, and this form
                    // stays on the back stack because it is not finished.
                    Intent intent = new Intent(mBaseContext, DrugRecordActivity.class);
                    intent.putExtra("idcard", family.idcard);
                    startActivity(intent);
                } else {
                    result.showToast(mApplication);
                }
            } else {
                ToastUtil.showShortToast(getResources().getString(R.string.request_error));
            }
            dismissProcessDialog();
        }
    }

    /**
     * Form values captured by submit() and read by DrugSubmitTask on its worker thread; submitTask
     * stays null until the first submit.
     */
    private DrugSubmitTask submitTask;
    private String dosage;
    private String datetime;
    private String unit;
    private String drugName;
    private String takeWay;
    private String frequency;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The most recent submit task is handed to AsyncTaskUtil.cancelTask when the activity is
        // destroyed; it may still be null if nothing was submitted.
        AsyncTaskUtil.cancelTask(submitTask);
    }

    /**
     * One handler serves every row. Picker rows hide the keyboard before showing their picker, the
     * two text rows focus their field, move the cursor to the end and open the keyboard, and the
     * submit button runs submit().
     */
    @OnClick({R.id.mLlDate, R.id.mLlName, R.id.mLlDosage, R.id.mLlUnit, R.id.mLlType, R.id.mLlRate, R.id.mTvSubmit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mLlDate:
                hideSoftInput();
                if (datePicker == null) {
                    initDatePicker();
                }
                // The picker reopens at the last accepted date instead of today, since date is
                // parsed back into it on each open.
                datePicker.setTime(DateUtil.parseDate("yyyy-MM-dd", date));
                datePicker.show();

                break;
            case R.id.mLlName:
                mEdtName.requestFocus();
                mEdtName.setSelection(mEdtName.length());
                showSoftInput(mEdtName);
                break;
            case R.id.mLlDosage:
                mEdtDosage.requestFocus();
                mEdtDosage.setSelection(mEdtDosage.length());
                showSoftInput(mEdtDosage);
                break;
            case R.id.mLlUnit:
                hideSoftInput();
                if (unitPicker == null) {
                    initUnitPicker();
                }
                unitPicker.show();

                break;
            case R.id.mLlType:
                hideSoftInput();
                if (typePicker == null) {
                    initTypePicker();
                }
                typePicker.show();
                break;
            case R.id.mLlRate:
                hideSoftInput();
                if(ratePicker == null){
                    initRatePicker();
                }
                ratePicker.show();
                break;
            case R.id.mTvSubmit:
                submit();
                break;
        }
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
        // The "记录" title action opens the history for this family member without saving the form.
        mTitleActionBar.setTextAction("记录",view -> {
            Intent intent = new Intent(MonitorDrugActivity.this,DrugRecordActivity.class);
            intent.putExtra("idcard",family.idcard);
            startActivity(intent);
        });
    }

    //初始化时间选择器
    private void initDatePicker() {
        datePicker = new TimePickerView(mBaseContext, TimePickerView.Type.YEAR_MONTH_DAY);
        datePicker.setCyclic(false);
        datePicker.setTitle("请选择运动日期");
        datePicker.setCancelable(true);
        // The lambda's date parameter shadows the field, hence the explicit
        // MonitorDrugActivity.this.date. A day that DateUtil.isBeforeTomorrow rejects only shows a
        // toast and leaves both the field and the label unchanged.
        datePicker.setOnTimeSelectListener(date -> {
            String picked = DateUtil.formatDateWithPattern(date,"yyyy-MM-dd");
            if(!DateUtil.isBeforeTomorrow(picked)){
                showShortToast("无法选择以后的日期");
                return;
            }
            MonitorDrugActivity.this.date = picked;
            mTvDate.setText(MonitorDrugActivity.this.date);
        });
    }

    private void initRatePicker() {
        ratePicker = new OptionsPickerView<>(mBaseContext);
        ratePicker.setTitle("请选择用药频次");
        ratePicker.setCancelable(true);
        // options1 is the row's position in rateOptions, the single list given to setPicker below,
        // so the other two levels are ignored; picking the third row gives options1 = 2 and the
        // label 每日三次.
        ratePicker.setOnOptionsSelectListener((options1,option2,option3) -> {
            mTvRate.setText(rateOptions.get(options1));
        });
        ratePicker.setPicker(rateOptions);
        ratePicker.setCyclic(false);
    }
    //用药方式选择器
    private void initTypePicker() {
        typePicker = new OptionsPickerView<>(mBaseContext);
        typePicker.setTitle("请选择用药方式");
        typePicker.setCancelable(true);
        typePicker.setOnOptionsSelectListener((options1,option2,option3) -> {
            // Example: choosing the third row yields options1 = 2, so the label becomes 静脉.
            mTvType.setText(typeOptions.get(options1));
        });
        typePicker.setPicker(typeOptions);
        typePicker.setCyclic(false);
    }
    //单位选择
    private void initUnitPicker(){
        unitPicker = new OptionsPickerView<>(mBaseContext);
        unitPicker.setTitle("请选择剂量单位");
        unitPicker.setCancelable(true);
        unitPicker.setOnOptionsSelectListener((options1,option2,option3) -> {
            // Only the label changes here; submit() later reads the unit back from mTvUnit.
            mTvUnit.setText(unitOptions.get(options1));
        });
        unitPicker.setPicker(unitOptions);
        unitPicker.setCyclic(false);
    }
    private void submit(){
        // Every value is taken from the visible text, so the labels are the only record of what
        // was picked; no selected index is kept.
        datetime = mTvDate.getText().toString().trim();
        drugName = mEdtName.getText().toString().trim();
        takeWay = mTvType.getText().toString().trim();
        dosage = mEdtDosage.getText().toString().trim();
        unit = mTvUnit.getText().toString().trim();
        frequency = mTvRate.getText().toString().trim();
        
        // Checks run in form order and stop at the first empty value with its own toast. Frequency
        // is not checked because its label is always one of the rate options.
        if(StringUtil2.isEmpty(datetime)){
            ToastUtil.showShortToast("未填写用药日期");
            return;
        }
        if(StringUtil2.isEmpty(drugName)){
            ToastUtil.showShortToast("未填写药品名称");
            return;
        }
        if(StringUtil2.isEmpty(takeWay)){
            ToastUtil.showShortToast("未选择用药类型");
            return;
        }
        if(StringUtil2.isEmpty(dosage)){
            ToastUtil.showShortToast("未选择用药剂量");
            return;
        }
        if(StringUtil2.isEmpty(unit)){
            ToastUtil.showShortToast("未选择剂量单位");
            return;
        }
        // A new task is created for each submit because an AsyncTask instance can be executed only
        // once.
        submitTask = new DrugSubmitTask();
        submitTask.execute();
        
    }
}
