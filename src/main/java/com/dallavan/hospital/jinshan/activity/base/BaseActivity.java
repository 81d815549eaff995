/*
 * Abstract base screen for the app's activities. On creation it registers one receiver for a close
 * action and a logout action, marks the window secure and tints the status bar; on destruction it
 * unregisters that receiver and dismisses any open dialogs. A close broadcast finishes the screen.
 * A logout broadcast that carries a push payload shows a non-cancelable dialog whose button clears
 * the session and cached preferences, broadcasts close and opens login. Subclasses supply findView
 * and setClick, may override the two action strings, and use the shared helpers for state views,
 * toasts, the progress dialog, the soft keyboard and the identity-card check.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.app.tanklib.R;
import com.app.tanklib.TPreferences;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.AppApplication;
import com.dallavan.hospital.jinshan.activity.account.LoginActivity;
import com.dallavan.hospital.jinshan.activity.my.info.CompleteInfoActivity;
import com.dallavan.hospital.jinshan.model.push.PushInfoVo;
import com.dallavan.hospital.jinshan.util.ScreenUtil;
import com.dallavan.hospital.jinshan.util.StatusBarUtil;
import com.dallavan.hospital.jinshan.view.MessageDialog;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;

/**
 * 公共Activity父类
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set to this activity in onCreate and used as the context for dialogs and intents built here
     * and in subclasses.
     */
    public Context mBaseContext;
    protected AppApplication mApplication;
    /**
     * Never assigned in this class, so a subclass must set it; until then the loading, error and
     * empty helpers do nothing.
     */
    protected LoadViewHelper mViewHelper;

    /**
     * Built lazily by showProcessDialog and set back to null by dismissProcessDialog, so each show
     * after a dismiss builds a new dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Kept so that a repeated logout broadcast can dismiss the dialog already on screen, and so
     * that onDestroy can close it.
     */
    protected MessageDialog mLogoutDialog;

    //公共关闭BroadcastReceiver
    private BroadcastReceiver mEndBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatch uses the same overridable getters as registration in onCreate, so an
            // override changes both what is listened for and how it is handled.
            if (getCloseAction().equals(intent.getAction())) {
                finish();
            } else if (getSSOLoginAction().equals(intent.getAction())) {
                loginDialog(intent);
            }
        }
    };

    private void loginDialog(Intent intent) {
        // Logout broadcasts without a "pushInfo" extra are ignored, and no dialog is shown for
        // them.
        PushInfoVo pushInfoVo = (PushInfoVo) intent.getSerializableExtra("pushInfo");
        if (pushInfoVo != null) {
            // Dismissing the earlier dialog first keeps at most one logout dialog on screen when
            // several broadcasts arrive.
            if (mLogoutDialog != null) {
                mLogoutDialog.dismiss();
            }
            logout(pushInfoVo.description);
        }
    }

    /**
     * 关闭界面Action设置
     */
    protected String getCloseAction() {
        // Default close action; a subclass that returns an empty string here leaves this action
        // out of the filter.
        return "com.dallavan.hospital.pub.close.action";
    }

    /**
     * 更新界面Action设置
     */
    protected String getSSOLoginAction() {
        return "com.dallavan.hospital.pub.logout.action";
    }

    /**
     * 初始化控件
     */
    protected abstract void findView();

    /**
     * 绑定点击事件
     */
    protected abstract void setClick();

    /**
     * 返回事件
     */
    protected void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBaseContext = this;

        //注册关闭Activity的unReceiver
        if (!StringUtil.isEmpty(getCloseAction()) || !StringUtil.isEmpty(getSSOLoginAction())) {
            IntentFilter filter = new IntentFilter();
            if (!StringUtil.isEmpty(getCloseAction())) {
                filter.addAction(getCloseAction());
            }
            if (!StringUtil.isEmpty(getSSOLoginAction())) {
                filter.addAction(getSSOLoginAction());
            }
            // This goes through the registerReceiver override below, so on newer platforms the
            // not-exported flag applies to this receiver too.
            registerReceiver(mEndBroadcastReceiver, filter);
        }

        mApplication = (AppApplication) getApplication();

        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.main), 0);
        //凡是继承自该类的布局，设置FLAG_SECURE属性
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * The screens' receivers (close, logout, payment, patient, …) take this app's own broadcasts only: from
     * TIRAMISU on they are registered not exported, so another app can't send them. Older versions take no flag.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering means the receiver is unregistered at most once.
        if (!StringUtil.isEmpty(getCloseAction()) || !StringUtil.isEmpty(getSSOLoginAction())) {
            if (mEndBroadcastReceiver != null) {
                unregisterReceiver(mEndBroadcastReceiver);
                mEndBroadcastReceiver = null;
            }
        }
        if (mLogoutDialog != null) {
            mLogoutDialog.dismiss();
        }
        // The progress dialog is dismissed only if it is showing, and the field is not cleared
        // here.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消请求网络
     */
    protected void cancelCall(Call call) {

        if (call != null) {
            call.cancel();
        }
    }

    /**
     * 显示加载中界面
     */
    protected void showLoadingView() {

        if (mViewHelper != null) {
            mViewHelper.showLoading();
        }
    }

    /**
     * 显示错误界面
     */
    protected void showErrorView() {
        if (mViewHelper != null) {
            mViewHelper.showError(getResources().getString(R.string.data_catch_error));
        }
    }

    /**
     * 显示错误界面
     */
    protected void showErrorView(String text) {
        if (mViewHelper != null) {
            mViewHelper.showError(text);
        }
    }

    /**
     * 显示空界面
     */
    protected void showEmptyView() {
        if (mViewHelper != null) {
            mViewHelper.showEmpty();
        }
    }

    /**
     * 显示短时间Toast
     *
     * @param text 显示的文字
     */
    protected void showShortToast(String text) {
        mApplication.showShortToast(text);
    }

    /**
     * 显示长时间Toast
     *
     * @param text 显示的文字
     */
    protected void showLongToast(String text) {
        mApplication.showLongToast(text);
    }

    /**
     * 显示加载中Dialog
     */
    protected void showProcessDialog() {
        // One dialog instance is reused across repeated show calls until dismissProcessDialog
        // discards it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this).build(false,
                    ScreenUtil.getDialogWidth(mBaseContext)).message(getResources().getString(R.string.data_loading));
        }
        mProgressDialog.show();
    }

    /**
     * 关闭加载Dialog
     */
    protected void dismissProcessDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 跳入登录界面
     */
    private void logout(String title) {
        MessageDialog.MessageDialogBuilder messageDialog = new
                MessageDialog.MessageDialogBuilder(mBaseContext);
        messageDialog.setTitle(title);
        messageDialog.setCancelable(false);
        // The order is: dismiss, clear the session, clear the cached "index", "weather" and
        // "dynamic" entries, broadcast close, then start login. The dialog is not cancelable and
        // has no other button, so this is the only way out of it.
        messageDialog.setPositiveButton("退出", (dialog, which) -> {
            dialog.dismiss();
            mApplication.clearSession();
            TPreferences.getInstance().setStringData("index", null);
            TPreferences.getInstance().setStringData("weather", null);
            TPreferences.getInstance().setStringData("dynamic", null);
            // This literal matches the default getCloseAction, so the broadcast finishes this
            // screen and every other screen still listening for the default close action. Screens
            // that override the action do not receive it.
            sendBroadcast(new Intent("com.dallavan.hospital.pub.close.action"));
            startActivity(new Intent(mBaseContext, LoginActivity.class));
        });
        mLogoutDialog = messageDialog.create();
        mLogoutDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * 显示输入法
     *
     * @param view 输入法焦点
     */
    public boolean showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //显示输入法
        return imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 隐藏输入法
     */
    public boolean hideSoftInput() {
        // Returns false and does nothing when no view has focus or the focused view is not
        // attached to a window.
        View focusView = getCurrentFocus();
        if (focusView != null && focusView.getWindowToken() != null) {
            focusView.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        return false;
    }

    protected void checkInfo() {
        // When the logged-in user has no identity card number, the user is sent to complete their
        // info and this screen closes; otherwise nothing happens.
        if (StringUtil.isEmpty(mApplication.getLoginUser().idcard)) {
            showShortToast(getResources().getString(R.string.finish_info));
            startActivity(new Intent(mBaseContext, CompleteInfoActivity.class));
            finish();
        }
    }
}
