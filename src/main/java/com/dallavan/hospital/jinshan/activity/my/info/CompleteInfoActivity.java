/*
 * Lets the logged-in user complete their own account details, reusing the inherited family-info
 * form. On create it fetches a server setting. When that request finishes, whether or not it
 * worked, createCertTypeOptions decides which fields stay editable, fills the form from the cached
 * login user and stores the user back on the application. Submitting sends the typed name, ID
 * number and mobile, together with the gender, birthday and certificate type the form holds, to
 * the modify endpoint. On success the cached user is updated, the self family entry is rebuilt and
 * a broadcast is sent.
 */
package com.dallavan.hospital.jinshan.activity.my.info;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.my.family.FamilyInfoActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.cache.DictionaryCache;
import com.dallavan.hospital.jinshan.model.DictionaryVo;
import com.dallavan.hospital.jinshan.model.TodayRegisteredSettingVo;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.util.DateUtil;

public class CompleteInfoActivity extends FamilyInfoActivity {
    // 账号信息
    private LoginUser loginUser;

    private SubmitInfoTask submitTask;
    private LoadSettingTask loadTask;

    /**
     * Holds the server's "forbidden" value. It stays null if the load fails, and the editability
     * check then treats it the same as any value other than "0".
     */
    private String forbiddenFlag;

    @Override
    protected boolean isSelfMode() {
        return true;
    }

