/*
 * Hosts blood-pressure monitoring as two tabs, a chart (XYFragment) and a list
 * (MonthListFragment), under a title bar. Both tabs get one shared bundle holding monitorType 1
 * and the family member read from the intent's "vo" extra. The title bar's add button opens
 * MonitorAddActivity with those same two values, and there type 1 shows the blood-pressure inputs.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor;

import android.content.Intent;
import android.os.Bundle;

import com.app.tanklib.view.IndicatorFragmentActivity;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.fragment.monitor.MonthListFragment;
import com.dallavan.hospital.jinshan.fragment.monitor.XYFragment;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.List;

/**
 * 数据监测-血压监测
 */
public class MonitorBloodPressureActivity extends IndicatorFragmentActivity {

    /**
     * Fixed at 1 and passed both to the tab fragments and to the add screen.
     */
    public int monitorType = 1;
    private TitleActionBar titleActionBar;
    /**
     * Read from the intent in supplyTabs; the add action forwards this same object.
     */
    private FamilyVo family;

    private void findView() {
        titleActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        titleActionBar.setTitle("\u8840\u538b\u76d1\u6d4b");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
        bindActions();
    }

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        family = (FamilyVo) getIntent().getSerializableExtra("vo");
        // One bundle instance is shared by both TabInfo entries, so both tabs see the same type
        // and member.
        Bundle bundle = new Bundle();
        bundle.putInt("monitorType", monitorType);
        bundle.putSerializable("vo", family);
        tabs.add(new TabInfo(0, "\u66f2\u7ebf", XYFragment.class, bundle));
        tabs.add(new TabInfo(1, "\u5217\u8868", MonthListFragment.class, bundle));
        return 0;
    }

    private void bindActions() {
        // Back simply finishes this activity.
        titleActionBar.setBackAction(view -> finish());

        titleActionBar.setImageAction(R.drawable.selector_patientlist_add, view -> {
            Intent intent = new Intent(MonitorBloodPressureActivity.this, MonitorAddActivity.class);
            intent.putExtra("monitorType", monitorType);
            intent.putExtra("vo", family);
            startActivity(intent);
        });
    }

    @Override
    protected int getMainViewResId() {
        // Supplies the layout resource the base class inflates for this screen.
        return R.layout.activity_monitor_blood_pressure;
    }
}
