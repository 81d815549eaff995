/*
 * Builds the settings menu. It shows the app version and reveals an update dot when the stored
 * "newUp" preference equals "1". The account and notification rows open their screens only for a
 * logged-in user and otherwise send them to login. The about row always opens, and the cache row
 * starts a StoreCleanTask over the application's store directory.
 */
package com.dallavan.hospital.jinshan.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.util.AppInfoUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.account.LoginActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.update.StoreCleanTask;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class SettingActivity extends BaseActivity {
    private TitleActionBar titleBar;
    private LinearLayout accountLayout,notificationLayout,aboutLayout,cacheLayout;
    private TextView newUpDot,versionText;

    @Override
    public void findView() {
        titleBar = (TitleActionBar) findViewById(R.id.titlebar);
        accountLayout = (LinearLayout) findViewById(R.id.accountLayout);
        notificationLayout = (LinearLayout) findViewById(R.id.notificationLayout);
        aboutLayout = (LinearLayout) findViewById(R.id.aboutLayout);
        cacheLayout = (LinearLayout) findViewById(R.id.cacheLayout);
        newUpDot = (TextView) findViewById(R.id.newUpDot);
        versionText = (TextView) findViewById(R.id.versionText);

        titleBar.setTitle("系统设置");
        // Prefixes the version name reported by AppInfoUtil with "V", so "2.1" shows as "V2.1".
        versionText.setText("V" + AppInfoUtil.getVersionName(this));

        String newUp = TPreferences.getInstance().getStringData("newUp");
        // Only the exact string "1" shows the dot. An empty, missing or different value leaves the
        // dot in whatever state the layout gave it.
        if (!StringUtil.isEmpty(newUp)) {
            if ("1".equals(newUp)){
                newUpDot.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_setting);
        findView();
        setClick();
    }

    @Override
    protected void setClick() {
        titleBar.setBackAction(v -> back());

        accountLayout.setOnClickListener(v -> {
            if (checkLoggedIn()) {
                startActivity(new Intent(mBaseContext, AccountActivity.class));
            }
        });
        notificationLayout.setOnClickListener(v -> {
            if (checkLoggedIn()) {
                startActivity(new Intent(mBaseContext, NotificationActivity.class));
            }
        });

        aboutLayout.setOnClickListener(v -> {
            startActivity(new Intent(mBaseContext, AboutActivity.class));
        });
        cacheLayout.setOnClickListener(v -> {
            // Each tap creates and runs a new task for the application's store directory, because
            // an AsyncTask can be executed only once.
            StoreCleanTask cleanTask = new StoreCleanTask(mApplication, mBaseContext, mApplication.getStoreDir());
            cleanTask.execute();
        });
    }

    /**
     * On failure this shows a toast, opens LoginActivity and returns false, so the caller skips
     * its own navigation.
     */
    private boolean checkLoggedIn() {
        if (!mApplication.isLoggedIn()) {
            showShortToast("请先登录");
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
        return true;
    }
}