    @Override
    protected void findView() {
        super.findView();
        titleBar.setTitle("完善信息");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the load task starts, because createCertTypeOptions, run from that task's
        // onPostExecute, dereferences loginUser.
        loginUser = mApplication.getLoginUser();

        loadTask = new LoadSettingTask();
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are passed to cancelTask here since either may still be in flight when the
        // screen closes.
        AsyncTaskUtil.cancelTask(submitTask);
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected void setClick() {
        super.setClick();

        // These rows start unclickable, so nothing can be picked before the setting arrives;
        // createCertTypeOptions turns them back on only in its editable branch.
        genderRow.setClickable(false);
        certTypeRow.setClickable(false);
        birthRow.setClickable(false);
    }

    private class LoadSettingTask extends AsyncTask<String, Object, ResultModel<TodayRegisteredSettingVo>> {
        @Override
        protected ResultModel<TodayRegisteredSettingVo> doInBackground(String... strings) {
            // Its only use here is the forbidden field of the returned data, which gates editing.
            return ApiClient.getInstance().postForObject(TodayRegisteredSettingVo.class, "auth/appointment/openSettingMethod?getType=zkrInfoEdit&t=1");
        }

        @Override
        protected void onPostExecute(ResultModel<TodayRegisteredSettingVo> result) {
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.data != null) {
                        forbiddenFlag = result.data.forbidden;
                    }
                }
            }
            // Called outside the null and status checks, so the form is filled even when the
            // request fails.
            createCertTypeOptions();
        }
    }

    @Override
    protected void onBirthdayResolved() {
    }

    /**
     * 填充账号信息，并根据设置决定各项是否可修改
     */
    private void createCertTypeOptions() {
        // The form is editable when the account has no real name yet or the setting is exactly
        // "0". For example, an empty realname makes it editable whatever the flag; a set realname
        // with a flag of "1" or null only turns off focus on name and ID number.
        if (StringUtil.isEmpty(loginUser.realname) || "0".equals(forbiddenFlag)) {
            // 可以修改
            nameEdit.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
            nameEdit.setFocusable(true);
            nameRow.setClickable(true);
            nameRow.setFocusable(true);

            genderText.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
            genderRow.setFocusable(true);
            genderRow.setClickable(true);
            findViewById(R.id.iv_sex_more).setVisibility(View.VISIBLE);

            certTypeText.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
            certTypeRow.setFocusable(true);
            certTypeRow.setClickable(true);
            findViewById(R.id.iv_cert_more).setVisibility(View.VISIBLE);

            idNumberEdit.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
            idNumberEdit.setFocusable(true);
            idNumberRow.setFocusable(true);
            idNumberRow.setClickable(true);

            birthdayText.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
            birthRow.setFocusable(true);
            birthRow.setClickable(true);
            findViewById(R.id.iv_birth_more).setVisibility(View.VISIBLE);

            // Listeners are bound only in this branch; in the locked branch the rows keep the
            // unclickable state set in setClick.
            bindListeners();

            // This preselects the first certificate type, but the block below overwrites certType
            // from the account whenever cardtype is set.
            certType = DictionaryCache.getInstance().getCertificateTypes().get(0);
            certTypeText.setText(certType.title);
        } else {
            // 姓名和证件号不可修改
            nameEdit.setFocusable(false);
            idNumberEdit.setFocusable(false);
        }
        // 手机号不可修改
        mobileEdit.setFocusable(false);

        nameEdit.setText(loginUser.realname);
        // Only iid is filled in; the submit sends gender.iid.
        gender = new DictionaryVo();
        gender.iid = loginUser.sexcode;
        genderText.setText(DictionaryCache.getInstance().getGenderName(gender.iid));
        // 时间
        birthday = DateUtil.removeDashes(loginUser.birthdate);
        birthdayText.setText(birthday);

        if (StringUtil.isEmpty(loginUser.cardtype)) {
            certType = DictionaryCache.getInstance().getCertificateTypes().get(0);
        } else {
            certType = new DictionaryVo();
            // Integer.parseInt throws NumberFormatException if cardtype is not numeric.
            certType.iid = Integer.parseInt(loginUser.cardtype);
            certType.title = DictionaryCache.getInstance().getCertificateName(certType.iid);
        }
        certTypeText.setText(certType.title);

        if (!TextUtils.isEmpty(loginUser.idcard)) {
            // 加密
            idNumberEdit.setText(StringUtil.getEncryptStr(loginUser.idcard, 3, 4));
        }

        mobileEdit.setText(loginUser.mobile);

        mApplication.setLoginUser(loginUser);
    }

    @Override
    protected void submitRegistration() {
        // Values go in the order name, ID number, mobile, matching the indexes 0, 1 and 2 that
        // doInBackground reads.
        submitTask = new SubmitInfoTask();
        submitTask.execute(nameEdit.getText().toString(), idNumberEdit.getText()
                .toString(), mobileEdit.getText().toString());
    }

    private class SubmitInfoTask extends
            AsyncTask<String, Void, ResultModel<NullModel>> {
        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // Gender, birthday, certificate type and account id are read from fields on the
            // background thread rather than passed as params.
            return ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/modify",
                    new BsoftNameValuePair("mobile", params[2]),
                    new BsoftNameValuePair("realname", params[0]),
                    new BsoftNameValuePair("sexcode", gender.iid + ""),
                    new BsoftNameValuePair("birthdate", birthday),
                    new BsoftNameValuePair("cardtype", certType.iid + ""),
                    new BsoftNameValuePair("idcard", params[1]),
                    new BsoftNameValuePair("id", loginUser.id));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);

            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    result.showToast(mBaseContext);
                    // The cached user is updated from what the screen holds; idcard takes the
                    // field's current text.
                    loginUser.realname = nameEdit.getText().toString();
                    loginUser.sexcode = gender.iid;
                    loginUser.birthdate = DateUtil.parseToMillis(birthday);
                    loginUser.cardtype = certType.iid + "";
                    loginUser.idcard = idNumberEdit.getText().toString();

                    mApplication.setLoginUser(loginUser);
                    // Called after the updated user has been stored on the application.
                    mApplication.buildSelfFamily();

                    // 发送信息已完善的广播
                    Intent intent = new Intent("com.dallavan.hospital.pub.complete.info");
                    sendBroadcast(intent);

                    hideSoftInput();

                    // On success two toasts are shown: the server result's and the local save
                    // message.
                    showShortToast(getResources().getString(R.string.save__success_toast));
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(
                        R.string.save_error_toast));
            }

            // Dismissed on every path, including a null result.
            dismissProcessDialog();
        }
    }

}
