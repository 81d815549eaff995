/*
 * Shows a menu of seven monitoring kinds and opens the matching monitor screen for one patient.
 * findView reads the patient from the "vo" extra into familyVo. onViewClicked forwards that same
 * object, again under "vo", to whichever of the seven activities the clicked row selects. onCreate
 * calls findView and setClick after ButterKnife.bind, because both use the bound mTitleActionBar.
 */
package com.dallavan.hospital.jinshan.activity.app.inhos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorBloodPressureActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorBloodSugarActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorDietActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorDrugActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorEnvironmentActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorNewSportActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorSputumActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * Description：选择检测类型
 */
public class MonitorTypeActivity extends BaseActivity {
    @BindView(R.id.mTitleActionBar)
    TitleActionBar mTitleActionBar;
    /**
     * The patient the launcher passed under "vo", for example mPatientVo from
     * InHosFunctionListActivity; it is forwarded to the chosen screen as it is.
     */
    private FamilyVo familyVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_type);
        // Binding must come first, because findView and setClick both call mTitleActionBar.
        ButterKnife.bind(this);
        findView();
        setClick();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
    }

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("监测类别");
        familyVo = (FamilyVo) getIntent().getSerializableExtra("vo");
    }

    @OnClick({R.id.llMonitorEnvironment, R.id.llMonitorSport, R.id.llMonitorBloodPressure, R.id.llMonitorBloodSugar, R.id.llMonitorDrug, R.id.llMonitorSputum, R.id.llMonitorDiet})
    public void onViewClicked(View view) {
        // Each case builds a new intent, so no extras carry over between clicks; only the target
        // class differs.
        Intent intent;
        switch (view.getId()) {
            case R.id.llMonitorSport://运动训练监测
                intent = new Intent(this, MonitorNewSportActivity.class);
                intent.putExtra("vo", familyVo);
                startActivity(intent);
                break;
            case R.id.llMonitorBloodPressure://血压监测
                intent = new Intent(this, MonitorBloodPressureActivity.class);
                intent.putExtra("vo", familyVo);
                startActivity(intent);
                break;
            case R.id.llMonitorBloodSugar://血糖监测
                intent = new Intent(this, MonitorBloodSugarActivity.class);
                intent.putExtra("vo", familyVo);
                startActivity(intent);
                break;
            case R.id.llMonitorDrug://用药情况监测
                intent = new Intent(this, MonitorDrugActivity.class);
                intent.putExtra("vo", familyVo);
                startActivity(intent);
                break;
            case R.id.llMonitorDiet://饮食情况监测
                intent = new Intent(this, MonitorDietActivity.class);
                intent.putExtra("vo", familyVo);
                startActivity(intent);
                break;
            case R.id.llMonitorSputum://痰液观察监测
                intent = new Intent(this, MonitorSputumActivity.class);
                intent.putExtra("vo", familyVo);
                startActivity(intent);
                break;
            case R.id.llMonitorEnvironment://环境监测
                intent = new Intent(this, MonitorEnvironmentActivity.class);
                intent.putExtra("vo", familyVo);
                startActivity(intent);
                break;
            // Each of the seven ids in the @OnClick list has its own case above, so clicks from
            // the bound rows never reach this branch.
            default:
                break;
        }
    }
}
