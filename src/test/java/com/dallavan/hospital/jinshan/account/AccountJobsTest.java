/*
 * Walks through account tasks the way a user would, tapping the main tabs and the screens they
 * open, while SERVER records what reaches it: accounts, SMS codes, sessions, uploaded files and
 * rows such as feedback. Tests arrange or inspect that state directly through SERVER.state,
 * sometimes under its monitor, and compare it with what the app keeps in TPreferences and
 * app().getLoginUser(). Each test takes a new number from mobile(), so accounts left by earlier
 * tests in the same JVM never collide. Helpers at the end find shown dialogs, answer a
 * MessageDialog by its text and press a screen's button by its exact words.
 */
package com.dallavan.hospital.jinshan.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.WebActivity;
import com.dallavan.hospital.jinshan.activity.account.LoginActivity;
import com.dallavan.hospital.jinshan.activity.account.PwdResetActivity;
import com.dallavan.hospital.jinshan.activity.account.RegisterActivity;
import com.dallavan.hospital.jinshan.activity.my.AboutActivity;
import com.dallavan.hospital.jinshan.activity.my.AccountActivity;
import com.dallavan.hospital.jinshan.activity.my.FeedbackActivity;
import com.dallavan.hospital.jinshan.activity.my.NotificationActivity;
import com.dallavan.hospital.jinshan.activity.my.SettingActivity;
import com.dallavan.hospital.jinshan.activity.my.SettingPwdActivity;
import com.dallavan.hospital.jinshan.activity.my.UseHelpActivity;
import com.dallavan.hospital.jinshan.activity.my.info.CompleteInfoActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.util.AesUtil;
import com.dallavan.hospital.jinshan.util.CaptchaDialog;
import com.dallavan.hospital.jinshan.view.MessageDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.jpush.android.api.JPushInterface;
import server.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.app;
import static com.dallavan.hospital.jinshan.AppTestSupport.click;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.find;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.mainTabs;
import static com.dallavan.hospital.jinshan.AppTestSupport.signIn;
import static com.dallavan.hospital.jinshan.AppTestSupport.started;
import static com.dallavan.hospital.jinshan.AppTestSupport.text;
import static com.dallavan.hospital.jinshan.AppTestSupport.type;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs and the re-login dialog, from the main tabs through the screens to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Counter behind mobile(); it is static, so numbers stay distinct across every test of this
     * class run in one JVM.
     */
    private static int serial;

    /** A mobile number of this file not used before in this JVM. */
    private static String mobile() {
        // Pre-increment makes the first number 13917010001; past 9999 the format widens to five
        // digits and the number grows to 12 digits.
        return "1391701" + String.format("%04d", ++serial);
    }

    /** The main tabs' title word 登录: the login screen. */
    private static LoginActivity loginScreen() {
        MainTabActivity main = mainTabs();
        clickText(main, "登录");
        return follow(main, LoginActivity.class);
    }

    private static Account account(String mobile, String password) {
        // Creates the account straight in the server state; the app takes no part and holds no
        // token for it.
        return SERVER.state.addAccount(mobile, password);
    }

    @Test
    public void logInFromTheHomeTitleWithCaptchaAndSmsCode() {
        String mobile = mobile();
        Account a = account(mobile, "pass1234");
        MainTabActivity main = mainTabs();
        clickText(main, "登录");
        LoginActivity login = follow(main, LoginActivity.class);

        type(login, R.id.mobile_edit, mobile);
        // The SMS code is requested only after the captcha dialog is passed.
        clickText(login, "获取验证码");
        CaptchaDialog captcha = dialog(CaptchaDialog.class);
        // The dialog's own code is typed in lower case, and the test expects that to be accepted.
        captcha.getInputView().setText(captcha.getCaptchaCode().toLowerCase());
        clickText(captcha.getWindow().getDecorView(), "确定");
        // The toast marks that the SMS request went through; the code itself is then read from the
        // server state.
        waitFor(() -> "已成功发送短信".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.code_edit, SERVER.state.lastCode(mobile));
        type(login, R.id.password_edit, "pass1234");
        clickButton(login, "登录");
        // The login screen finishes once the login succeeds; only then are the stored session
        // values checked.
        waitFor(login::isFinishing);

        assertTrue(app().isLoggedIn());
        // The token the server issued for this account is the one stored on the phone, and the id
        // and mobile match as well.
        assertEquals(a.token, TPreferences.getInstance().getStringData("token"));
        assertEquals(String.valueOf(a.id), app().getLoginUser().id);
        assertEquals(mobile, TPreferences.getInstance().getStringData("userMobile"));
        // The device registration reaches the server after the login, so the test waits until the
        // account's device record carries the JPush registration id as channelId.
        String device = JPushInterface.getRegistrationID(app());
        waitFor(() -> device.equals(a.device.getString("channelId")));
        clickText(main, "我的");
        // The logout entry is visible only to a logged-in user; logOutFromTheMeTab checks that it
        // hides again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_logout).getVisibility());
    }


    @Test
    public void loginRefusesAMissingCodeAWrongCaptchaAndAWrongPassword() {
        String mobile = mobile();
        account(mobile, "pass1234");
        LoginActivity login = loginScreen();
        type(login, R.id.mobile_edit, mobile);
        type(login, R.id.password_edit, "pass1234");
        clickButton(login, "登录");
        // No code has been typed yet, so the screen refuses before any request and the toast is
        // read at once, without waitFor.
        assertEquals("验证码不能为空，请输入", ShadowToast.getTextOfLatestToast());
        clickText(login, "获取验证码");
        CaptchaDialog captcha = dialog(CaptchaDialog.class);
        captcha.getInputView().setText("0000"); // never drawn: the captcha has no 0
        clickText(captcha.getWindow().getDecorView(), "确定");
        assertEquals("图形验证码输入有误", ShadowToast.getTextOfLatestToast());
        // A refused captcha must not lead to an SMS: the server still holds no code for this
        // number.
        assertNull(SERVER.state.lastCode(mobile));
        // The exact drawn code now passes and the SMS request is sent.
        captcha.getInputView().setText(captcha.getCaptchaCode());
        clickText(captcha.getWindow().getDecorView(), "确定");
        waitFor(() -> SERVER.state.lastCode(mobile) != null);

        type(login, R.id.code_edit, SERVER.state.lastCode(mobile));
        // Right code but wrong password: the server refuses, so the user stays logged out and the
        // login screen stays open.
        type(login, R.id.password_edit, "pass9999");
        clickButton(login, "登录");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerFromTheLoginScreenThenReadTheNumberRules() {
        String mobile = mobile();
        MainTabActivity main = mainTabs();
        clickText(main, "登录");
        LoginActivity login = follow(main, LoginActivity.class);
        RegisterActivity register = register(login, mobile);
        // register() sends the form; the register screen finishing means the server accepted it.
        waitFor(register::isFinishing);

        Account a = SERVER.state.account(mobile);
        // The password from register() reached the server as secret88, and the token the server
        // issued is the one stored on the phone.
        assertEquals("secret88", a.password);
        assertEquals(a.token, TPreferences.getInstance().getStringData("token"));
        assertTrue(app().isLoggedIn());
        // After registering, the number-rules page opens from SERVER's static files; back on that
        // page starts the main tabs, and the login screen underneath also finishes.
        WebActivity rules = follow(register, WebActivity.class);
        assertEquals("号源规则", rules.getIntent().getStringExtra("title"));
        assertEquals(SERVER.url() + "/static/numberRule.html", shadowOf((WebView) rules.findViewById(R.id.webView)).getLastLoadedUrl());
        rules.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainTabActivity.class.getName(), started(rules).getComponent().getClassName());
        waitFor(login::isFinishing);
    }

    @Test
    public void registerChecksItsFieldsAndOpensTheAgreement() {
        String mobile = mobile();
        LoginActivity login = loginScreen();
        clickText(login, "注册");
        RegisterActivity register = follow(login, RegisterActivity.class);
        // Each row holds phone, code, password, confirmation and the expected toast; each row
        // repairs the fault of the one before, and the last is valid except for the unticked
        // agreement.
        String[][] cases = {
                {"1391", "123456", "pass1234", "pass1234", "手机号不符合，请重新输入"},
                {mobile, "123456", "pass", "pass", "密码不符合规则，请重新输入"},
                {mobile, "123456", "pass1234", "pass1235", "两次密码输入不一样，请重新输入"},
                {mobile, "123456", "pass1234", "pass1234", "您还未同意《注册协议》的内容"}};
        for (String[] c : cases) {
            type(register, R.id.phone, c[0]);
            type(register, R.id.code, c[1]);
            type(register, R.id.password, c[2]);
            type(register, R.id.confirmPassword, c[3]);
            clickButton(register, "注册");
            // These refusals come from the screen itself, so the toast is read without waiting.
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        click(register, R.id.agreeProtocol);
        clickButton(register, "注册"); // the server refuses a code it never sent
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused code no account may exist for the number.
        assertNull(SERVER.state.account(mobile));

        clickText(register, "《注册协议》");
        WebActivity agreement = follow(register, WebActivity.class);
        assertEquals(SERVER.url() + "/static/protocol.html", shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void resetAForgottenPasswordInFourStepsThenLogInWithIt() {
        String mobile = mobile();
        Account a = account(mobile, "oldpass1");
        // The id card is set under SERVER.state's monitor, the same lock this file takes elsewhere
        // around account fields.
        synchronized (SERVER.state) {
            a.idcard = "110101199003070038";
        }
        LoginActivity login = loginScreen();
        clickText(login, "忘记密码");
        PwdResetActivity reset = follow(login, PwdResetActivity.class);

        type(reset, R.id.account_pwd_reset_phone_edit, mobile);
        // next() presses 下一步 and waits for the code panel; the code typed next is read from the
        // server once that panel shows.
        next(reset, R.id.account_pwd_reset_code);
        type(reset, R.id.account_pwd_reset_code_edit, SERVER.state.lastCode(mobile));
        next(reset, R.id.account_pwd_reset_id_card);
        // Differs from the stored card only in its last digit; the server must refuse it and keep
        // the reset at this step.
        type(reset, R.id.account_pwd_reset_id_card_edit, "110101199003070039");
        clickText(reset, "下一步");
        waitFor(() -> "证件号码与账号不符".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.account_pwd_reset_id_card_edit, "110101199003070038");
        next(reset, R.id.account_pwd_reset_password);
        type(reset, R.id.account_pwd_reset_password_edit, "newpass2");
        clickText(reset, "完成");
        // answer() waits for the MessageDialog with the success text and taps its button; the
        // reset screen then finishes.
        answer("密码设置成功，点击返回登录", "确认");
        assertTrue(reset.isFinishing());
        // The server account now holds the new password.
        assertEquals("newpass2", a.password);

        type(login, R.id.mobile_edit, mobile);
        // The login form needs a fresh SMS code; asking for it straight through ApiClient skips
        // the captcha dialog, and lastCode then returns it.
        ApiClient.getInstance().postForObject(NullModel.class, "util/phonecode", new BsoftNameValuePair("mobile", mobile));
        type(login, R.id.code_edit, SERVER.state.lastCode(mobile));
        type(login, R.id.password_edit, "newpass2");
        clickButton(login, "登录");
        waitFor(login::isFinishing);
        assertTrue(app().isLoggedIn());
    }


    @Test
    public void resetRefusesAnUnknownNumberAndAWrongCodeAndSkipsTheIdCardStepWithoutACard() {
        LoginActivity login = loginScreen();
        clickText(login, "忘记密码");
        PwdResetActivity reset = follow(login, PwdResetActivity.class);
        // A new number has no account, so the first step is refused and the phone panel stays
        // visible.
        type(reset, R.id.account_pwd_reset_phone_edit, mobile());
        clickText(reset, "下一步");
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, reset.findViewById(R.id.account_pwd_reset_phone).getVisibility());

        String mobile = mobile();
        Account a = account(mobile, "oldpass1");
        type(reset, R.id.account_pwd_reset_phone_edit, mobile);
        next(reset, R.id.account_pwd_reset_code);
        // Appending a digit makes the code wrong, e.g. 123456 becomes 1234561.
        type(reset, R.id.account_pwd_reset_code_edit, SERVER.state.lastCode(mobile) + "1");
        clickText(reset, "下一步");
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.account_pwd_reset_code_edit, SERVER.state.lastCode(mobile));
        // This account has no id card, so the step after the code goes straight to the password
        // panel.
        next(reset, R.id.account_pwd_reset_password);
        type(reset, R.id.account_pwd_reset_password_edit, "abc");
        clickText(reset, "完成");
        // Three letters break the password rule; the screen refuses before any request.
        assertEquals("密码不符合规则，请输入", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.account_pwd_reset_password_edit, "newpass3");
        clickText(reset, "完成");
        answer("密码设置成功，点击返回登录", "确认");
        assertEquals("newpass3", a.password);
    }

    @Test
    public void completeMyProfileFromTheMeTab() {
        String mobile = mobile();
        // signIn() leaves a logged-in user for this number; its account is then taken from the
        // server.
        signIn(mobile, "pass1234");
        Account a = SERVER.state.account(mobile);
        MainTabActivity main = mainTabs();
        clickText(main, "我的");
        clickText(main, "个人信息");
        CompleteInfoActivity info = follow(main, CompleteInfoActivity.class);
        // The form loads from the server; the mobile showing in its field marks the load as done.
        waitFor(() -> mobile.equals(text(info, R.id.edit_mobile)));

        type(info, R.id.edit_name, "王小明");
        type(info, R.id.edit_idNumber, "11010119900307003X");
        clickText(info, "保存");
        // Differs from the valid number only in its last character; the screen refuses it locally.
        assertEquals("身份证号码错误", ShadowToast.getTextOfLatestToast());
        type(info, R.id.edit_idNumber, "110101199003070038");
        info.findViewById(R.id.edit_idNumber).requestFocus();
        info.findViewById(R.id.edit_name).requestFocus(); // leaving the field reads the birthday from the number
        // The field shows 1990-03-07, matching the digits 19900307 inside the number.
        assertEquals("1990-03-07", text(info, R.id.txt_birthday));
        // Nothing reaches the server before 保存: the account's real name is still empty.
        assertEquals("", a.realname);
        clickText(info, "保存");
        waitFor(() -> "王小明".equals(text(main, R.id.tv_name))); // the me tab hears of the saved profile
        // Saving updates the local login user as well as the server account, where sexcode 1 is
        // also recorded.
        assertEquals("110101199003070038", app().getLoginUser().idcard);
        synchronized (SERVER.state) {
            assertEquals("王小明", a.realname);
            assertEquals("110101199003070038", a.idcard);
            assertEquals(1, a.sexcode);
        }
    }

    @Test
    public void aLockedProfileKeepsItsNameAndNumberWhenTheServerForbidsEditing() {
        String mobile = mobile();
        signIn(mobile, "pass1234");
        // The name and card number are put only in the local login user, not on the server
        // account.
        LoginUser user = app().getLoginUser();
        user.realname = "李华";
        user.idcard = "110101199003070038";
        app().setLoginUser(user);
        // The zkrInfoEdit setting lives in the shared server data; the finally block sets it back
        // to "0" so later tests can still edit a profile.
        JSONObject setting = SERVER.state.data.getJSONObject("openSettings").getJSONObject("zkrInfoEdit");
        setting.put("forbidden", "1");
        try {
            MainTabActivity main = mainTabs();
            clickText(main, "我的");
            clickText(main, "个人信息");
            CompleteInfoActivity info = follow(main, CompleteInfoActivity.class);
            waitFor(() -> "李华".equals(text(info, R.id.edit_name)));
            // With editing forbidden, neither field can take focus.
            assertFalse(info.findViewById(R.id.edit_name).isFocusable());
            assertFalse(info.findViewById(R.id.edit_idNumber).isFocusable());
            // The number is masked: the first 3 and last 4 characters are kept and the 11 between
            // become stars, 18 characters in all.
            assertEquals("110***********0038", text(info, R.id.edit_idNumber));
        } finally {
            setting.put("forbidden", "0");
        }
    }

    @Test
    public void changeMyAvatarWithAPictureFromTheGallery() throws Exception {
        String mobile = mobile();
        signIn(mobile, "pass1234");
        Account a = SERVER.state.account(mobile);
        // External storage is mounted and the read permission granted before the avatar is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainTabActivity main = mainTabs();
        clickText(main, "我的");
        click(main, R.id.iv_avatar);
        Dialog photo = ShadowDialog.getLatestDialog();
        clickText(photo.getWindow().getDecorView(), "从相册选择");

        // The photo choice starts the gallery for a result; the test answers it with a file it
        // writes itself.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
        picture.getParentFile().mkdirs();
        writeJpeg(picture, Color.BLUE);
        // A blue 40×40 JPEG comes back as the picked file's Uri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The app then asks to crop into the file named by EXTRA_OUTPUT; that result comes back
        // with no data, so the app must read the output file.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeJpeg(cropped, Color.RED); // what the system crop screen writes
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);

        // The upload is done once the server account has a header URL.
        waitFor(() -> !a.header.isEmpty());
        // The file name is what follows "/files/", whose 7 characters are skipped; e.g.
        // …/files/ab.jpg gives ab.jpg.
        String name = a.header.substring(a.header.indexOf("/files/") + 7);
        // The server received exactly the cropped bytes, not the gallery picture.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), SERVER.state.file(name));
        waitFor(() -> a.header.equals(app().getLoginUser().header));
        SimpleDraweeView avatar = main.findViewById(R.id.iv_avatar);
        waitFor(() -> String.valueOf(avatar.getController()).contains(a.header)); // the me tab shows the new picture
        // A LoginUser rebuilt from the stored JSON shows that the header was also saved in
        // preferences, not only in memory.
        LoginUser stored = new LoginUser();
        stored.buideLocalJson(TPreferences.getInstance().getStringData("loginUser"));
        assertEquals(a.header, stored.header);
    }


    @Test
    public void changeMyPasswordFromTheAccountSettings() throws Exception {
        String mobile = mobile();
        signIn(mobile, "pass1234");
        Account a = SERVER.state.account(mobile);
        MainTabActivity main = mainTabs();
        clickText(main, "我的");
        clickText(main, "设置");
        SettingActivity settings = follow(main, SettingActivity.class);
        clickText(settings, "账号设置");
        AccountActivity account = follow(settings, AccountActivity.class);
        clickText(account, "密码设置");
        SettingPwdActivity pwd = follow(account, SettingPwdActivity.class);

        type(pwd, R.id.edit_activity_setting_pwd_oldpwd, "pass1234");
        // The same old and new password is refused on the screen, before any request.
        type(pwd, R.id.edit_activity_setting_pwd_newpwd, "pass1234");
        type(pwd, R.id.edit_activity_setting_pwd_confirmpwd, "pass1234");
        clickText(pwd, "确定");
        assertEquals("新密码不能与原密码相同，请重新输入", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.edit_activity_setting_pwd_oldpwd, "wrong999");
        type(pwd, R.id.edit_activity_setting_pwd_newpwd, "fresh567");
        type(pwd, R.id.edit_activity_setting_pwd_confirmpwd, "fresh567");
        clickText(pwd, "确定");
        // A wrong old password needs the server's answer, so the toast is awaited; the server
        // password stays unchanged.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pass1234", a.password);

        // Only the old field is corrected; the new and confirm fields still hold fresh567.
        type(pwd, R.id.edit_activity_setting_pwd_oldpwd, "pass1234");
        clickText(pwd, "确定");
        waitFor(pwd::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("fresh567", a.password);
    }

    @Test
    public void logOutFromTheMeTab() {
        String mobile = mobile();
        signIn(mobile, "pass1234");
        String token = TPreferences.getInstance().getStringData("token");
        MainTabActivity main = mainTabs();
        clickText(main, "我的");
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_logout).getVisibility());
        clickText(main, "退出登录");
        answer("确定要退出登录吗？", "确定");

        // Logging out ends the session on the server: the old token no longer finds an account.
        waitFor(() -> SERVER.state.byToken(token) == null);
        assertFalse(app().isLoggedIn());
        assertNull(app().getLoginUser());
        assertEquals("未登录", text(main, R.id.tv_name));
        assertEquals(View.GONE, main.findViewById(R.id.tv_logout).getVisibility());
        waitFor(() -> find(main.getWindow().getDecorView(), "登录") != null); // the home title offers the login again
    }

    @Test
    public void notificationSwitchesAreReadFromAndSavedOnTheServer() {
        String mobile = mobile();
        signIn(mobile, "pass1234");
        Account a = SERVER.state.account(mobile);
        // shock is turned off on the server before the screen opens, so the loaded switches must
        // show it off while news shows on.
        synchronized (SERVER.state) {
            a.notice.put("shock", 0);
        }
        MainTabActivity main = mainTabs();
        clickText(main, "我的");
        clickText(main, "设置");
        SettingActivity settings = follow(main, SettingActivity.class);
        clickText(settings, "消息通知");
        NotificationActivity notice = follow(settings, NotificationActivity.class);
        waitFor(() -> notice.findViewById(R.id.newsStatusText).getVisibility() == View.GONE); // loaded
        assertTrue(((CheckBox) notice.findViewById(R.id.newsCheck)).isChecked());
        assertFalse(((CheckBox) notice.findViewById(R.id.shockCheck)).isChecked());

        clickText(notice, "新号提醒"); // a check box: it takes the tap itself
        // Leaving by the back button sends the switches to the server.
        click(notice, R.id.btn_back);
        waitFor(notice::isFinishing);
        // Only news changed: shock keeps its 0 and sound its 1.
        assertEquals(0, a.notice.getIntValue("news"));
        assertEquals(0, a.notice.getIntValue("shock"));
        assertEquals(1, a.notice.getIntValue("sound"));
        // The same switches are also kept in preferences as JSON under settingMsgVo.
        assertTrue(TPreferences.getInstance().getStringData("settingMsgVo").contains("\"news\":0"));
    }

    @Test
    public void settingsShowTheVersionAndAboutAndClearTheCache() throws Exception {
        // No login is needed for the settings, about and cache screens.
        MainTabActivity main = mainTabs();
        clickText(main, "我的");
        clickText(main, "设置");
        SettingActivity settings = follow(main, SettingActivity.class);
        assertEquals("V1.5.0", text(settings, R.id.versionText));
        clickText(settings, "关于");
        AboutActivity about = follow(settings, AboutActivity.class);
        assertEquals("关于", ((TextView) about.findViewById(R.id.titleBar).findViewById(R.id.tv_title)).getText().toString());

        // A nested file and a top-level file are put in the store directory; clearing must empty
        // it, subfolders included, yet keep the directory itself.
        File store = new File(app().getStoreDir());
        new File(store, "download").mkdirs();
        Files.write(new File(store, "download/app.apk").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(store, "headerCrop.jpg").toPath(), new byte[]{4, 5});
        clickText(settings, "清除缓存");
        waitFor(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store.isDirectory());
        assertEquals(0, store.list().length);
    }

    @Test
    public void helpPagesOpenInTheWebScreen() {
        signIn(mobile(), "pass1234");
        MainTabActivity main = mainTabs();
        clickText(main, "我的");
        clickText(main, "使用帮助");
        UseHelpActivity help = follow(main, UseHelpActivity.class);
        ListView list = help.findViewById(R.id.listView);
        // The help list loads its rows; two rows mark the load as done.
        waitFor(() -> list.getChildCount() == 2);
        // Each row holds the list label, the expected web screen title and the static page path on
        // SERVER; 预约规则 opens with the title 号源规则.
        String[][] pages = {{"注册协议", "注册协议", "/static/protocol.html"}, {"预约规则", "号源规则", "/static/numberRule.html"}};
        for (String[] p : pages) {
            clickText(help, p[0]);
            WebActivity page = follow(help, WebActivity.class);
            assertEquals(p[1], ((TextView) page.findViewById(R.id.titlebar).findViewById(R.id.tv_title)).getText().toString());
            assertEquals(SERVER.url() + p[2], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void sendFeedbackFromTheMeTab() {
        String mobile = mobile();
        signIn(mobile, "pass1234");
        Account a = SERVER.state.account(mobile);
        MainTabActivity main = mainTabs();
        clickText(main, "我的");
        clickText(main, "意见反馈");
        FeedbackActivity feedback = follow(main, FeedbackActivity.class);

        // Text of spaces only counts as no content.
        type(feedback, R.id.contentEdit_2, "   ");
        clickText(feedback, "提交");
        assertEquals("您还没有输入内容哦", ShadowToast.getTextOfLatestToast());
        // The text is sent with spaces around it; the stored row must hold it trimmed, with kinds
        // "1", under this account's uid.
        type(feedback, R.id.contentEdit_2, " 挂号页面希望能显示医生照片 ");
        clickText(feedback, "提交");
        waitFor(feedback::isFinishing);
        assertEquals("反馈信息成功", ShadowToast.getTextOfLatestToast());
        JSONObject row = SERVER.state.first("advise", r -> r.getLongValue("uid") == a.id);
        assertEquals("挂号页面希望能显示医生照片", row.getString("content"));
        assertEquals("1", row.getString("kinds"));
    }


    @Test
    public void aDeadSessionShowsTheReloginDialogThatLeadsToTheLoginScreen() {
        String mobile = mobile();
        signIn(mobile, "pass1234");
        SERVER.state.closeSessions(SERVER.state.account(mobile)); // e.g. the password was reset on another phone
        MainTabActivity main = mainTabs();
        clickText(main, "我的");
        clickText(main, "设置");
        SettingActivity settings = follow(main, SettingActivity.class);
        clickText(settings, "消息通知");
        NotificationActivity notice = follow(settings, NotificationActivity.class);
        // Tapping 退出 logs the user out and starts the login screen from the notification screen;
        // the settings and notification screens then finish.
        answer("账号验证失败，请重新登录!", "退出");

        assertFalse(app().isLoggedIn());
        assertNull(app().getLoginUser());
        assertEquals(LoginActivity.class.getName(), started(notice).getComponent().getClassName());
        waitFor(() -> settings.isFinishing() && notice.isFinishing());
    }

    @Test
    public void aLoginOnAnotherDeviceShowsTheReloginDialog() {
        String mobile = mobile();
        signIn(mobile, "pass1234");
        // A code request and a second login straight through ApiClient open a new session for the
        // account while the app still holds the first token.
        ApiClient.getInstance().postForObject(NullModel.class, "util/phonecode", new BsoftNameValuePair("mobile", mobile));
        try { // the same account logs in on another phone
            assertEquals(1, ApiClient.getInstance().postForObject(LoginUser.class, "login", new BsoftNameValuePair("username", mobile),
                    new BsoftNameValuePair("password", AesUtil.encrypt("pass1234")),
                    new BsoftNameValuePair("code", SERVER.state.lastCode(mobile))).statue);
        } catch (Exception e) {
            // Checked exceptions from the call become an AssertionError, as the test method
            // declares none.
            throw new AssertionError(e);
        }
        MainTabActivity main = mainTabs();
        clickText(main, "我的");
        clickText(main, "意见反馈");
        FeedbackActivity feedback = follow(main, FeedbackActivity.class);
        type(feedback, R.id.contentEdit_2, "建议");
        clickText(feedback, "提交");
        // Submitting brings the other-device message instead of saving.
        waitFor(() -> messageDialog("您的账号在其他设备上登录,请重新登录!") != null);
        // No feedback row was stored for the refused request.
        assertNull(SERVER.state.first("advise", r -> "建议".equals(r.getString("content"))));
        answer("您的账号在其他设备上登录,请重新登录!", "退出");
        assertFalse(app().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), started(feedback).getComponent().getClassName());
    }

    // ---- helpers ----


    /** Presses the reset screen's next button and waits until the step's panel shows. */
    private static void next(PwdResetActivity reset, int panel) {
        clickText(reset, "下一步");
        // The next panel shows only after the screen's step succeeds, which may need a server
        // answer.
        waitFor(() -> reset.findViewById(panel).getVisibility() == View.VISIBLE);
    }


    private static void writeJpeg(File file, int color) throws Exception {
        // A 40×40 bitmap filled with one colour and written as JPEG at quality 90; the assert
        // fails the test if compress reports false.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
        }
    }

    /** The latest dialog of this type still showing, or null. */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The shown list is walked from its end, so the most recently shown match wins; dismissed
        // dialogs are skipped by isShowing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return (T) shown.get(i);
        }
        return null;
    }

    static <T extends Dialog> T dialog(Class<T> type) {
        T d = showing(type);
        // Fails with the type's simple name when no such dialog is showing.
        assertNotNull("no " + type.getSimpleName() + " shown", d);
        return d;
    }

    /** The latest MessageDialog showing this text, or null. */
    static MessageDialog messageDialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // The text may be in any view of the dialog, not only its title.
            if (d instanceof MessageDialog && d.isShowing() && find(d.getWindow().getDecorView(), text) != null) return (MessageDialog) d;
        }
        return null;
    }

    /** Waits for the MessageDialog showing the title, then clicks its button. */
    static void answer(String title, String button) {
        waitFor(() -> messageDialog(title) != null);
        // The dialog is looked up again after the wait, since the condition keeps no reference to
        // it.
        clickText(messageDialog(title).getWindow().getDecorView(), button);
    }

    /** From the login screen's 注册: the form filled with the mobile, its SMS code and password secret88, sent. */
    private static RegisterActivity register(LoginActivity login, String mobile) {
        clickText(login, "注册");
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.phone, mobile);
        clickText(register, "获取验证码");
        CaptchaDialog captcha = dialog(CaptchaDialog.class);
        // The exact drawn code passes the captcha, and the SMS code awaited below is then typed
        // into the form.
        captcha.getInputView().setText(captcha.getCaptchaCode());
        clickText(captcha.getWindow().getDecorView(), "确定");
        waitFor(() -> SERVER.state.lastCode(mobile) != null);
        type(register, R.id.code, SERVER.state.lastCode(mobile));
        type(register, R.id.password, "secret88");
        type(register, R.id.confirmPassword, "secret88");
        // The agreement must be ticked, or the screen stops at 您还未同意《注册协议》的内容.
        click(register, R.id.agreeProtocol);
        clickButton(register, "注册");
        return register;
    }

    /** Clicks the one view besides the screen's title that shows this word (the title comes first on the screen). */
    private static void clickButton(Activity activity, String word) {
        // On the login screen the title and the button both read 登录; removing the title leaves the
        // button.
        View title = activity.findViewById(R.id.tv_title);
        View root = activity.getWindow().getDecorView();
        List<View> all = new java.util.ArrayList<>();
        // The cast holds because all was created as an ArrayList; findViewsWithText matches any
        // text containing the word, ignoring case.
        root.findViewsWithText((java.util.ArrayList<View>) all, word, View.FIND_VIEWS_WITH_TEXT);
        // Views whose text only contains the word are dropped too, so exactly one exact match must
        // remain.
        all.removeIf(v -> v == title || !word.contentEquals(((TextView) v).getText()));
        assertEquals("one button showing " + word, 1, all.size());
        clickText(all.get(0), word);
    }

    /** After a second account registers on a phone, the device is registered under the new account's id. */
    @Test
    public void aSecondAccountRegisteredOnThePhoneRegistersTheDeviceUnderItsOwnId() {
        // The first account signs in, then clearSession drops its session on the phone before the
        // second number registers.
        signIn(mobile(), "first123"); // an earlier account of this phone
        app().clearSession();
        String mobile = mobile();
        MainTabActivity main = mainTabs();
        clickText(main, "登录");
        LoginActivity login = follow(main, LoginActivity.class);
        RegisterActivity register = register(login, mobile);
        WebActivity rules = follow(register, WebActivity.class);
        // Back on the rules page ends the register flow.
        rules.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Account a = SERVER.state.account(mobile);
        // The device record is read under SERVER.state's monitor and must carry the new account's
        // id as userId, not the earlier account's.
        waitFor(() -> {
            synchronized (SERVER.state) {
                return String.valueOf(a.id).equals(a.device.getString("userId"));
            }
        });
    }
}
