/*
 * Registration screen flow: the user enters a phone number, passes an image captcha to request an
 * SMS code, then enters the code and a password twice and ticks the agreement box before
 * registering. Click handlers validate input and copy it into the phone, code and password fields.
 * The two AsyncTask subclasses read those fields off the UI thread and post them to the server. A
 * successful registration stores the returned user and its token, sn and id in preferences, opens
 * a web page and finishes. onDestroy cancels any running task and the countdown.
 */
package com.dallavan.hospital.jinshan.activity.account;

import com.dallavan.hospital.jinshan.api.ServerSetting;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.SystemUtils;
import com.dallavan.hospital.jinshan.activity.WebActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.util.CaptchaDialog;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.SmsCodeCountdown;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * Screen for creating an account. BaseActivity supplies mBaseContext, mApplication, toasts, the
 * progress dialog and hideSoftInput.
 */
public class RegisterActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private TitleActionBar titleBar;
    private NoMenuEditText phoneInput;
    private ImageView clearPhoneButton;
    private NoMenuEditText codeInput;
    private TextView getCodeButton;
    private NoMenuEditText passwordInput;
    private ImageView togglePasswordButton;
    private ImageView clearPasswordButton;
    private NoMenuEditText confirmPasswordInput;
    private ImageView toggleConfirmButton;
    private ImageView clearConfirmButton;
    private TextView registerButton;
    private TextView protocolLink;
    /**
     * Snapshots of the input taken when a button is clicked. The background tasks read these
     * fields rather than the views, so they must be assigned before execute() is called.
     */
    private String phone;
    private String code;
    private String password;
    /**
     * Expected captcha text, replaced each time the dialog's captcha is refreshed; user input is
     * compared against it ignoring case and surrounding spaces.
     */
    private String captchaAnswer;
    private ImageView agreeCheckBox;
    /**
     * Agreement state, toggled only by agreeCheckBox; registration is refused while it is false.
     */
    private boolean agreed = false;
    /**
     * Countdown bound to getCodeButton, started only after the server accepts an SMS code request.
     */
    private SmsCodeCountdown countDown;
    /**
     * The latest task of each kind is kept so onDestroy can cancel it; a new click overwrites the
     * reference with a new task.
     */
    private SendCodeTask sendCodeTask;
    private RegisterTask registerTask;

    /**
     * Binds the views and sets their starting state; setClick relies on every field assigned here
     * being non-null.
     */
    @Override
    protected void findView() {
        rootLayout = findViewById(R.id.mainId);
        titleBar = findViewById(R.id.registerTitle);
        phoneInput = findViewById(R.id.phone);
        clearPhoneButton = findViewById(R.id.clearPhone);
        codeInput = findViewById(R.id.code);
        getCodeButton = findViewById(R.id.getCode);
        passwordInput = findViewById(R.id.password);
        togglePasswordButton = findViewById(R.id.seePassword1);
        clearPasswordButton = findViewById(R.id.clearPassword);
        confirmPasswordInput = findViewById(R.id.confirmPassword);
        toggleConfirmButton = findViewById(R.id.seePassword2);
        clearConfirmButton = findViewById(R.id.clearPassword2);
        registerButton = findViewById(R.id.regist);
        protocolLink = findViewById(R.id.protocol);
        agreeCheckBox = findViewById(R.id.agreeProtocol);
        titleBar.setTitle("注册");
        // The tag holds a Boolean visibility flag read and flipped by the toggle click handlers,
        // so it must be set before the first click or the cast would unbox null.
        togglePasswordButton.setTag(false);
        toggleConfirmButton.setTag(false);
        countDown = new SmsCodeCountdown(mBaseContext, getCodeButton, 60, 1);
    }

    /**
     * setContentView must run before findView, and findView before setClick, because the lookups
     * need the inflated layout and the listeners need the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findView();
        setClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onPostExecute from running after the screen is gone, so results are not
        // applied to a destroyed activity.
        AsyncTaskUtil.cancelTask(registerTask);
        AsyncTaskUtil.cancelTask(sendCodeTask);
        if (countDown != null) {
            countDown.cancel();
        }
    }

    @Override
    protected void setClick() {
        // 返回
        titleBar.setBackAction(v -> back());
        // 手机号码输入框
        phoneInput.addTextChangedListener(new TextWatcher() {
                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                              }

                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before, int count) {
                                              }

                                              @Override
                                              public void afterTextChanged(Editable text) {
                                                  // The clear button is shown only while the field has
                                                  // text, e.g. hidden again after clearPhoneButton
                                                  // sets it to "".
                                                  if (phoneInput.getText().toString().length() == 0) {
                                                      clearPhoneButton.setVisibility(View.GONE);
                                                  } else {
                                                      clearPhoneButton.setVisibility(View.VISIBLE);
                                                  }
                                              }
                                          }
        );
        clearPhoneButton.setOnClickListener(view -> phoneInput.setText(""));
        // 获取验证码
        getCodeButton.setOnClickListener(v -> {
            // The number is validated here (empty, then mobile format) before any captcha is
            // shown, and the same checks run again on register.
            phone = phoneInput.getText().toString();
            if (StringUtil.isEmpty(phone)) {
                phoneInput.requestFocus();
                showShortToast("手机号不能为空，请输入");
            } else if (!StringUtil.isMobilPhoneNumber(phone)) {
                phoneInput.requestFocus();
                showShortToast("手机号不符合，请重新输入");
            } else {
                // The captcha is refreshed and its answer captured before showing, so
                // captchaAnswer always matches the image the user sees.
                CaptchaDialog captchaDialog = new CaptchaDialog(mBaseContext);
                captchaDialog.refreshCaptcha();
                captchaAnswer = captchaDialog.getCaptchaCode();
                final EditText inputView = captchaDialog.getInputView();
                // Tapping the image draws a new captcha and replaces the expected answer with the
                // new code.
                captchaDialog.getCaptchaImage().setOnClickListener(view -> {
                    captchaDialog.refreshCaptcha();
                    captchaAnswer = captchaDialog.getCaptchaCode();
                });
                // The view from getTitleText acts as the confirm action: on a match the SMS
                // request starts and the dialog closes, otherwise the dialog stays open for
                // another try.
                captchaDialog.getTitleText().setOnClickListener(view -> {
                    String inputText = inputView.getText().toString();
                    if (inputText.trim().equalsIgnoreCase(captchaAnswer)) {
                        sendCodeTask = new SendCodeTask();
                        sendCodeTask.execute();
                        captchaDialog.cancel();
                    } else {
                        showShortToast("图形验证码输入有误");
                    }
                });
                // The view from getCaptchaText closes the dialog without sending anything.
                captchaDialog.getCaptchaText().setOnClickListener(view -> captchaDialog.cancel());
                captchaDialog.show();
            }
        });
        // 密码输入框
        passwordInput.addTextChangedListener(new TextWatcher() {
                                                 @Override
                                                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                 }

                                                 @Override
                                                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                 }

                                                 @Override
                                                 public void afterTextChanged(Editable text) {
                                                     if (passwordInput.getText().toString().length() == 0) {
                                                         clearPasswordButton.setVisibility(View.GONE);
                                                     } else {
                                                         clearPasswordButton.setVisibility(View.VISIBLE);
                                                     }
                                                 }
                                             }
        );
        // 切换密码
        togglePasswordButton.setOnClickListener(view -> {
            // When the tag is true the field gets input type 0x00000081 and the ic_open icon, when
            // false 0x00000091 and ic_close; the tag is then flipped so the next click takes the
            // other branch.
            Boolean flag = (Boolean) togglePasswordButton.getTag();
            if (flag) {
                togglePasswordButton.setImageResource(R.drawable.ic_open);
                passwordInput.setInputType(0x00000081);
            } else {
                togglePasswordButton.setImageResource(R.drawable.ic_close);
                passwordInput.setInputType(0x00000091);
            }
            // Moves the cursor to the end after the input type changes, so the user keeps typing
            // after the existing characters.
            Editable text = passwordInput.getText();
            Selection.setSelection(text, text.length());
            togglePasswordButton.setTag(!flag);
        });
        // 清空密码
        clearPasswordButton.setOnClickListener((view) -> passwordInput.setText(""));
        // 密码确认
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable text) {
                                                            if (confirmPasswordInput.getText().toString().length() == 0) {
                                                                clearConfirmButton.setVisibility(View.GONE);
                                                            } else {
                                                                clearConfirmButton.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                    }
        );
        // 切换确认密码
        toggleConfirmButton.setOnClickListener(view -> {
            Boolean flag = (Boolean) toggleConfirmButton.getTag();
            if (flag) {
                toggleConfirmButton.setImageResource(R.drawable.ic_open);
                confirmPasswordInput.setInputType(0x00000081);
            } else {
                toggleConfirmButton.setImageResource(R.drawable.ic_close);
                confirmPasswordInput.setInputType(0x00000091);
            }
            Editable text = confirmPasswordInput.getText();
            Selection.setSelection(text, text.length());
            toggleConfirmButton.setTag(!flag);
        });
        // 清空确认密码
        clearConfirmButton.setOnClickListener(view -> confirmPasswordInput.setText(""));
        // 注册协议
        protocolLink.setOnClickListener(v -> {
            // Opens WebActivity on the agreement page; the address is passed through
            // ServerSetting.at and then ApiClient.resizeImageUrl before being put in the "url"
            // extra.
            Intent intent = new Intent(mBaseContext, WebActivity.class);
            intent.putExtra("url", ApiClient.resizeImageUrl(ServerSetting.at("http://hospital.example:8088/static/protocol.html")));// 注册协议地址
            intent.putExtra("title", "注册协议");
            intent.putExtra("source", 1);
            startActivity(intent);
        });
        // 注册
        registerButton.setOnClickListener(v -> {
            // Checks run in order and stop at the first failure, focusing the offending field, so
            // only one toast appears per click.
            phone = phoneInput.getText().toString();
            code = codeInput.getText().toString();
            password = passwordInput.getText().toString();
            if (StringUtil.isEmpty(phone)) {
                phoneInput.requestFocus();
                showShortToast("手机号不能为空，请输入");
            } else if (!StringUtil.isMobilPhoneNumber(phone)) {
                phoneInput.requestFocus();
                showShortToast("手机号不符合，请重新输入");
            } else if (StringUtil.isEmpty(code)) {
                codeInput.requestFocus();
                showShortToast("验证码不能为空，请输入");
            } else if (StringUtil.isEmpty(password)) {
                passwordInput.requestFocus();
                showShortToast("密码不能为空，请输入");
            } else if (password.trim().length() < 6 || password.trim().length() > 20) {
                passwordInput.requestFocus();
                showShortToast("密码不符合规则，请重新输入");
            } else if (!password.equals(confirmPasswordInput.getText().toString())) {
                passwordInput.requestFocus();
                showShortToast("两次密码输入不一样，请重新输入");
            } else if (!agreed) {
                showShortToast("您还未同意《注册协议》的内容");
                hideSoftInput();
            } else {
                registerTask = new RegisterTask();
                registerTask.execute();
            }
        });
        // Returning false leaves the touch unconsumed, so child views and scrolling still receive
        // it after the keyboard is hidden.
        rootLayout.setOnTouchListener((view, event) -> {
            hideSoftInput();
            return false;
        });
        // 同意注册协议
        agreeCheckBox.setOnClickListener(view -> {
            // Each click flips agreed and swaps the box image; btn_checked_n is shown when agreed
            // becomes true, btn_checked_p when it becomes false.
            if (!agreed) {
                agreeCheckBox.setImageResource(R.drawable.btn_checked_n);
                agreed = true;
            } else {
                agreeCheckBox.setImageResource(R.drawable.btn_checked_p);
                agreed = false;
            }
        });
    }

    /**
     * Requests an SMS code for the phone field. The button stays unclickable from start until
     * failure; on success it is left to the countdown.
     */
    private class SendCodeTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the button here blocks a second request while this one is in flight.
            getCodeButton.setClickable(false);
            getCodeButton.setText("获取中...");
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // Posts the phone number to util/phonecode; the result, or null, is handled on the UI
            // thread.
            return ApiClient.getInstance().postForObject(NullModel.class, "util/phonecode",
                    new BsoftNameValuePair("mobile", phone));
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only SUCCESS starts the countdown; any other status shows the server's message
                // and restores the button.
                if (result.statue == Statue.SUCCESS) {
                    countDown.startCountdown();
                    showShortToast("已成功发送短信");
                } else {
                    result.showToast(mApplication);
                    getCodeButton.setClickable(true);
                    getCodeButton.setText("获取验证码");
                }
            } else {
                // A null result gets a generic toast and the same button restore as a failed
                // status.
                showShortToast("请检查你的手机号");
                getCodeButton.setClickable(true);
                getCodeButton.setText("获取验证码");
            }
        }
    }

    /**
     * Registers the account with the captured phone, code and password plus device details,
     * wrapped in the progress dialog.
     */
    private class RegisterTask extends AsyncTask<String, Object, ResultModel<LoginUser>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected ResultModel<LoginUser> doInBackground(String... params) {
            // Besides the form values it sends the stored userID, channelId and deviceId
            // preferences, the device name and system version, and a fixed type of "2".
            return ApiClient.getInstance().postForObject(LoginUser.class, "register",
                    new BsoftNameValuePair("mobile", phone),
                    new BsoftNameValuePair("password", password),
                    new BsoftNameValuePair("code", code),
                    new BsoftNameValuePair("userId", TPreferences.getInstance().getStringData("userID")),
                    new BsoftNameValuePair("channelId", TPreferences.getInstance().getStringData("channelId")),
                    new BsoftNameValuePair("deviceId", TPreferences.getInstance().getStringData("deviceId")),
                    new BsoftNameValuePair("devicename", SystemUtils.getDeviceName()),
                    new BsoftNameValuePair("devicesysversion", String.valueOf(SystemUtils.getSystemVersion())),
                    new BsoftNameValuePair("type", "2"));
        }

        @Override
        protected void onPostExecute(ResultModel<LoginUser> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    showShortToast("注册成功");
                    // The returned user is stored in the application first, because the next three
                    // lines read token, sn and id back through getLoginUser().
                    mApplication.setLoginUser(result.data);
                    TPreferences.getInstance().setStringData("token", mApplication.getLoginUser().token);
                    TPreferences.getInstance().setStringData("sn", mApplication.getLoginUser().sn);
                    TPreferences.getInstance().setStringData("userID", mApplication.getLoginUser().id);
                    // After registering, the web page is opened with a "first" extra of "1".
                    Intent intent = new Intent(mBaseContext, WebActivity.class);
                    intent.putExtra("title", "号源规则");
                    intent.putExtra("first", "1");
                    intent.putExtra("url", ApiClient.resizeImageUrl(ServerSetting.at("http://hospital.example:8088/static/numberRule.html")));
                    intent.putExtra("source", 1);
                    startActivity(intent);
                    // Finishing removes this screen so Back from the web page does not return to
                    // the registration form.
                    finish();
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast("请检查您输入的值是否正确");
            }
            // Runs after every branch, so the dialog opened in onPreExecute is closed whether
            // registration succeeds, fails or returns null.
            dismissProcessDialog();
        }
    }
}
