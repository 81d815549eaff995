/*
 * Displays a static about screen. onCreate inflates the layout, findView sets the title and fills
 * the name and version labels from string resources, and setClick wires the back action. findView
 * runs first because setClick uses titleBar.
 */
package com.dallavan.hospital.jinshan.activity.my;

import android.os.Bundle;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class AboutActivity extends BaseActivity {
	private TitleActionBar titleBar;
	private TextView nameText, versionText;
	@Override
	protected void setClick() {
		titleBar.setBackAction(v -> back());
	}

	@Override
	protected void findView() {
		titleBar = findViewById(R.id.titleBar);
		titleBar.setTitle("关于");
		nameText = findViewById(R.id.tv_name);
		nameText.setText(R.string.app_name);
		versionText = findViewById(R.id.tv_version);
		// The version label is the version string followed directly by the app name, with no
		// separator between them.
		versionText.setText(getResources().getString(R.string.version) + getResources().getString(R.string.app_name));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findView();
		setClick();
	}



}
