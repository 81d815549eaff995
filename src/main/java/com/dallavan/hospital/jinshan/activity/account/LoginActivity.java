/*
 * Signs a user in with a mobile number, an SMS code and a password, and can request that SMS code
 * after a captcha check. Views are bound in findView and their listeners wired in setClick, both
 * called from onCreate. A captcha dialog gates SmsCodeTask, which requests the code; the login
 * button validates the three fields and starts LoginTask, which posts them to the "login"
 * endpoint. On success LoginTask stores the user and session values, broadcasts a login-success
 * action and finishes. A receiver also finishes this screen when the register-success action
 * arrives.
 */
package com.dallavan.hospital.jinshan.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.SystemUtils;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.util.AesUtil;
import com.dallavan.hospital.jinshan.util.CaptchaDialog;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.SmsCodeCountdown;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    private TitleActionBar titleBar;
    private NoMenuEditText mobileEdit, passwordEdit, codeEdit;
    private ImageView clearMobileButton, togglePasswordButton, clearPasswordButton;
    private TextView forgetPasswordText, loginButton, getCodeText;
    /**
     * Code of the captcha image last drawn; it is reassigned on every refresh, so the confirm
     * check compares the input against the image currently shown.
     */
    private String captchaCode;
    private SmsCodeCountdown smsCountDown;
    /**
     * The two task fields are kept so onDestroy can hand them to the cancel helper; either is
     * still null if that task was never started.
     */
    private LoginTask loginTask;
    private SmsCodeTask smsTask;
    private View rootView;

    @Override
    protected void findView() {
        // Root view; setClick gives it a touch listener that hides the soft keyboard.
        rootView = (View) findViewById(R.id.view);
        titleBar = (TitleActionBar) findViewById(R.id.title_bar);
        mobileEdit = (NoMenuEditText) findViewById(R.id.mobile_edit);
        clearMobileButton = (ImageView) findViewById(R.id.clear_mobile_button);
        passwordEdit = (NoMenuEditText) findViewById(R.id.password_edit);
        togglePasswordButton = (ImageView) findViewById(R.id.toggle_password_button);
        clearPasswordButton = (ImageView) findViewById(R.id.clear_password_button);
        forgetPasswordText = (TextView) findViewById(R.id.forget_password_text);
        loginButton = (TextView) findViewById(R.id.login_button);
        getCodeText = (TextView) findViewById(R.id.get_code);
        codeEdit = (NoMenuEditText) findViewById(R.id.code_edit);

        titleBar.setTitle("登录");
        // The tag records whether the password is shown: false here means hidden, and the toggle
        // listener reads and flips it.
        togglePasswordButton.setTag(false);
        smsCountDown = new SmsCodeCountdown(mBaseContext, getCodeText, 60, 1);
        // Pre-fills the number saved by the last login attempt. The text watchers are attached
        // later in setClick, so the clear button's visibility has to be set by hand here.
        String telStr = TPreferences.getInstance().getStringData("userMobile");
        if (telStr != null && !telStr.isEmpty()) {
            mobileEdit.setText(telStr);
            clearMobileButton.setVisibility(View.VISIBLE);
            passwordEdit.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        findView();
        // setClick must follow findView because it attaches listeners to the fields findView
        // assigns.
        setClick();

        // Registered here and unregistered in onDestroy, so the screen closes itself once
        // registration succeeds elsewhere.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hospital.pub.register.success");
        registerReceiver(successReceiver, filter);
    }

    private BroadcastReceiver successReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.pub.register.success".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loginTask);
        AsyncTaskUtil.cancelTask(smsTask);
        if (smsCountDown != null) {
            smsCountDown.cancel();
        }
        // Nulling the field after unregistering makes a second pass through this block skip the
        // unregister call.
        if (successReceiver != null) {
            this.unregisterReceiver(successReceiver);
            successReceiver = null;
        }
    }

    @Override
    protected void setClick() {
        titleBar.setBackAction(v -> back());
        titleBar.setTextAction("注册", v -> {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(intent);
        });


        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the field has text; because setText("") also
                // fires this watcher, tapping clear hides the button again.
                if (mobileEdit.getText().toString().length() == 0) {
                    clearMobileButton.setVisibility(View.GONE);
                } else {
                    clearMobileButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearMobileButton.setOnClickListener(v -> mobileEdit.setText(""));
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the mobile field, applied to the password clear button.
                if (passwordEdit.getText().toString().length() == 0) {
                    clearPasswordButton.setVisibility(View.GONE);
                } else {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                }
            }
        });
        togglePasswordButton.setOnClickListener(v -> {
            // Trace: the tag starts false, so the first tap takes the else branch, shows the
            // password as plain text with the hide icon and stores true; the next tap masks it
            // again and stores false.
            boolean show = (boolean) togglePasswordButton.getTag();
            if (show) {
                togglePasswordButton.setImageResource(R.mipmap.ic_show_pwd);
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                togglePasswordButton.setImageResource(R.mipmap.ic_hide_pwd);
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            // Moves the caret to the end of the text after the input type changes, so typing
            // continues after the last character.
            Editable e = passwordEdit.getText();
            Selection.setSelection(e, e.length());
            togglePasswordButton.setTag(!show);
        });

        clearPasswordButton.setOnClickListener(v -> passwordEdit.setText(""));
        forgetPasswordText.setOnClickListener(v -> {
            Intent intent = new Intent(LoginActivity.this, PwdResetActivity.class);
            startActivity(intent);
        });
        getCodeText.setOnClickListener(v -> {
            final String phone = mobileEdit.getText().toString();
            // The number is checked for emptiness first, then for format; only a number that
            // passes both opens the captcha dialog.
            if (StringUtil.isEmpty(phone)) {
                mobileEdit.requestFocus();
                showShortToast("手机号不能为空，请输入");
            } else if (!StringUtil.isMobilPhoneNumber(phone)) {
                mobileEdit.requestFocus();
                showShortToast("手机号不符合，请重新输入");
            } else {
                final CaptchaDialog captchaDialog = new CaptchaDialog(mBaseContext);
                // A fresh captcha is drawn every time the dialog opens, and captchaCode is synced
                // to it straight away.
                captchaDialog.refreshCaptcha();
                captchaCode = captchaDialog.getCaptchaCode();
                final EditText editText = captchaDialog.getInputView();
                // Tapping the image draws a new captcha and replaces captchaCode, so an answer to
                // the previous image no longer matches.
                captchaDialog.getCaptchaImage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        captchaDialog.refreshCaptcha();
                        captchaCode = captchaDialog.getCaptchaCode();
                    }
                });
                captchaDialog.getTitleText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The input is trimmed and compared ignoring case; only on a match is
                        // SmsCodeTask started for the validated number and the dialog closed,
                        // otherwise the dialog stays open.
                        if (editText.getText().toString().trim().equalsIgnoreCase(captchaCode)) {
                            smsTask = new SmsCodeTask(phone);
                            smsTask.execute();
                            captchaDialog.cancel();
                        } else {
                            showShortToast("图形验证码输入有误");
                        }
                    }
                });
                // Tapping the view returned by getCaptchaText closes the dialog without requesting
                // a code.
                captchaDialog.getCaptchaText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        captchaDialog.cancel();
                    }
                });
                captchaDialog.show();
            }
        });
        loginButton.setOnClickListener(v -> {
            // Fields are checked in the order mobile, code, password; the first empty one takes
            // focus and the rest are not checked.
            if (StringUtil.isEmpty(mobileEdit.getText().toString())) {
                mobileEdit.requestFocus();
                showShortToast("手机号为空，请输入");
            } else if (StringUtil.isEmpty(codeEdit.getText().toString())) {
                codeEdit.requestFocus();
                showShortToast("验证码不能为空，请输入");
            } else if (StringUtil.isEmpty(passwordEdit.getText().toString())) {
                passwordEdit.requestFocus();
                showShortToast("密码为空，请输入");
            } else {
                // The number is saved before the request, so findView pre-fills it next time even
                // if this login fails.
                TPreferences.getInstance().setStringData("userMobile", mobileEdit.getText().toString());
                String pwd = "";
                try {
                    // Only the encrypted password is sent; pwd keeps its empty initial value if
                    // encrypt throws.
                    pwd = AesUtil.encrypt(passwordEdit.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loginTask = new LoginTask();
                // Argument order must match doInBackground: params[0] is the number, params[1] the
                // encrypted password, params[2] the SMS code.
                loginTask.execute(mobileEdit.getText().toString(), pwd, codeEdit.getText().toString());
            }
        });
        // Returning false leaves the touch unconsumed, so it still reaches the view after the
        // keyboard is hidden.
        rootView.setOnTouchListener((v, event) -> {
            hideSoftInput();
            return false;
        });
    }

    /**
     * Posts the login form in the background, with a progress dialog shown from onPreExecute until
     * onPostExecute finishes.
     */
    private class LoginTask extends AsyncTask<String, Object, ResultModel<LoginUser>> {
        @Override
        protected ResultModel<LoginUser> doInBackground(String... params) {
            BsoftNameValuePair userName = new BsoftNameValuePair("username", params[0]);
            BsoftNameValuePair passWord = new BsoftNameValuePair("password", params[1]);
            BsoftNameValuePair code = new BsoftNameValuePair("code", params[2]);
            // Sends the userID stored by the previous successful login, which onPostExecute writes
            // back after each success.
            BsoftNameValuePair id = new BsoftNameValuePair("userId", TPreferences.getInstance().getStringData("userID"));
            BsoftNameValuePair channelId = new BsoftNameValuePair("channelId", TPreferences.getInstance().getStringData("channelId"));
            BsoftNameValuePair deviceId = new BsoftNameValuePair("deviceId", TPreferences.getInstance().getStringData("deviceId"));
            BsoftNameValuePair deviceName = new BsoftNameValuePair("devicename", SystemUtils.getDeviceName());
            BsoftNameValuePair deviceSysVer = new BsoftNameValuePair("devicesysversion", String.valueOf(SystemUtils.getSystemVersion()));
            BsoftNameValuePair type = new BsoftNameValuePair("type", "2");
            return ApiClient.getInstance().postForObject(LoginUser.class, "login", userName, passWord, code, id, channelId, deviceId, deviceName, deviceSysVer, type);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<LoginUser> result) {
            // Success with data signs in; success without data and a null result get the same
            // generic toast; any other status shows the server's message through result.showToast.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.data != null) {
                        // The user is set on the application before token, sn and id are read back
                        // from it into preferences.
                        mApplication.setLoginUser(result.data);
                        TPreferences.getInstance().setStringData("token", mApplication.getLoginUser().token);
                        TPreferences.getInstance().setStringData("sn", mApplication.getLoginUser().sn);
                        TPreferences.getInstance().setStringData("userID", mApplication.getLoginUser().id);
                        // The broadcast lets other screens react to the login before this one
                        // finishes.
                        Intent intent = new Intent("com.dallavan.hospital.pub.login.success");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        showShortToast("请检查你输入的值是否正确");
                    }
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast("请检查你输入的值是否正确");
            }
            // Runs on every branch, so the dialog from onPreExecute is always dismissed.
            dismissProcessDialog();
        }
    }

    /**
     * Requests an SMS code for one number, disabling the get-code text while the request runs.
     */
    private class SmsCodeTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        private String phone;

        public SmsCodeTask(String phone) {
            this.phone = phone;
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // The number comes from the constructor; the task is started with no execute
            // arguments, so params is not read.
            return ApiClient.getInstance().postForObject(NullModel.class, "util/phonecode",
                    new BsoftNameValuePair("mobile", phone));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks repeat taps while the request is in flight; both failure branches restore
            // clickability and the original label.
            getCodeText.setClickable(false);
            getCodeText.setText("获取中...");
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);

            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    // On success the control is handed to smsCountDown, and the text is not
                    // re-enabled here.
                    smsCountDown.startCountdown();
                    showShortToast("已成功发送短信");
                } else {
                    result.showToast(mApplication);
                    getCodeText.setClickable(true);
                    getCodeText.setText("获取验证码");
                }
            } else {
                showShortToast("请检查你的手机号");
                getCodeText.setClickable(true);
                getCodeText.setText("获取验证码");
            }
        }
    }
}
