/*
 * Account settings screen: findView sets the title and finds the password row, and setClick wires
 * the back action and makes a tap on that row open SettingPwdActivity.
 */
package com.dallavan.hospital.jinshan.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 账号设置
 */
public class AccountActivity extends BaseActivity {
	private TitleActionBar titleBar;
	private LinearLayout pwdLayout;

	@Override
	protected void findView() {
		titleBar = findViewById(R.id.titleBar);
		pwdLayout = findViewById(R.id.layout_pwd);

		titleBar.setTitle("账号设置");

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		// findView runs before setClick because the listeners are attached to the views it looks
		// up.
		findView();
		setClick();
	}

	@Override
	protected void setClick() {
		titleBar.setBackAction(v ->
				back()
		);
		//跳转到密码设置页面
		pwdLayout.setOnClickListener(v -> startActivity(new Intent(mBaseContext, SettingPwdActivity.class))
		);
	}


}
