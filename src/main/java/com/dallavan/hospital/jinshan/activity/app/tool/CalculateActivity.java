/*
 * Collects input for one of five health calculators chosen by the integer extra "type" and opens
 * the matching result screen. onCreate binds the views and registers this activity as the click
 * listener. setupByType then reads the type, sets the title, labels, units and which sections are
 * visible, and seeds the date fields with today. onClick does one of three things: it validates
 * the inputs for the current type and forwards them as string extras, flips the sex toggle's
 * label, or opens a date picker whose accepted choice is written to the date text.
 */
package com.dallavan.hospital.jinshan.activity.app.tool;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.health_measure.ChildBodyActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.Calendar;
import java.util.Date;

// 健康工具计算输入的共用Activity
public class CalculateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * type is the calculator chosen in setupByType: 1 insulin, 2 due date, 3 body index, 4
     * waist-hip ratio, 5 child check. year, month and day hold the date the picker opens on, with
     * month zero-based as Calendar and DatePickerDialog use it.
     */
    public int type, year, month, day;
    private LinearLayout extraLayout, inputLayout, dateLayout;
    private NoMenuEditText firstInput, secondInput;
    private TitleActionBar actionBar;
    private TextView firstLabel, secondLabel, firstUnit, secondUnit, dateText, dateLabel;
    private Button confirmButton;
    private CheckBox sexCB;

    @Override
    protected void findView() {
        actionBar = (TitleActionBar) findViewById(R.id.actionbar);

        secondLabel  = (TextView) findViewById(R.id.textview2);
        firstInput   = (NoMenuEditText) findViewById(R.id.edittext1);
        secondInput  = (NoMenuEditText) findViewById(R.id.edittext2);
        firstUnit    = ((TextView) findViewById(R.id.unitview1));
        firstLabel   = ((TextView) findViewById(R.id.textview1));
        secondUnit   = ((TextView) findViewById(R.id.unitview2));
        extraLayout  = ((LinearLayout) findViewById(R.id.extra_layout));
        sexCB        = ((CheckBox) findViewById(R.id.sex_cb));
        inputLayout  = ((LinearLayout) findViewById(R.id.input_layout));
        dateLayout   = ((LinearLayout) findViewById(R.id.date_layout));
        confirmButton = ((Button) findViewById(R.id.confirm_btn));
        dateText     = ((TextView) findViewById(R.id.date_tv));
        dateLabel    = ((TextView) findViewById(R.id.date_label_tv));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hp_index_input);
        findView();
        setClick();
        // Runs after findView and setClick because it writes to the bound views. A missing or
        // unknown type reads as 0, which falls to the default case and leaves labels and
        // visibility as inflated.
        setupByType();
    }

    @Override
    protected void setClick() {
        actionBar.setBackAction(v -> back());
        actionBar.setBackgroundColor(ContextCompat.getColor(mBaseContext, com.dallavan.hospital.jinshan.R.color.green));

        confirmButton.setOnClickListener(this);
        // Clicks on the toggle, the confirm button and the date text all reach onClick, which
        // switches on the view id.
        sexCB.setOnClickListener(this);
        dateText.setOnClickListener(this);
    }

    public void setupByType() {
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1://日胰岛素
                actionBar.setTitle("日胰岛素计算");
                extraLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);

                firstLabel.setText("体重");
                secondLabel.setText("空腹血糖");

                firstUnit.setText("(kg)");
                secondUnit.setText("(mmol/L)");
                break;
            case 2://预产期
                actionBar.setTitle("预产期计算");
                inputLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);

                break;
            case 3://体质指数
                actionBar.setTitle("体质指数计算");
                extraLayout.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.GONE);

                firstLabel.setText("体重");
                secondLabel.setText("身高");

                firstUnit.setText("(kg)");
                secondUnit.setText("(cm)");
                break;
            case 4://腰臀比
                actionBar.setTitle("腰臀比计算");
                extraLayout.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.GONE);

                firstLabel.setText("腰围");
                secondLabel.setText("臀围");

                firstUnit.setText("(cm)");
                secondUnit.setText("(cm)");
                break;
            case 5://儿童体格检查
                actionBar.setTitle("儿童体格检查");
                dateLabel.setText("儿童出生日期");
                // Restores the birth date saved by the last child-check submission under the
                // preference key "childbodycheck", so it need not be picked again.
                String childbodycheck = TPreferences.getInstance().getStringData("childbodycheck");
                if (!TextUtils.isEmpty(childbodycheck)) {
                    dateText.setText(childbodycheck);
                }
                inputLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
        //初始化时间
        Calendar calendar = Calendar.getInstance();

        //年
        year = calendar.get(Calendar.YEAR);
        //月
        month = calendar.get(Calendar.MONTH);
        //日
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // For the numeric calculators only an empty field is rejected, and each check returns
            // early so the screen stays open with a toast. The raw text is forwarded as the extra
            // and parsed by the result screen.
            case R.id.confirm_btn:
                switch (type) {
                    case 1:
                        if (firstInput.getText().toString().equals("")) {
                            showShortToast("请输入正确的体重");
                            return;
                        }
                        if (secondInput.getText().toString().equals("")) {
                            showShortToast("请输入正确的血糖");
                            return;
                        }
                        // InsResultActivity reads these as "extra_weight" and "extra_sugar" and
                        // parses them with Float.valueOf.
                        intent = new Intent(this, InsResultActivity.class);
                        intent.putExtra("extra_weight", firstInput.getText().toString());
                        intent.putExtra("extra_sugar", secondInput.getText().toString());
                        startActivity(intent);
                        break;
                    case 2:
                        // The date text is set by the picker callback below or, for type 5, from
                        // the saved preference.
                        if (dateText.getText().toString().equals("")) {
                            ToastUtil.showShortToast("请选择时间");
                        } else {
                            intent = new Intent(this, PregnantActivity.class);
                            intent.putExtra("extra_time", dateText.getText().toString());
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        if (firstInput.getText().toString().equals("")) {
                            showShortToast("请输入正确的体重");
                            return;
                        }
                        if (secondInput.getText().toString().equals("")) {
                            showShortToast("请输入正确的身高");
                            return;
                        }
                        intent = new Intent(this, BodyResultActivity.class);
                        intent.putExtra("extra_weight", firstInput.getText().toString());
                        intent.putExtra("extra_height", secondInput.getText().toString());
                        // A checked box stands for 男 and sends sex 1; unchecked sends 2. The
                        // result screen reads the value as "extra_sex".
                        if (this.sexCB.isChecked()) {
                            intent.putExtra("extra_sex", 1);
                        } else {
                            intent.putExtra("extra_sex", 2);
                        }
                        startActivity(intent);
                        break;
                    case 4:
                        if (firstInput.getText().toString().equals("")) {
                            ToastUtil.showShortToast("请输入正确的腰围");
                            return;
                        }
                        if (secondInput.getText().toString().equals("")) {
                            ToastUtil.showShortToast("请输入正确的臀围");
                            return;
                        }
                        // Waist goes first and hip second, matching the labels set for type 4 in
                        // setupByType.
                        intent = new Intent(this, WaistResultActivity.class);
                        intent.putExtra("extra_waist", firstInput.getText().toString());
                        intent.putExtra("extra_hip", secondInput.getText().toString());
                        if (this.sexCB.isChecked()) {
                            intent.putExtra("extra_sex", 1);
                        } else {
                            intent.putExtra("extra_sex", 2);
                        }
                        startActivity(intent);
                        break;
                    case 5:
                        if (dateText.getText().toString().equals("")) {
                            ToastUtil.showShortToast("请输入");
                        } else {
                            // The date is saved before navigating so that setupByType can prefill
                            // it the next time the child check opens.
                            TPreferences.getInstance().setStringData("childbodycheck", dateText.getText().toString());
                            intent = new Intent(this, ChildBodyActivity.class);
                            intent.putExtra("extra_time", dateText.getText().toString());
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }

                break;
            case R.id.sex_cb:
                // The toggle's label follows its checked state and is pushed to the matching side
                // with padding and gravity. The value sent on confirm comes from isChecked, not
                // from this text.
                if (sexCB.isChecked()) {
                    sexCB.setText("男");
                    sexCB.setPadding(10, 0, 0, 0);
                    sexCB.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    sexCB.setText("女");
                    sexCB.setPadding(0, 0, 10, 0);
                    sexCB.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }
                break;
            case R.id.date_tv:
                // The lambda's year parameter shadows the field, so the field is assigned through
                // CalculateActivity.this. The dialog first opens on today's date and afterward on
                // the last accepted pick.
                DatePickerDialog dialog = new DatePickerDialog(mBaseContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, (view, year, monthOfYear, dayOfMonth) -> {
                    String date_month, date_day;
                    // monthOfYear is zero-based, so values 0 to 8 are months 1 to 9 and get a
                    // leading zero. For example, monthOfYear 1 with day 5 yields "-02-05".
                    if (monthOfYear <= 8) {
                        date_month = "0" + (monthOfYear + 1);
                    } else {
                        date_month = String.valueOf(monthOfYear + 1);
                    }
                    if (dayOfMonth <= 9) {
                        date_day = "0" + dayOfMonth;
                    } else {
                        date_day = String.valueOf(dayOfMonth);
                    }
                    String dateStr = year + "-" + date_month + "-" + date_day;
                    // The picker is already capped at the current time, and the string is also
                    // checked by DateUtil.isPastOrToday. If that check rejects it, the text and
                    // the stored fields keep their previous values.
                    if (DateUtil.isPastOrToday(dateStr)) {
                        dateText.setText(year + "-" + date_month + "-" + date_day);
                        CalculateActivity.this.year = year;
                        month = monthOfYear;
                        day = dayOfMonth;
                    }
                }, year, month, day);
                // setMaxDate takes milliseconds, here the moment the dialog opens, so later days
                // cannot be chosen.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
                break;

        }

    }
}
