/*
 * Runs a four-step password-reset wizard: phone number, SMS code, ID card, then new password. The
 * integer `step` (0 to 3) drives everything: the next button checks the current step's input and
 * starts `SubmitTask`, which posts to the endpoint for that step. On success, `animateForward`
 * slides an icon between step circles, and the icon's end callback advances `step` and redraws the
 * panels, labels and indicators. The back button runs the same path in reverse through
 * `animateBack`. `fromX`/`toX` are shared between the click handlers, the task and the animations,
 * so they must be set before the animation starts. A server reply without a card makes the wizard
 * skip the ID-card step in both directions.
 */
package com.dallavan.hospital.jinshan.activity.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.account.SMSCodeVo;
import com.dallavan.hospital.jinshan.util.ScreenUtil;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.MessageDialog;
import com.dallavan.hospital.jinshan.view.SmsCodeCountdown;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class PwdResetActivity extends BaseActivity{
    private TitleActionBar titleBar;
    private LinearLayout rootLayout;
    private TextView step1Text,
            step2Text, step3Text, step4Text;
    private View line1a, line1b, line2a, line2b, line3a, line3b;
    private TextView label1, label2, label3, label4;

    /**
     * Hidden except while a transition runs; it is translated horizontally between the centres of
     * the four step circles, which sit at 1/8, 3/8, 5/8 and 7/8 of the screen width.
     */
    private ImageView animView;//点击下一步时的过度动画

    private LinearLayout phonePanel, codePanel, idCardPanel, passwordPanel;
    private TextView nextButton;
    private TextView getCodeButton;

    private NoMenuEditText phoneEdit;
    private NoMenuEditText codeEdit, idCardEdit, passwordEdit;
    private ImageView clearPhoneButton,  clearIdCardButton, clearPasswordButton;
    private ImageView togglePasswordButton;
    private TextView codeHint;

    private CheckMobileTask checkMobileTask;
    private SubmitTask submitTask;
    /**
     * Created in setClick and bound to getCodeButton; started both by CheckMobileTask and when the
     * step 0 → 1 animation begins, and cancelled in onDestroy.
     */
    private SmsCodeCountdown countDownHelper;
    /*********************
     * input data
     */
    private  String mobile, verifyCode, idCard, password;
    /**
     * Set only when the code-verification reply reports a card; the back action at step 3 reads it
     * to return either to the ID-card step or straight to the code step.
     */
    public boolean hasCard = false;
    /**
     * Current wizard position, 0 = phone, 1 = code, 2 = ID card, 3 = password; changed only in the
     * animation end callbacks, except for the extra adjustments that skip step 2 when there is no
     * card.
     */
    private int step = 0;
    /**
     * Start and end x offsets for the next transition; both click handlers reset them to 0 and
     * then fill them from the current step before any animation reads them.
     */
    private float fromX = 0f, toX = 0f;

    @Override
    protected void findView() {
        titleBar = (TitleActionBar) findViewById(R.id.account_pwd_reset_titlebar);
        rootLayout = (LinearLayout) findViewById(R.id.account_pwd_reset_root);
        step1Text = (TextView) findViewById(R.id.account_pwd_reset_step1_text);
        step2Text = (TextView) findViewById(R.id.account_pwd_reset_step2_text);
        step3Text = (TextView) findViewById(R.id.account_pwd_reset_step3_text);
        step4Text = (TextView) findViewById(R.id.account_pwd_reset_step4_text);

        line1a = findViewById(R.id.account_pwd_reset_line1a);
        line1b = findViewById(R.id.account_pwd_reset_line1b);
        line2a = findViewById(R.id.account_pwd_reset_line2a);
        line2b = findViewById(R.id.account_pwd_reset_line2b);
        line3a = findViewById(R.id.account_pwd_reset_line3a);
        line3b = findViewById(R.id.account_pwd_reset_line3b);

        label1 = (TextView) findViewById(R.id.account_pwd_reset_label1);
        label2 = (TextView) findViewById(R.id.account_pwd_reset_label2);
        label3 = (TextView) findViewById(R.id.account_pwd_reset_label3);
        label4 = (TextView) findViewById(R.id.account_pwd_reset_label4);

        animView = (ImageView) findViewById(R.id.account_pwd_reset_anim_ico);

        phonePanel = (LinearLayout) findViewById(R.id.account_pwd_reset_phone);
        codePanel = (LinearLayout) findViewById(R.id.account_pwd_reset_code);
        idCardPanel = (LinearLayout) findViewById(R.id.account_pwd_reset_id_card);
        passwordPanel = (LinearLayout) findViewById(R.id.account_pwd_reset_password);
        nextButton = (TextView) findViewById(R.id.account_pwd_reset_next_step_button);

        phoneEdit = (NoMenuEditText) findViewById(R.id.account_pwd_reset_phone_edit);
        clearPhoneButton = (ImageView) findViewById(R.id.account_pwd_reset_clear_phone);
        codeHint = (TextView) findViewById(R.id.account_pwd_reset_code_hint);
        codeEdit = (NoMenuEditText) findViewById(R.id.account_pwd_reset_code_edit);
        getCodeButton = (TextView) findViewById(R.id.account_pwd_reset_get_code);
        idCardEdit = (NoMenuEditText) findViewById(R.id.account_pwd_reset_id_card_edit);
        clearIdCardButton = (ImageView) findViewById(R.id.account_pwd_reset_clear_id_card);
        passwordEdit = (NoMenuEditText) findViewById(R.id.account_pwd_reset_password_edit);
        togglePasswordButton = (ImageView) findViewById(R.id.account_pwd_reset_password_toggle);
        clearPasswordButton = (ImageView) findViewById(R.id.account_pwd_reset_clear_password);

        titleBar.setTitle("忘记密码");
        // The toggle listener unboxes this tag as a Boolean, so it must be set before any click;
        // false means the password is currently hidden.
        togglePasswordButton.setTag(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_pwd_reset);
        // findView must come before setClick because every listener is attached to the views it
        // looks up; the three update calls then draw the step 0 state.
        findView();
        setClick();
        updateLabelColors();
        updateStepIndicators();
        showStepPanel();
    }

    @Override
    public void onDestroy() {
        // Cancels both network tasks and the countdown so none of them call back into views after
        // the screen is gone.
        super.onDestroy();
        AsyncTaskUtil.cancelTask(submitTask);
        AsyncTaskUtil.cancelTask(checkMobileTask);
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
    }

    @Override
    protected void setClick() {
        // Going back from step 0 simply closes the screen; from any other step it computes the
        // same positions a forward move would use and lets animateBack run them in reverse.
        titleBar.setBackAction(v -> { //返回
            fromX = 0f;
            toX = 0f;
            switch (step) {
                case 0:
                    finish();//返回
                    break;
                case 1:
                    // 验证码返回时
                    fromX = ScreenUtil.getScreenWidth(mBaseContext) / 8 - animView.getWidth() / 2;
                    toX = ScreenUtil.getScreenWidth(mBaseContext) * 3 / 8 - animView.getWidth() / 2;
                    animateBack();
                    break;
                case 2:
                    // 验证按钮正常返回
                    fromX = ScreenUtil.getScreenWidth(mBaseContext) * 3 / 8 - animView.getWidth() / 2;
                    toX = ScreenUtil.getScreenWidth(mBaseContext) * 5 / 8 - animView.getWidth() / 2;
                    animateBack();
                    break;
                case 3:
                    // 返回身份界面
                    if (hasCard) {
                        // 有证件，返回证件界面
                        fromX = ScreenUtil.getScreenWidth(mBaseContext) * 5 / 8 - animView.getWidth() / 2;
                        toX = ScreenUtil.getScreenWidth(mBaseContext) * 7 / 8 - animView.getWidth() / 2;
                    } else {
                        // 无证件，返回验证码界面，3 -> 2
                        fromX = ScreenUtil.getScreenWidth(mBaseContext) * 3 / 8 - animView.getWidth() / 2;
                        toX = ScreenUtil.getScreenWidth(mBaseContext) * 7 / 8 - animView.getWidth() / 2;
                        step--;
                    }
                    animateBack();
                    break;
            }
        });
        // 倒计时
        countDownHelper = new SmsCodeCountdown(mBaseContext, getCodeButton, 60, 1);
        // 获取验证码
        getCodeButton.setOnClickListener(v -> {
            // 1.检查手机号是否允许获取验证码, 2成功则发送验证码
            checkMobileTask = new CheckMobileTask();
            checkMobileTask.execute();
        });
        // 清除手机号
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text; the same pattern is
                // used for the ID-card and password fields below.
                if (phoneEdit.getText().toString().length() == 0) {
                    clearPhoneButton.setVisibility(View.GONE);
                } else {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearPhoneButton.setOnClickListener(v -> phoneEdit.setText(""));

        // 清除证件信息
        idCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (idCardEdit.getText().toString().length() == 0) {
                    clearIdCardButton.setVisibility(View.GONE);
                } else {
                    clearIdCardButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearIdCardButton.setOnClickListener(v -> idCardEdit.setText(""));

        // 清除密码信息
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordEdit.getText().toString().length() == 0) {
                    clearPasswordButton.setVisibility(View.GONE);
                } else {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // 切换密码显示
        togglePasswordButton.setOnClickListener(v -> {
            // Tag true means the password is currently shown; a click flips between a
            // plain-password and a visible-password input type and swaps the eye icon to match.
            Boolean tag = (Boolean) togglePasswordButton.getTag();
            if (tag) {
                togglePasswordButton.setImageResource(R.drawable.account_pwd_reset_eye_close);
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                togglePasswordButton.setImageResource(R.drawable.account_pwd_reset_eye_open);
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            Editable etable = passwordEdit.getText();
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            Selection.setSelection(etable, etable.length());
            togglePasswordButton.setTag(!tag);
        });
        clearPasswordButton.setOnClickListener(v -> passwordEdit.setText(""));

        // Each case only checks its own field and sets the animation span for a successful move;
        // on a failed check it returns before any request is sent. Step 3 leaves fromX/toX at 0
        // because success there opens a dialog instead of animating.
        nextButton.setOnClickListener(v -> { //下一步
            fromX = 0f;
            toX = 0f;
            switch (step) {
                case 0:
                    if (StringUtil.isEmpty(phoneEdit.getText().toString())) {
                        phoneEdit.requestFocus();
                        showShortToast("手机号不能为空，请输入");
                        return;
                    } else if (!StringUtil.isMobilPhoneNumber(phoneEdit.getText().toString())) {
                        phoneEdit.requestFocus();
                        showShortToast("手机号不符合，请重新输入");
                        return;
                    }
                    // Phone must be non-empty and pass StringUtil's mobile-number check before the
                    // span from circle 1 to circle 2 is set.
                    fromX = ScreenUtil.getScreenWidth(mBaseContext) / 8 - animView.getWidth() / 2;
                    toX = ScreenUtil.getScreenWidth(mBaseContext) * 3 / 8 - animView.getWidth() / 2;
                    break;
                case 1:
                    if (StringUtil.isEmpty(codeEdit.getText().toString())) {
                        codeEdit.requestFocus();
                        showShortToast("验证码不能为空，请输入");
                        return;
                    }
                    fromX = ScreenUtil.getScreenWidth(mBaseContext) * 3 / 8 - animView.getWidth() / 2;
                    toX = ScreenUtil.getScreenWidth(mBaseContext) * 5 / 8 - animView.getWidth() / 2;
                    break;
                case 2:
                    if (StringUtil.isEmpty(idCardEdit.getText().toString())) {
                        idCardEdit.requestFocus();
                        showShortToast("证件号码不能为空，请输入");
                        return;
                    }
                    fromX = ScreenUtil.getScreenWidth(mBaseContext) * 5 / 8 - animView.getWidth() / 2;
                    toX = ScreenUtil.getScreenWidth(mBaseContext) * 7 / 8 - animView.getWidth() / 2;
                    break;
                case 3:
                    if (StringUtil.isEmpty(passwordEdit.getText().toString())) {
                        passwordEdit.requestFocus();
                        showShortToast("密码不能为空，请输入");
                        return;
                    } else if (passwordEdit.getText().toString().trim().length() < 6 || passwordEdit.getText().toString().trim().length() > 20) {
                        passwordEdit.requestFocus();
                        showShortToast("密码不符合规则，请输入");
                        return;
                    }
                    break;
            }
            // 提交信息，在doInBackground 中判断值的位置设置并提交
            submitTask = new SubmitTask();
            submitTask.execute();
        });

        // 点击隐藏键盘
        rootLayout.setOnTouchListener((v, event) -> {
            hideSoftInput();
            return false;
        });
    }

    /**
     * Colours only the current step's label orange and resets the other three, so it can be called
     * after a move in either direction.
     */
    private void updateLabelColors() {
        switch (step) {
            case 0:
                label1.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_orange));
                label2.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                label3.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                label4.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                break;
            case 1:
                label1.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                label2.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_orange));
                label3.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                label4.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                break;
            case 2:
                label1.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                label2.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                label3.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_orange));
                label4.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                break;
            case 3:
                label1.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                label2.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                label3.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                label4.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_orange));
                break;
        }
    }

    /**
     * Earlier steps get a green circle with no number, the current step an orange circle with a
     * white number, and later steps a white circle with their number in the content colour.
     */
    private void updateStepIndicators() {
        switch (step) {
            case 0:
                step1Text.setBackgroundResource(R.drawable.shape_orange_circle_background);
                step1Text.setText("1");
                step1Text.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                step2Text.setBackgroundResource(R.drawable.shape_white_circle_background);
                step2Text.setText("2");
                step2Text.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                step3Text.setBackgroundResource(R.drawable.shape_white_circle_background);
                step3Text.setText("3");
                step3Text.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                step4Text.setBackgroundResource(R.drawable.shape_white_circle_background);
                step4Text.setText("4");
                step4Text.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                break;
            case 1:
                step1Text.setBackgroundResource(R.drawable.shape_green_circle_background);
                step1Text.setText("");
                step2Text.setBackgroundResource(R.drawable.shape_orange_circle_background);
                step2Text.setText("2");
                step2Text.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                step3Text.setBackgroundResource(R.drawable.shape_white_circle_background);
                step3Text.setText("3");
                step3Text.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                step4Text.setBackgroundResource(R.drawable.shape_white_circle_background);
                step4Text.setText("4");
                step4Text.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                break;
            case 2:
                step1Text.setBackgroundResource(R.drawable.shape_green_circle_background);
                step1Text.setText("");
                step2Text.setBackgroundResource(R.drawable.shape_green_circle_background);
                step2Text.setText("");
                step3Text.setBackgroundResource(R.drawable.shape_orange_circle_background);
                step3Text.setText("3");
                step3Text.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                step4Text.setBackgroundResource(R.drawable.shape_white_circle_background);
                step4Text.setText("4");
                step4Text.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_content));
                break;
            case 3:
                step1Text.setBackgroundResource(R.drawable.shape_green_circle_background);
                step1Text.setText("");
                step2Text.setBackgroundResource(R.drawable.shape_green_circle_background);
                step2Text.setText("");
                step3Text.setBackgroundResource(R.drawable.shape_green_circle_background);
                step3Text.setText("");
                step4Text.setBackgroundResource(R.drawable.shape_orange_circle_background);
                step4Text.setText("4");
                step4Text.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                break;
        }
    }

    /**
     * Plays a 600 ms slide from fromX to toX; the start callback colours the step being left as
     * done, and the end callback advances step and redraws the wizard for the new one.
     */
    private void animateForward() {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
        animation.setDuration(600);
        animView.startAnimation(animation);
        // The listener is attached right after startAnimation, which is enough because the
        // callbacks arrive when the animation actually runs, not during this call.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animView.setVisibility(View.VISIBLE);
                switch (step) {
                    case 0:
                        step1Text.setBackgroundResource(R.drawable.shape_green_circle_background);
                        step1Text.setText("");
                        line1a.setBackgroundResource(R.color.green);
                        line1b.setBackgroundResource(R.color.green);
                        // Leaving step 0 starts the resend countdown and shows the sent toast, in
                        // the same way as a successful CheckMobileTask.
                        countDownHelper.startCountdown();
                        showShortToast("已成功发送短信");
                        break;
                    case 1:
                        step2Text.setBackgroundResource(R.drawable.shape_green_circle_background);
                        step2Text.setText("");
                        line2a.setBackgroundResource(R.color.green);
                        line2b.setBackgroundResource(R.color.green);
                        break;
                    case 2:
                        step3Text.setBackgroundResource(R.drawable.shape_green_circle_background);
                        step3Text.setText("");
                        line3a.setBackgroundResource(R.color.green);
                        line3b.setBackgroundResource(R.color.green);
                        break;
                    case 3:
                        step4Text.setBackgroundResource(R.drawable.shape_green_circle_background);
                        step4Text.setText("");
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Incrementing only after the 600 ms slide keeps the old panel visible until the
                // icon arrives.
                step++;
                showStepPanel();
                animView.setVisibility(View.GONE);
                updateLabelColors();
                updateStepIndicators();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Plays the same 600 ms slide in reverse, from toX back to fromX, then moves step back by one
     * and redraws the wizard for the earlier step.
     */
    private void animateBack() {
        // Arguments are swapped on purpose: callers store the forward span, so reversing it moves
        // the icon leftward to the earlier circle.
        TranslateAnimation animation = new TranslateAnimation(toX, fromX, 0, 0);
        animation.setDuration(600);
        animView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animView.setVisibility(View.VISIBLE);
                // Restores the number and the undone background on the indicator for the current
                // step, and resets one pair of connector lines to the undone colour.
                switch (step) {
                    case 0:
                        step1Text.setText("1");
                        step1Text.setBackgroundResource(R.drawable.pwd_step_done);
                        break;
                    case 1:
                        step2Text.setText("2");
                        step2Text.setBackgroundResource(R.drawable.pwd_step_done);
                        line3a.setBackgroundResource(R.color.line_step_done);
                        line3b.setBackgroundResource(R.color.line_step_done);
                        break;
                    case 2:
                        step3Text.setText("3");
                        step3Text.setBackgroundResource(R.drawable.pwd_step_done);
                        line2a.setBackgroundResource(R.color.line_step_done);
                        line2b.setBackgroundResource(R.color.line_step_done);
                        break;
                    case 3:
                        step4Text.setText("4");
                        step4Text.setBackgroundResource(R.drawable.pwd_step_done);
                        line1a.setBackgroundResource(R.color.line_step_done);
                        line1b.setBackgroundResource(R.color.line_step_done);
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the decrement, each case clears the input of the step that was just left,
                // so an old code, ID or password is not resubmitted when the user moves forward
                // again.
                step--;
                switch (step) {
                    // Reaching −1 means there is no earlier step, so the screen closes instead of
                    // redrawing.
                    case -1:
                        animView.setVisibility(View.GONE);
                        finish();
                        break;
                    case 0:
                        codeEdit.setText("");
                        animView.setVisibility(View.GONE);
                        showStepPanel();
                        updateLabelColors();
                        updateStepIndicators();
                        break;
                    case 1:
                        idCardEdit.setText("");
                        animView.setVisibility(View.GONE);
                        showStepPanel();
                        updateLabelColors();
                        updateStepIndicators();
                        break;
                    case 2:
                        passwordEdit.setText("");
                        animView.setVisibility(View.GONE);
                        showStepPanel();
                        updateLabelColors();
                        updateStepIndicators();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Exactly one input panel is visible at a time, and its field takes focus; the last step
     * relabels the button as finish.
     */
    private void showStepPanel() {
        switch (step) {
            case 0:
                phoneEdit.requestFocus();
                phonePanel.setVisibility(View.VISIBLE);
                codePanel.setVisibility(View.GONE);
                idCardPanel.setVisibility(View.GONE);
                passwordPanel.setVisibility(View.GONE);
                nextButton.setText("下一步");
                break;
            case 1:
                codeEdit.requestFocus();
                // Quotes the phone field's current text, so it reflects whatever number was typed
                // when step 1 is shown.
                codeHint.setText("已向" + phoneEdit.getText() + "手机发送验证码，请输入");
                phonePanel.setVisibility(View.GONE);
                codePanel.setVisibility(View.VISIBLE);
                idCardPanel.setVisibility(View.GONE);
                passwordPanel.setVisibility(View.GONE);
                nextButton.setText("下一步");
                break;
            case 2:
                idCardEdit.requestFocus();
                phonePanel.setVisibility(View.GONE);
                codePanel.setVisibility(View.GONE);
                idCardPanel.setVisibility(View.VISIBLE);
                passwordPanel.setVisibility(View.GONE);
                nextButton.setText("下一步");
                break;
            case 3:
                passwordEdit.requestFocus();
                phonePanel.setVisibility(View.GONE);
                codePanel.setVisibility(View.GONE);
                idCardPanel.setVisibility(View.GONE);
                passwordPanel.setVisibility(View.VISIBLE);
                nextButton.setText("完成");
                break;
        }
    }
    /**
     * 按当前步骤提交数据
     */
    private class SubmitTask extends AsyncTask<Object, Object, ResultModel<SMSCodeVo>> {
        /**
         * Copies all four fields into the activity's fields on the UI thread so that
         * doInBackground never touches views; the copy takes every field even though each request
         * sends only some of them.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mobile = phoneEdit.getText().toString();
            verifyCode = codeEdit.getText().toString();
            idCard = idCardEdit.getText().toString();
            password = passwordEdit.getText().toString();

            showProcessDialog();
        }

        @Override
        protected ResultModel<SMSCodeVo> doInBackground(Object... params) {
            // The endpoint is chosen by step: step 0 checks that the number exists, step 1 sends
            // the code, step 2 sends the ID, and step 3 sends all values to change the password.
            switch (step) {
                case 0: //手机号是否存在
                    return ApiClient.getInstance().postForObject(SMSCodeVo.class, "findpsw/mobileisexists",
                            new BsoftNameValuePair("mobile", mobile));
                case 1: //提交验证码
                    return ApiClient.getInstance().postForObject(SMSCodeVo.class, "findpsw/verifycode",
                            new BsoftNameValuePair("mobile", mobile),
                            new BsoftNameValuePair("code", verifyCode));
                case 2: //提交身份证
                    return ApiClient.getInstance().postForObject(SMSCodeVo.class, "findpsw/checkcard",
                            new BsoftNameValuePair("mobile", mobile),
                            new BsoftNameValuePair("idcard", idCard));
                case 3: //提交
                    // The final request re-sends mobile, code and ID together with the password;
                    // when the ID step was skipped, idCard is the empty text of the ID field.
                    return ApiClient.getInstance().postForObject(SMSCodeVo.class, "findpsw/modifypwd",
                            new BsoftNameValuePair("mobile", mobile),
                            new BsoftNameValuePair("password", password),
                            new BsoftNameValuePair("verifycode", verifyCode),
                            new BsoftNameValuePair("idcard", idCard));
                default:
                    // Any step outside 0 to 3 yields null, which onPostExecute reports as a failed
                    // operation.
                    return null;
            }
        }

        @Override
        protected void onPostExecute(ResultModel<SMSCodeVo> model) {
            super.onPostExecute(model);

            // A null result shows a generic failure toast, and a non-success status shows the
            // server's own message through the model; in both cases step is left unchanged so the
            // user can retry.
            if (null != model) {
                if (model.statue == Statue.SUCCESS) {
                    switch (step) {
                        case 0://手机号是否存在
                            animateForward();
                            break;
                        case 1: // 判断是否有验证卡
                            // With a card the normal 3/8 → 5/8 move set by the click handler is
                            // used; hasCard is recorded for the back action.
                            if (model.data != null && model.data.hascard) {
                                animateForward();
                                hasCard = model.data.hascard;
                            } else {
                                // 无证件，跳过证件验证界面, 2 -> 4 ,开启动画从#2 开始
                                fromX = ScreenUtil.getScreenWidth(mBaseContext) * 3 / 8 - animView.getWidth() / 2;
                                toX = ScreenUtil.getScreenWidth(mBaseContext) * 7 / 8 - animView.getWidth() / 2;
                                animateForward();
                                // This runs right after animateForward returns, long before the
                                // 600 ms end callback, so that callback's own increment takes step
                                // from 2 to 3 and the ID-card panel is never shown.
                                step++;
                            }
                            break;
                        case 2: //提交身份证
                            animateForward();
                            break;
                        case 3: //提交
                            // The dialog cannot be cancelled, so the only way out is the confirm
                            // button, which returns RESULT_OK to the caller and closes the screen.
                            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(mBaseContext);
                            builder.setTitle("操作成功");
                            builder.setMessage("密码设置成功，点击返回登录");
                            builder.setCancelable(false);
                            builder.setIcon(android.R.drawable.ic_dialog_info);
                            builder.setPositiveButton("确认", (dialog, which) -> {
                                setResult(RESULT_OK);
                                finish();
                            });
                            builder.create().show();
                            break;
                    }
                } else {
                    model.showToast(mApplication);
                }
            } else {
                showShortToast("操作失败");
            }
            // The progress dialog opened in onPreExecute is closed on every path, including
            // failures.
            dismissProcessDialog();
        }
    }

    /**
     * 检查手机号是否存在，成功则开始验证码倒计时
     */
    private class CheckMobileTask extends AsyncTask<Object, Object, ResultModel> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Reads the phone field at click time; unlike the next button, no empty or format
            // check runs before this request.
            mobile = phoneEdit.getText().toString();
            // Disabling the button blocks repeat requests while this one is running; every failure
            // branch below re-enables it and restores its label.
            getCodeButton.setClickable(false);
            getCodeButton.setText("获取中...");
        }

        @Override
        protected ResultModel doInBackground(Object... params) {
            // Uses the same existence endpoint as step 0 of SubmitTask but only looks at the
            // status, so NullModel is used for the payload.
            return ApiClient.getInstance().postForObject(NullModel.class, "findpsw/mobileisexists",
                    new BsoftNameValuePair("mobile", mobile));
        }

        @Override
        protected void onPostExecute(ResultModel result) {
            super.onPostExecute(result);
            if (null != result) {
                if (result.statue == Statue.SUCCESS) {
                    // On success the countdown helper takes over getCodeButton, so the button is
                    // not re-enabled here.
                    countDownHelper.startCountdown();
                    showShortToast("已成功发送短信");
                } else {
                    result.showToast(mApplication);
                    getCodeButton.setClickable(true);
                    getCodeButton.setText("获取验证码");
                }
            } else {
                // A null result is reported as a phone-number problem rather than a generic
                // failure.
                showShortToast("请检查您输入的手机号");
                getCodeButton.setClickable(true);
                getCodeButton.setText("获取验证码");
            }
        }
    }

}
