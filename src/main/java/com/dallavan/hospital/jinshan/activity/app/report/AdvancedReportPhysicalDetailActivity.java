/*
 * Shows a physical exam record handed over by the search screen and offers a link to its full
 * report. onCreate reads the "record" extra, binds the views, and then runs findView and setClick.
 * setClick fills the text views from the record and wires the report link. If the extra is
 * missing, it returns early, so the views keep their layout content and the link does nothing.
 */
package com.dallavan.hospital.jinshan.activity.app.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.activity.my.examination.MedicalExamReportActivity;
import com.dallavan.hospital.jinshan.model.physical.PhysicalRecordSimple;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 描述：高级查询>>体检报告高级查询详情
 */


public class AdvancedReportPhysicalDetailActivity extends BaseActivity {

    /**
     * Injected by ButterKnife.bind in onCreate; null before that call.
     */
    @BindView(R.id.actionbar)
    TitleActionBar titleActionBar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tvGender)
    TextView tvGender;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.tvType)
    TextView tvType;
    @BindView(R.id.tvPackage)
    TextView tvPackage;
    @BindView(R.id.tvCost)
    TextView tvCost;
    @BindView(R.id.tvReport)
    TextView tvReport;

    @Override
    protected void findView() {
        //标题
        titleActionBar.setTitle("高级查询");
        titleActionBar.setBackAction(new TitleActionBar.OnActionClickListener() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
    }

    /**
     * Null when the intent carries no "record" extra, which makes setClick return early.
     */
    PhysicalRecordSimple record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_report_physical_detail);
        record = (PhysicalRecordSimple) getIntent().getSerializableExtra("record");
        // Bound before findView and setClick, since both touch the injected views.
        ButterKnife.bind(this);

        findView();
        setClick();
    }


    @Override
    protected void setClick() {
        // Without a record, no fields are filled and no report listener is set.
        if (record == null) {
            return;
        }
        tvName.setText(record.examinName);
        // Only "1" shows male; any other code, including null, shows female. For example, "2" or a
        // missing value both display 女.
        if (record.examinSex != null && record.examinSex.equalsIgnoreCase("1")) {
            tvGender.setText("男");
        } else {
            tvGender.setText("女");
        }
        tvNum.setText(record.examinNo);
        tvType.setText(record.examinType);
        // The cost is prefixed with "￥ ", so a cost of 120 shows as "￥ 120".
        tvCost.setText("￥ " + record.examinCost);

        // The listener reads record.examinNo when clicked and passes it as the "examinNo" extra.
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report screen queries the report of this record's number.
                startActivity(new Intent(mBaseContext, MedicalExamReportActivity.class).putExtra("examinNo", record.examinNo));
            }
        });

    }

}
