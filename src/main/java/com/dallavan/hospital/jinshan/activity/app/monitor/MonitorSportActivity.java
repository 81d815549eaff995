/*
 * Shows two indicator tabs, YDFragment and MonthListFragment, for monitorType 4, plus a title-bar
 * button that opens MonitorAddActivity for the same type and family. The base class calls
 * supplyTabs, which reads the FamilyVo from the "vo" extra into a field. The add handler reads
 * that same field later. Both tabs get one shared Bundle holding the type and the family.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.IndicatorFragmentActivity;
import com.dallavan.hospital.jinshan.AppApplication;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.fragment.monitor.MonthListFragment;
import com.dallavan.hospital.jinshan.fragment.monitor.YDFragment;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.List;

public class MonitorSportActivity extends IndicatorFragmentActivity {
    private TitleActionBar titleBar;

    /**
     * Kept so the add button's intent can use the application as its Context.
     */
    public AppApplication app;
    /**
     * The same value goes to both fragments and to MonitorAddActivity, so changing it changes what
     * all three screens work with.
     */
    public int monitorType = 4;

    private FamilyVo family;


    private void findView() {

        titleBar = (TitleActionBar) findViewById(R.id.titleBar);


        titleBar.setTitle("运动");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLoginUser is called only for its effect; its result is discarded.
        app = (AppApplication) getApplication();
        ((AppApplication) getApplication()).getLoginUser();

        findView();
        initActions();
    }

    @Override
    protected int getMainViewResId() {
        return R.layout.monitor_sport_act;
    }

    @Override
    protected int supplyTabs(List<IndicatorFragmentActivity.TabInfo> tabs) {
        // The add button's handler reads the family field filled here, and both tabs share one
        // args Bundle holding it.
        family = (FamilyVo) getIntent().getSerializableExtra("vo");
        Bundle args = new Bundle();
        args.putInt("monitorType", monitorType);
        args.putSerializable("vo", family);
        // Both tabs receive the same args instance, so changing one tab's arguments would affect
        // the other.
        tabs.add(new TabInfo(0, "曲线", YDFragment.class, args));
        tabs.add(new TabInfo(1, "列表", MonthListFragment.class, args));
        return 0;
    }

    private void initActions() {
        titleBar.setBackAction(new TitleActionBar.OnActionClickListener() {
            @Override
            public void performAction(View v) {
                // Back simply finishes the activity, with no confirmation.
                finish();
            }
        });
        titleBar.setImageAction(R.drawable.add, new TitleActionBar.OnActionClickListener() {
            @Override
            public void performAction(View v) {
                Intent intent = new Intent(app, MonitorAddActivity.class);
                intent.putExtra("monitorType", monitorType);
                intent.putExtra("vo", family);
                startActivity(intent);
            }
        });
    }
}
