/*
 * Form screen for editing an existing family member, built on FamilyInfoActivity and its inherited
 * family record. findView fills every field from family, locks the name and ID number, and then
 * binds the row listeners. Submitting sends the member's id with the current values through
 * UpdateMemberTask. On success it broadcasts the edit action that FamilyActivity reloads on, then
 * closes.
 */
package com.dallavan.hospital.jinshan.activity.my.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.cache.DictionaryCache;
import com.dallavan.hospital.jinshan.model.DictionaryVo;
import com.dallavan.hospital.jinshan.util.DateUtil;

/**
 * 编辑家庭成员
 */

public class FamilyEditActivity extends FamilyInfoActivity {

    /**
     * Kept as a field so that onDestroy can cancel a running update.
     */
    private UpdateMemberTask updateTask;

    /**
     * Fills the whole form from family and locks the name, ID number and mobile row.
     * family.relation and family.sexcode must be integer strings, because Integer.parseInt throws
     * NumberFormatException on anything else.
     */
    private void createCertTypeOptions() {
        nameEdit.setFocusable(false);
        idNumberEdit.setFocusable(false);
        mobileEdit.setTextColor(ContextCompat.getColor(mBaseContext, com.dallavan.hospital.jinshan.R.color.text_black));
        mobileRow.setFocusable(false);

        nameEdit.setText(family.name);
        relation = new DictionaryVo();
        // The relation title comes from the record itself, while the gender label is looked up in
        // the cache by code.
        relation.iid = Integer.parseInt(family.relation);
        relation.title = family.relationtitle;
        relationText.setText(relation.title);
        gender = new DictionaryVo();
        gender.iid = Integer.parseInt(family.sexcode);
        genderText.setText(DictionaryCache.getInstance().getGenderName(gender.iid));
        // birthday holds the value returned by DateUtil.removeDashes; the same value is displayed
        // and later sent as birthdate.
        birthday = DateUtil.removeDashes(family.birthdate);
        birthdayText.setText(birthday);
        // An empty cardtype falls back to the first cached certificate type, the same default the
        // add screen uses.
        if (StringUtil.isEmpty(family.cardtype)) {
            certType = DictionaryCache.getInstance().getCertificateTypes().get(0);
        } else {
            certType = new DictionaryVo();
            certType.iid = Integer.parseInt(family.cardtype);
            certType.title = DictionaryCache.getInstance().getCertificateName(certType.iid);
        }
        certTypeText.setText(certType.title);
        idNumberEdit.setText(family.idcard);
        mobileEdit.setText(family.mobile);

        mApplication.setLoginUser(mApplication.getLoginUser());
    }

    @Override
    protected void findView() {
        super.findView();
        // family must already be set when findView runs, since both the title and the form fill
        // read it.
        titleBar.setTitle(family.name);

        createCertTypeOptions();
        // The rows get their pickers here; the base class leaves bindListeners to each subclass.
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(updateTask);
        // Cancels both the update and the inherited ID card check so neither reports into a
        // destroyed screen.
        AsyncTaskUtil.cancelTask(idCardCheckTask);
    }

    @Override
    protected void submitRegistration() {
        updateTask = new UpdateMemberTask();
        // The order name, ID number, mobile matches the params indexes that UpdateMemberTask
        // reads.
        updateTask.execute(nameEdit.getText().toString(), idNumberEdit.getText().toString(), mobileEdit.getText().toString());
    }

    @Override
    protected void onBirthdayResolved() {
        // A fresh task is created each time, because an AsyncTask instance can execute only once.
        idCardCheckTask = new IdCardCheckTask();
        idCardCheckTask.execute();
    }

    @Override
    protected boolean isSelfMode() {
        return false;
    }

    /**
     * 更新家庭成员
     */
    private class UpdateMemberTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // Unlike the add request, this one sends cid to identify the member and sends no
            // verification code.
            return ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/contact/update",
                    new BsoftNameValuePair("cid", family.id),
                    new BsoftNameValuePair("name", params[0]),
                    new BsoftNameValuePair("mobile", params[2]),
                    new BsoftNameValuePair("relation", relation.iid + ""),
                    new BsoftNameValuePair("sexcode", gender.iid + ""),
                    new BsoftNameValuePair("birthdate", birthday),
                    new BsoftNameValuePair("cardtype", certType.iid + ""),
                    new BsoftNameValuePair("idcard", params[1])

            );
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> resultModel) {
            super.onPostExecute(resultModel);
            // The dialog is dismissed before branching, so it closes on every outcome.
            dismissProcessDialog();
            if (resultModel != null) {
                if (resultModel.statue == Statue.SUCCESS) {
                    resultModel.showToast(mApplication);
                    // FamilyActivity's receiver listens for this action and clears and reloads its
                    // list, just as it does for add.
                    Intent intent = new Intent("com.dallavan.hospital.pub.my.family.edit");
                    sendBroadcast(intent);
                    hideSoftInput();
                    finish();
                } else {
                    resultModel.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.access_server_fail));
            }
        }
    }


}
