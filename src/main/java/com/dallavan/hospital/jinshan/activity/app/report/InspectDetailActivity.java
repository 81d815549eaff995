/*
 * Shows one lab inspection report that arrives complete in the intent, so no network request is
 * made. onCreate reads the "inspect" and "family" extras and then calls findView. findView fills
 * the patient header from the family record and the report fields from the InspectVo. It then
 * hands the report's item list to an adapter. The adapter shows each item's result and unit,
 * colored and arrowed by its abnormal flag, and the reference range beside it.
 */
package com.dallavan.hospital.jinshan.activity.app.report;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.report.InspectItemVo;
import com.dallavan.hospital.jinshan.model.report.InspectVo;

/**
 * 描述 检验报告详情
 */
public class InspectDetailActivity extends BaseActivity {

    private ImageView backButton;

    private TextView nameText;

    private ImageView sexImage;

    private TextView departmentText;

    private TextView inspectNameText;

    private TextView inspectTimeText;

    private TextView doctorText;

    private TextView examTimeText;

    private TextView reporterText;

    private ListView listView;

    private InspectItemAdapter adapter;

    /**
     * The whole report, including its inspectionItems list, read from the "inspect" extra.
     */
    private InspectVo inspect;

    /**
     * Read from the "family" extra and used only for the name and sex icon in the header.
     */
    private FamilyVo family;

    @Override
    protected void findView() {
        backButton = (ImageView) findViewById(R.id.backButton);
        nameText = (TextView) findViewById(R.id.tv_name);
        sexImage = (ImageView) findViewById(R.id.sexImage);
        departmentText = (TextView) findViewById(R.id.deptTv);
        // The inspection name is shown in the view with id adviceView.
        inspectNameText = (TextView) findViewById(R.id.adviceView);
        inspectTimeText = (TextView) findViewById(R.id.inspectTimeText);
        // The doctor's name goes to the view with id doctorText_2.
        doctorText = (TextView) findViewById(R.id.doctorText_2);
        listView = (ListView) findViewById(R.id.listView);
        examTimeText = (TextView) findViewById(R.id.examTimeText);
        reporterText = (TextView) findViewById(R.id.reporterText);

        nameText.setText(family.name);
        // Sex code "1" shows the male icon and "2" the female icon; other codes keep the layout's
        // image.
        if ("1".equals(family.sexcode)) {
            sexImage.setImageDrawable(ContextCompat.getDrawable(mBaseContext, R.drawable.ic_male));
        } else if ("2".equals(family.sexcode)) {
            sexImage.setImageDrawable(ContextCompat.getDrawable(mBaseContext, R.drawable.ic_female));
        }

        departmentText.setText(inspect.departmentName);
        inspectNameText.setText(inspect.inspectName);
        inspectTimeText.setText(inspect.inspectTime);
        // TextUtils.isEmpty covers both null and "", and either one shows the "暂无" placeholder.
        doctorText.setText(TextUtils.isEmpty(inspect.doctorName) ? "暂无" : inspect.doctorName);
        examTimeText.setText(inspect.examTime);
        reporterText.setText(inspect.reporter);

        adapter = new InspectItemAdapter(mBaseContext, R.layout.item_inspect_detail);
        listView.setAdapter(adapter);
        // The items are set once here; nothing reloads them later.
        adapter.setData(inspect.inspectionItems);
    }

    @Override
    protected void setClick() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_inspect_detail);

        // Both extras are read before findView, which dereferences them right away.
        inspect = (InspectVo) getIntent().getSerializableExtra("inspect");
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        findView();
        setClick();
    }

    private class InspectItemAdapter extends BaseListAdapter<InspectItemVo> {
        InspectItemAdapter(Context context, int rid) {
            super(context, rid);
        }

        @Override
        public void bindView(int location, View convertView, ViewGroup parent) {
            // Within each row, the item name goes to the view with id adviceView.
            TextView itemNameText = (TextView) ViewHolder.findView(convertView, R.id.adviceView);
            TextView resultText = (TextView) ViewHolder.findView(convertView, R.id.resultText);
            TextView checkAreaText = (TextView) ViewHolder.findView(convertView, R.id.checkAreaText);
            InspectItemVo inspectItem = getItem(location);
            itemNameText.setText(inspectItem.itemName);
            // Flag "0" shows black text, "1" red text with "↑", and "2" red text with "↓". For
            // example, result "5.6", unit "mmol/L" and flag "1" give red "5.6\nmmol/L↑".
            if (inspectItem.abnormal.equals("0")) {
                resultText.setTextColor(ContextCompat.getColor(mBaseContext, com.dallavan.hospital.jinshan.R.color.text_black));
                // The result and unit are placed on two lines, separated by a newline.
                resultText.setText(inspectItem.result + "\n" + inspectItem.itemUnit);
            } else if (inspectItem.abnormal.equals("1")) {
                resultText.setTextColor(ContextCompat.getColor(mBaseContext, com.dallavan.hospital.jinshan.R.color.text_red));
                resultText.setText(inspectItem.result + "\n" + inspectItem.itemUnit + "↑");
            } else if (inspectItem.abnormal.equals("2")) {
                resultText.setTextColor(ContextCompat.getColor(mBaseContext, com.dallavan.hospital.jinshan.R.color.text_red));
                resultText.setText(inspectItem.result + "\n" + inspectItem.itemUnit + "↓");
            } else {
                resultText.setTextColor(ContextCompat.getColor(mBaseContext, com.dallavan.hospital.jinshan.R.color.text_black));
                resultText.setText(inspectItem.result + "\n" + inspectItem.itemUnit);
            }
            // Any abnormal value other than "0", "1" or "2" is shown the same way as "0".
            // The reference range is set on every row either way.
            checkAreaText.setText(inspectItem.refRange);
        }
    }
}
