/*
 * Opens the weight screen, a two-tab pager with a curve tab and a list tab plus a title bar with
 * back and add actions. Both tabs receive monitor type 3 and the FamilyVo from the launching
 * intent's "vo" extra. The add action opens MonitorAddActivity with that same type and FamilyVo.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor;

import android.content.Intent;
import android.os.Bundle;

import com.app.tanklib.view.IndicatorFragmentActivity;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.fragment.monitor.MonthListFragment;
import com.dallavan.hospital.jinshan.fragment.monitor.TZFragment;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.List;

/**
 * 体重
 */

public class MonitorWeightActivity extends IndicatorFragmentActivity {

    private TitleActionBar titleActionBar;
    private FamilyVo familyVo;
    /**
     * The same value goes into the tab bundle and the add intent, so the tabs and the add screen
     * always work on one type.
     */
    public int monitorType = 3;//监测类型 3:体重

    @Override
    protected int getMainViewResId() {
        return R.layout.activity_monitor;
    }

    private void findView() {
        titleActionBar = (TitleActionBar) findViewById(R.id.title_action_bar);
        titleActionBar.setTitle("体重");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
        setupActions();
    }

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        // familyVo is assigned only here, so the add action below forwards whatever this call
        // read. Both tabs share this single Bundle instance.
        familyVo = (FamilyVo) getIntent().getSerializableExtra("vo");

        Bundle bundle = new Bundle();
        bundle.putInt("monitorType", monitorType);
        bundle.putSerializable("vo", familyVo);

        tabs.add(new TabInfo(0, "曲线", TZFragment.class, bundle));
        tabs.add(new TabInfo(1, "列表", MonthListFragment.class, bundle));

        return 0;
    }

    private void setupActions() {
        titleActionBar.setBackAction(v -> finish());
        titleActionBar.setImageAction(R.drawable.ic_add, v -> {//这是控制 数据添加的地方
            Intent intent = new Intent(MonitorWeightActivity.this, MonitorAddActivity.class);
            intent.putExtra("monitorType", monitorType);
            intent.putExtra("vo", familyVo);
            startActivity(intent);
        });
    }
}
