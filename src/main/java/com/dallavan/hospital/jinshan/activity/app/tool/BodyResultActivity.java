/*
 * Shows the body-mass-index result for values sent by CalculateActivity. onCreate binds the views,
 * wires the back action, then loadData echoes the height, weight and sex strings and passes the
 * parsed numbers to showBodyIndex, which fills the ideal weight, the BMI and the matching category
 * texts.
 */
package com.dallavan.hospital.jinshan.activity.app.tool;

import android.os.Bundle;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

// 体质指数结果页面
public class BodyResultActivity extends BaseActivity {
    private TitleActionBar actionBar;
    private TextView weightView, heightView, sexView, idealWeightView, bmiView, levelView, statusView;

    @Override
    protected void findView() {
        actionBar = (TitleActionBar) findViewById(R.id.actionbar);

        heightView = (TextView) findViewById(R.id.heightView);//身高
        weightView = (TextView) findViewById(R.id.weightValue);//体重
        sexView = (TextView) findViewById(R.id.sexValue);//性别
        idealWeightView = (TextView) findViewById(R.id.w_idealWEvalue);
        bmiView = (TextView) findViewById(R.id.dosageValue);
        levelView = (TextView) findViewById(R.id.hpvalue);
        statusView = (TextView) findViewById(R.id.statusValue);

        actionBar.setTitle("体质指数计算");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hp_index_result);
        findView();
        setClick();
        loadData();
    }

    @Override
    protected void setClick() {
        actionBar.setBackAction(v -> back());
    }

    private String height, weight;
    private int sex;

    private void loadData() {
        height = getIntent().getStringExtra("extra_height");
        weight = getIntent().getStringExtra("extra_weight");
        // CalculateActivity sends sex 1 or 2; the default 0 matches neither branch here or in
        // showBodyIndex, so the sex and ideal-weight views are left untouched.
        sex    = getIntent().getIntExtra("extra_sex", 0);
        heightView.setText(height + "cm");
        weightView.setText(weight + "kg");
        if (sex == 1) {
            sexView.setText("男");
        } else if (sex == 2) {
            sexView.setText("女");
        }
        showBodyIndex(Float.valueOf(weight), Float.valueOf(height), sex);
    }

    /**
     * 显示体质指数结果
     *
     * @param weight 体重(kg)
     * @param height 身高(cm)
     * @param type   性别，1为男、2为女
     */
    public void showBodyIndex(float weight, float height, int type) {
        // 理想体重计算
        if (type == 1) {// 男
            // Ideal weight is 50 kg plus 0.9 kg per cm above 150, rounded to one decimal by
            // scaling by ten. For example, 170 cm gives 50 + 20 × 0.9 = 68.0. The female branch
            // below starts from 45.5, so 160 cm gives 54.5.
            idealWeightView.setText(String.valueOf((double) Math.round(((50.0D + (height - 150.0F) * 0.9D)) * 10) / 10));
        } else if (type == 2) {// 女
            idealWeightView.setText(String.valueOf((double) Math.round(((45.5D + (height - 150.0F) * 0.9D)) * 10) / 10));

        }
        // Height arrives in centimetres and is converted to metres. For example, 70 kg at 175 cm
        // gives 70 / 3.0625 ≈ 22.857, which is shown as 22.9.
        float heightM = height / 100.0f;
        double rawBmi = weight / (heightM * heightM);
        // 保留一位小数
        double bmi = (double) Math.round(rawBmi * 10) / 10;
        bmiView.setText(String.valueOf(bmi));
        // The bands are tested on the rounded value, so a raw 23.96 becomes 24.0 and lands in the
        // 偏胖 band rather than 正常.
        if (bmi < 18.5) {
            statusView.setText("偏瘦");
            levelView.setText(R.string.persion_thin);
        } else if (bmi >= 18.5 && bmi < 24.0) {
            statusView.setText("正常");
            levelView.setText(R.string.persion_normal);
        } else if (bmi >= 24.0 && bmi < 28.0) {
            statusView.setText("偏胖");
            levelView.setText(R.string.persion_fat);
        } else if (bmi >= 28.0) {
            statusView.setText("肥胖");
            levelView.setText(R.string.persion_megalosomatous);
        }
    }
}
