/*
 * Base activity over the library's BaseActivity that caches the application object, tints the
 * status bar and shows a blocking re-login dialog. A push intent reaching loginDialog carries a
 * message, and logout puts it into a full-screen, non-cancelable dialog. Tapping the dialog's
 * login button clears the session and cached preferences, broadcasts the close action and opens
 * the login screen. The overridden getters hand the library its action bar colors and broadcast
 * action names.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.TPreferences;
import com.app.tanklib.bitmap.IndexUrlCache;
import com.dallavan.hospital.jinshan.AppApplication;
import com.dallavan.hospital.jinshan.activity.account.LoginActivity;
import com.dallavan.hospital.jinshan.model.push.PushInfoVo;
import com.dallavan.hospital.jinshan.util.ScreenUtil;
import com.dallavan.hospital.jinshan.util.StatusBarUtil;

public abstract class OldBaseActivity extends com.app.tanklib.activity.BaseActivity {

    protected AppApplication app;

    protected IndexUrlCache urlCache;

    //=======================登录弹出框=====================
    protected Dialog dialog;
    protected View dialogView;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (AppApplication) getApplication();
        app.getLoginUser();
        // R here is the library's resource class from the imports, so white, the dialog style, the
        // layout and the view ids below come from it; getActionBarBg names the app's own R
        // explicitly.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 80);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the destroyed window.
        if (dialog != null)
            dialog.dismiss();
        if (urlCache != null)
            urlCache.cleanAll();
    }

    protected void logout(final String msg){
        if (inflater == null) {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }
        // Each call creates a fresh dialog and overwrites the field, so an earlier dialog has to
        // be dismissed first, as loginDialog does.
        dialog = new Dialog(baseContext, R.style.Dialog_Fullscreen);
        dialog.setCancelable(false);
        dialog.show();
        dialogView = inflater.inflate(R.layout.base_login_dialog, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getDialogWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(dialogView, layoutParams);

        TextView tv=(TextView) dialogView.findViewById(R.id.tv_content);
        tv.setText(msg);

        View tvLogin=dialogView.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(view -> {
            dialog.dismiss();
            app.clearSession();

            TPreferences.getInstance().setStringData("index", null);
            TPreferences.getInstance().setStringData("weather", null);
            TPreferences.getInstance().setStringData("dynamic", null);

            // Uses the same action string that getCloseAction returns, so activities listening for
            // it can close before the login screen opens.
            sendBroadcast(new Intent("com.dallavan.hospital.pub.close.action"));

            Intent loginIntent=new Intent(baseContext,LoginActivity.class);
            startActivity(loginIntent);
        });

    }

    protected int getDialogWidth(){
        // Integer arithmetic: a 1080-pixel-wide screen gives 1080 * 80 / 100 = 864.
        return ScreenUtil.getScreenWidth(baseContext) * 80 / 100;
    }

    @Override
    protected void loginDialog(Intent intent) {
        PushInfoVo pushInfoVo = (PushInfoVo) intent.getSerializableExtra("pushInfo");
        // Intents without a pushInfo extra are ignored; otherwise any open dialog is dismissed
        // first, so only one re-login dialog is on screen.
        if (pushInfoVo == null) return;
        if (dialog != null) dialog.dismiss();
        logout(pushInfoVo.description);
    }

    @Override
    protected int getActionBarBg() {
        return com.dallavan.hospital.jinshan.R.color.bg_actionbar;
    }

    @Override
    protected int getCenterTitleColor(){
        return R.color.text_tab_un_select;
    }

    @Override
    protected String getCloseAction() {
        return "com.dallavan.hospital.pub.close.action";
    }

    @Override
    protected String getSSOLoginAction() {
        return "com.dallavan.hospital.pub.logout.action";
    }

}
