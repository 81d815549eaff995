/*
 * Shows the blood-sugar monitoring screen as two tabs, a curve tab (XTFragment) and a list tab
 * (MonthListFragment), for the family member passed in the intent extra "vo". supplyTabs reads
 * that member and packs it with monitorType into one Bundle that both tabs share. It also keeps
 * the member in familyVo. The title bar's add button later forwards familyVo and monitorType to
 * MonitorAddActivity.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor;

import android.content.Intent;
import android.os.Bundle;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.fragment.monitor.MonthListFragment;
import com.dallavan.hospital.jinshan.fragment.monitor.XTFragment;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.List;

public class MonitorBloodSugarActivity extends
		com.app.tanklib.view.IndicatorFragmentActivity {
	/**
	 * Sent unchanged to both tabs and to the add screen under the key "monitorType", so changing
	 * it changes what all three receive.
	 */
	public int monitorType = 2;
	private TitleActionBar titleActionBar;
	private FamilyVo familyVo;

	private void findView() {
		titleActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
		titleActionBar.setTitle("血糖监测");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
		setupActions();
	}

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		// Kept in a field as well as the Bundle because the add-button listener reads familyVo
		// only when it is clicked.
		familyVo = (FamilyVo) getIntent().getSerializableExtra("vo");
		Bundle bundle = new Bundle();
		bundle.putInt("monitorType", monitorType);
		bundle.putSerializable("vo", familyVo);

		tabs.add(new TabInfo(0, "曲线", XTFragment.class, bundle));
		tabs.add(new TabInfo(1, "列表", MonthListFragment.class, bundle));
		return 0;
	}

	private void setupActions() {
		titleActionBar.setBackAction(v -> finish());
		titleActionBar.setImageAction(R.drawable.znjj_jiahao, v -> {
			Intent intent = new Intent(MonitorBloodSugarActivity.this,
					MonitorAddActivity.class);
			intent.putExtra("monitorType", monitorType);
			intent.putExtra("vo", familyVo);
			startActivity(intent);
		});
	}
	
	@Override
	protected int getMainViewResId() {
		return R.layout.activity_monitor_blood_sugar;
	}
}
