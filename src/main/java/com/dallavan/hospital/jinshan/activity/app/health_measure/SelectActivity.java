/*
 * Collects a gender and a birth date, then opens WebActivity on a web page whose query carries the
 * gender code and the age in whole months. findView seeds both inputs from the user's own family
 * record, the check box toggles between the two gender labels, the date field opens a lazily built
 * picker that rewrites the date text and ageInMonths, and the confirm button reads the check box
 * into gender and launches the page. monthsBetween turns the birth date and the current time into
 * the month count.
 */
package com.dallavan.hospital.jinshan.activity.app.health_measure;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.WebActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectActivity extends BaseActivity {
    @BindView(R.id.action_bar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.cb_sex)
    CheckBox cb_sex;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.btn_sure)
    Button mBtnSure;
    private TimePickerView timePicker;
    private FamilyVo family;
    /**
     * Stays 0 unless findView or the picker sets it, so a layout that already shows a date leaves
     * the URL with ageMonth=0.
     */
    private int ageInMonths;
    /**
     * Overwritten from the check box on every confirm: checked gives 1, unchecked gives 2.
     */
    private int gender = 1;

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("智能导诊");
        family = mApplication.buildSelfFamily();
        mTitleActionBar.setBackAction(v -> back());
        // Uses the same text, padding and gravity as the checked branch of onViewClicked;
        // otherwise the check box keeps its layout state.
        if (family.isMale()) {      //男
            cb_sex.setChecked(true);
            cb_sex.setText("男");
            cb_sex.setPadding(10, 0, 0, 0);
            cb_sex.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        if (mTvTime.getText().toString().equals("")) {
            // family.birthdate is read as epoch milliseconds; the argument order passed to
            // monthsBetween does not matter because it swaps them.
            mTvTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(family.birthdate)));
            ageInMonths = monthsBetween(new Date(System.currentTimeMillis()), new Date(family.birthdate));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        ButterKnife.bind(this);
        // Unlike HealthMeasureActivtiy, setClick runs before findView; it is empty here, so the
        // order has no effect.
        setClick();
        findView();
    }

    @Override
    protected void setClick() {

    }

    @OnClick({R.id.cb_sex, R.id.tv_time, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_sex:
                if (cb_sex.isChecked()) {
                    cb_sex.setText("男");
                    cb_sex.setPadding(10, 0, 0, 0);
                    cb_sex.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    cb_sex.setText("女");
                    cb_sex.setPadding(0, 0, 10, 0);
                    cb_sex.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }
                break;
            case R.id.tv_time:
                if (timePicker != null) {
                    timePicker.show();
                } else {
                    // The picker is created on the first tap and reused afterwards, so its
                    // listener is registered once.
                    timePicker = new TimePickerView(mBaseContext, TimePickerView.Type.YEAR_MONTH_DAY);
                    timePicker.setCyclic(false);
                    timePicker.setOnTimeSelectListener(date -> {
                        mTvTime.setText(DateUtil.formatDateWithPattern(date,"yyyy-MM-dd"));
                        //再根据生日获取月龄
                        ageInMonths = monthsBetween(new Date(System.currentTimeMillis()), date);
                    });
                    timePicker.show();
                }
                break;
            case R.id.btn_sure:
                Intent intent = new Intent(mBaseContext, WebActivity.class);
                if (cb_sex.isChecked()) {
                    gender = 1;
                } else {
                    gender = 2;
                }
                intent.putExtra("title", "智能导诊");
                // The query string is built from gender and ageInMonths as they stand at the
                // moment of the tap.
                intent.putExtra("url", "https://h5.witspring.com/jinshan/view/home?gender=" + gender + "&ageMonth=" + ageInMonths + "&channel_id=YOUR_CHANNEL_ID");
                startActivity(intent);
                break;
        }
    }

    /**
     * 计算两个日期之间相隔的月数
     *
     * @param startDate 起始日期
     * @param endDate   结束日期
     * @return 月数
     */
    public static int monthsBetween(Date startDate, Date endDate) {
        // Swapping makes the result independent of argument order; callers here pass the current
        // time first.
        if (startDate.after(endDate)) {
            Date swap = startDate;
            startDate = endDate;
            endDate = swap;
        }
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);
        Calendar dayAfterEnd = Calendar.getInstance();
        dayAfterEnd.setTime(endDate);
        // Adding one day tells whether endDate is the last day of its month: the next day is then
        // the 1st.
        dayAfterEnd.add(Calendar.DAY_OF_MONTH, 1);//返回日期加一天

        int years = endCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR);
        int months = endCal.get(Calendar.MONTH) - startCal.get(Calendar.MONTH);

        // Example: Jan 1 to Mar 31 of one year gives 2 raw months, and since both ends fall on
        // whole-month boundaries one is added, returning 3.
        if (startCal.get(Calendar.DATE) == 1 && dayAfterEnd.get(Calendar.DATE) == 1) {
            //起始为月初且结束为月末，多算一个月
            return years * 12 + months + 1;
        } else if (startCal.get(Calendar.DATE) != 1 && dayAfterEnd.get(Calendar.DATE) == 1) {// 起始不是月初，结束为月末
            return years * 12 + months;
        } else if (startCal.get(Calendar.DATE) == 1 && dayAfterEnd.get(Calendar.DATE) != 1) {// 起始为月初，结束不是月末
            return years * 12 + months;
        } else {
            // Example: Jan 15 to Jan 20 gives val = -1 and returns 0; Jan 15 to Mar 10 gives val =
            // 1 and returns the raw 2, not val.
            int val = years * 12 + months - 1;
            if (val < 0)// 同一个月内返回0
            {
                return 0;
            } else {
                return years * 12 + months;
            }
        }
    }
}
