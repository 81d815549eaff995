/*
 * Shows a waist-to-hip ratio result. showResult reads the waist, hip and sex extras, shows the two
 * measurements, and rounds their ratio to one decimal. It then picks a shape label, an image and
 * an advice string from thresholds that depend on sex. onCreate binds the views first and sets the
 * back action before showResult fills them.
 */
package com.dallavan.hospital.jinshan.activity.app.tool;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 腰臀比
 */
public class WaistResultActivity extends BaseActivity {
    // 控件
    private TitleActionBar titleBar;
    private TextView waistView;
    private TextView hipView;
    private TextView ratioView;
    private TextView shapeView;
    private ImageView shapeImage;
    private TextView adviceView;

    // data
    private String waist;
    private String hip;
    private int sex;

    @Override
    protected void findView() {
        // 标题栏
        titleBar = (TitleActionBar) findViewById(R.id.action_bar);
        // 腰围
        waistView = (TextView) findViewById(R.id.tv_waist);
        // 臀围
        hipView = (TextView) findViewById(R.id.tv_hip);
        // 腰臀比
        ratioView = (TextView) findViewById(R.id.tv_ratio);
        // 体型
        shapeView = (TextView) findViewById(R.id.tv_shape);
        // 体型图
        shapeImage = (ImageView) findViewById(R.id.iv_shape);
        // 建议
        adviceView = (TextView) findViewById(R.id.tv_result);

        titleBar.setTitle("\u8170\u81c0\u6bd4");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waist_result);

        // 初始化控件
        findView();
        // 设置监听
        setClick();
        // 显示结果
        showResult();
    }

    @Override
    protected void setClick() {
        // 标题栏
        titleBar.setBackAction(v -> back());
    }

    private void showResult() {
        waist = getIntent().getStringExtra("extra_waist");
        hip = getIntent().getStringExtra("extra_hip");
        waistView.setText(waist + "cm");
        hipView.setText(hip + "cm");
        // A missing extra gives 0, which falls into the second set of thresholds, as any value
        // other than 1 does.
        sex = getIntent().getIntExtra("extra_sex", 0);
        // The waist and hip text must parse as numbers, because Float.valueOf throws on anything
        // else.
        double rawRatio = Float.valueOf(waist) / Float.valueOf(hip);
        // Rounds to one decimal. For example, waist 80 and hip 95 give 0.842, round(8.42) = 8, and
        // so 0.8.
        double waistHipRatio = (double)Math.round(rawRatio * 10) / 10;
        ratioView.setText(String.valueOf(waistHipRatio));

        // Because the ratio is a multiple of 0.1, this branch sees 0.8 or less as pear, 0.9 as
        // normal and 1.0 or more as apple.
        if (sex == 1) {
            if (waistHipRatio < 0.85) {
                shapeView.setText("\u68a8\u578b");
                shapeImage.setImageResource(R.drawable.bq_shape_pear);
                adviceView.setText(R.string.waist_desc1);
            } else if (waistHipRatio >= 0.85 && waistHipRatio <= 0.95) {
                shapeView.setText("\u6b63\u5e38");
                shapeImage.setImageResource(R.drawable.bq_shape_normal);
                adviceView.setText(R.string.waist_desc2);
            } else if (waistHipRatio > 0.95) {
                shapeView.setText("\u82f9\u679c\u578b");
                shapeImage.setImageResource(R.drawable.bq_shape_apple);
                adviceView.setText(R.string.waist_desc3);
            }
        } else {
            // Here 0.6 or less is pear, 0.7 and 0.8 are normal, and 0.9 or more is apple.
            if (waistHipRatio < 0.67) {
                shapeView.setText("\u68a8\u578b");
                shapeImage.setImageResource(R.drawable.female_shape_pear);
                adviceView.setText(R.string.waist_desc1);
            } else if (waistHipRatio >= 0.67 && waistHipRatio <= 0.8) {
                shapeView.setText("\u6b63\u5e38");
                shapeImage.setImageResource(R.drawable.female_shape_normal);
                adviceView.setText(R.string.waist_desc2);
            } else if (waistHipRatio > 0.8) {
                shapeView.setText("\u82f9\u679c\u578b");
                shapeImage.setImageResource(R.drawable.female_shape_apple);
                adviceView.setText(R.string.waist_desc3);
            }
        }
    }
}
