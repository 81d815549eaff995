/*
 * Shows a splash image that fades from 30% to full opacity over 1800 ms, then opens the main tabs
 * or the guide based on a stored preference and finishes itself.
 */
package com.dallavan.hospital.jinshan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.app.tanklib.TPreferences;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.guide.GuideActivity;
import com.umeng.analytics.MobclickAgent;

public class LoadingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.app_loading_activity);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		// 检测是否为第一次打开，如果是第一次，则跳转到引导页，否则直接跳转到首页
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(1800);
		findViewById(R.id.image_anim).startAnimation(alphaAnimation);
		// The listener is attached right after startAnimation but in the same UI pass, before any
		// frame runs, so the end callback still fires; it is the only path off this screen.
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				goToNextScreen();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	private void goToNextScreen() {
		Intent intent;
		// Only the exact stored value "1" under "first" leads to the main tabs; a missing, empty
		// or any other value sends the user to the guide.
		if (!StringUtil.isEmpty(TPreferences.getInstance().getStringData("first")) && "1".equals(TPreferences.getInstance().getStringData("first"))) {
			intent = new Intent(this, MainTabActivity.class);
		} else {
			intent = new Intent(this, GuideActivity.class);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Returns false for every key without calling super, so Activity's default key handling, back
	 * included, does not run while the splash shows.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

}
