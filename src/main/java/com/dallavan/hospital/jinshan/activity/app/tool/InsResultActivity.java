/*
 * Shows a daily insulin estimate from the weight and fasting blood sugar strings sent by
 * CalculateActivity for type 1, echoing both inputs with their units.
 */
package com.dallavan.hospital.jinshan.activity.app.tool;

import android.os.Bundle;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

// 日胰岛素计算结果
public class InsResultActivity extends BaseActivity {
    public String weight, sugar;
    public TextView weightValue, sugarValue, dosageValue;
    private TitleActionBar actionBar;

    @Override
    protected void findView() {
        actionBar = (TitleActionBar) findViewById(R.id.actionbar);
        sugarValue = (TextView) findViewById(R.id.sugarValue);
        weightValue = (TextView) findViewById(R.id.weightValue);
        dosageValue = (TextView) findViewById(R.id.dosageValue);

        actionBar.setTitle("日胰岛素计算");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hp_ins_result);
        findView();
        setClick();
        loadData();
    }

    @Override
    protected void setClick() {
        actionBar.setBackAction(v -> back());
    }

    private void loadData() {
        weight = getIntent().getStringExtra("extra_weight");
        sugar  = getIntent().getStringExtra("extra_sugar");
        weightValue.setText(weight + "kg");
        sugarValue.setText(sugar + "mmol/L");
        Float sugarLevel = Float.valueOf(sugar);
        Float weightKg   = Float.valueOf(weight);
        // Dose = (sugar − 5.6) × weight × 0.6 / 11.1, rounded to one decimal. For example, sugar
        // 10 and weight 60 give 4.4 × 60 × 0.6 = 158.4, and 158.4 / 11.1 ≈ 14.27, shown as 14.3. A
        // sugar below 5.6 yields a negative value.
        dosageValue.setText(String.valueOf((double) Math.round((sugarLevel - 5.6) * weightKg * 0.6 / 11.1 * 10) / 10));
    }
}
