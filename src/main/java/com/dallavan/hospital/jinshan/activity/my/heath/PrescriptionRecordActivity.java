/*
 * Shows one outpatient prescription: a header built from the prescription, visit and patient
 * passed in the intent, and a list of the prescription's drugs below it. No network load happens;
 * refresh gives the prescription's drugDetail list to DrugListAdapter and ends the pull-to-refresh
 * state at once. onCreate runs findView before refresh, because refresh uses both the adapter and
 * the prescription that findView sets up.
 */
package com.dallavan.hospital.jinshan.activity.my.heath;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.medication.MedicationChildVo;
import com.dallavan.hospital.jinshan.model.medication.MedicationGroupVo;
import com.dallavan.hospital.jinshan.model.report.OutPatientChildVo;
import com.dallavan.hospital.jinshan.util.ScreenUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 门诊记录药品列表
 *
 */
public class PrescriptionRecordActivity extends BaseListActivity{
    @BindView(R.id.mTitleActionBar)
    TitleActionBar mTitleActionBar;

    private MedicationGroupVo recipe;// 处方
    private OutPatientChildVo visit;// 就诊记录
    private FamilyVo patient;// 就诊人
    private DrugListAdapter adapter;// 药品列表适配器

    private TextView tvRecipeType;// 处方类别
    private TextView tvRecipeNum;// 处方编号
    private TextView tvPatientName;// 患者姓名
    private TextView tvSex;// 患者性别
    private TextView tvDepartment;// 科室名称
    private TextView tvVisitNo;// 就诊号码
    private TextView tvDoctor;// 医生名称
    private TextView tvRecipeDate;// 处方日期
    private TextView tvDiagnosis;// 诊断

    @Override
    protected boolean isEmpty() {
        return true;
    }

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("门诊处方");
        // The keys match those that OutPatientRecordDetailActivity puts. All three objects are
        // dereferenced without checks in initHeader and refresh, so each extra must be present.
        recipe = (MedicationGroupVo) getIntent().getSerializableExtra("groupVo");
        visit = (OutPatientChildVo) getIntent().getSerializableExtra("childVo");
        patient = (FamilyVo) getIntent().getSerializableExtra("mPatientVo");

        // Each drug row uses this item layout. The adapter is created before initListView, which
        // attaches it to the list.
        adapter = new DrugListAdapter(mBaseContext, R.layout.item_outpatient_drug_detail);
        initListView(adapter);
        initHeader();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outpatient_prescription_record);
        ButterKnife.bind(this);
        findView();
        setClick();
        refresh();

    }


    @Override
    protected void refresh() {
        // bindView also reads recipe.drugDetail to find the last row, so the adapter's data and
        // this list must stay the same list.
        adapter.setData(recipe.drugDetail);
        adapter.notifyDataSetChanged();
        // The data is local, so the refresh indicator is stopped right after the adapter is
        // notified.
        mFrameLayout.refreshComplete();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
    }

    private void initHeader() {
        mListView.addHeaderView(View.inflate(mBaseContext, R.layout.header_outpatient_prescription_record, null));

        tvRecipeType = (TextView) findViewById(R.id.tv_recipe_type);
        tvRecipeNum = (TextView) findViewById(R.id.tv_recipe_num);
        tvPatientName = (TextView) findViewById(R.id.tv_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        tvVisitNo = (TextView) findViewById(R.id.tv_recipe_no);
        tvDoctor = (TextView) findViewById(R.id.tv_doctor);
        tvRecipeDate = (TextView) findViewById(R.id.tv_visit_time);
        tvDiagnosis = (TextView) findViewById(R.id.tv_diagnosis);

        tvRecipeType.setText(recipe.recipeTypeName);
        tvRecipeNum.setText("NO：" + recipe.recipeNum);
        tvPatientName.setText(patient.name);
        // A sex code of "1" shows 男 and "2" shows 女; for any other value the field keeps its
        // inflated text.
        if (patient.sexcode.equals("1")) {
            tvSex.setText("男");
        } else if (patient.sexcode.equals("2")) {
            tvSex.setText("女");
        }

        tvDepartment.setText(visit.jzksmc);
        // The visit serial jzlsh fills the visit-number field.
        tvVisitNo.setText(visit.jzlsh);
        // An empty or missing doctor name shows 暂无.
        tvDoctor.setText(TextUtils.isEmpty(recipe.doctorName) ? "暂无" : recipe.doctorName);
        tvRecipeDate.setText(recipe.recipeDate);
        tvDiagnosis.setText(visit.zdms);
    }

    /**
     * 处方药品列表适配器
     *
     */
    private class DrugListAdapter extends BaseListAdapter<MedicationChildVo> {

        public DrugListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public void bindView(int position, View view, ViewGroup parent) {
            TextView name = (TextView) ViewHolder.findView(view, R.id.tv_name);
            TextView spec = (TextView) ViewHolder.findView(view, R.id.tv_spec);
            TextView total = (TextView) ViewHolder.findView(view, R.id.tv_total);
            TextView usage = (TextView) ViewHolder.findView(view, R.id.tv_usage);
            TextView frequency = (TextView) ViewHolder.findView(view, R.id.tv_frequency);
            TextView days = (TextView) ViewHolder.findView(view, R.id.tv_days);
            View lineBottom = ViewHolder.findView(view, R.id.v_line_bottom);
            MedicationChildVo drug = getItem(position);
            // Fixes the name column at one third of the screen width; for example, a 1080 px
            // screen gives 360 px.
            name.setWidth(ScreenUtil.getScreenWidth(mBaseContext) / 3);
            name.setText(drug.drugName);
            spec.setText(drug.specifications);
            // For example, quantity 2 with unit 盒 gives 共2盒.
            total.setText("共" + drug.quantity + drug.unit);
            // A non-null remark is shown as is, even when it is empty. Otherwise the usage is
            // shown with the dose: useage 口服, dosage 0.5 and dosageUnit g give "口服 每次0.5g". With
            // no useage, the text starts with a space.
            String remark = drug.remark;
            if (remark != null){
                usage.setText(remark);
            }else if (drug.useage != null) {
                usage.setText(drug.useage + " " + "每次" + drug.dosage + drug.dosageUnit);
            } else {
                usage.setText(" " + "每次" + drug.dosage + drug.dosageUnit);
            }

            frequency.setText(drug.frequency);
            // For example, days 7 gives 共7天.
            days.setText("共" + drug.days + "天");

            // The bottom divider is hidden only on the last drug, found by comparing the position
            // with the size of recipe.drugDetail.
            if (position == recipe.drugDetail.size()-1) {
                lineBottom.setVisibility(View.GONE);
            } else {
                lineBottom.setVisibility(View.VISIBLE);
            }

        }
    }

}
