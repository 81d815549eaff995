/*
 * Activity base that registers one receiver in onCreate for two subclass-named actions and
 * unregisters it in onDestroy, so a single broadcast can close every live page or prompt each one
 * to log in again. The receiver matches actions by string, so getCloseAction and getSSOLoginAction
 * must return non-null values that stay the same from onCreate onward.
 */
package com.app.tanklib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 页面基类：收到关闭广播（getCloseAction）时关闭页面，收到单点登录广播（getSSOLoginAction）时交给loginDialog处理
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context baseContext;

    private BroadcastReceiver baseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent without an action matches neither branch; returning early also keeps
            // equals from being called on null.
            if (action == null) {
                return;
            }
            if (action.equals(getCloseAction())) {
                finish();
            } else if (action.equals(getSSOLoginAction())) {
                loginDialog(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // baseContext is null until onCreate runs.
        baseContext = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction(getCloseAction());
        filter.addAction(getSSOLoginAction());
        // Pairs with unregisterReceiver in onDestroy; moving one without the other either leaks
        // the receiver or makes unregister throw for a receiver that was never registered.
        registerReceiver(baseReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(baseReceiver);
    }

    /**
     * 账号在别处登录等需要重新登录时的处理
     */
    protected abstract void loginDialog(Intent intent);

    /** 标题栏背景色资源 */
    protected abstract int getActionBarBg();

    /** 标题文字颜色资源 */
    protected abstract int getCenterTitleColor();

    /** 关闭所有页面的广播 */
    protected abstract String getCloseAction();

    /** 需要重新登录的广播 */
    protected abstract String getSSOLoginAction();
}
