/*
 * Form screen for adding a family member, built on FamilyInfoActivity. onCreate makes every row
 * editable, empties each field, colors the text black and shows the picker arrows. It then binds
 * the row listeners and preselects the first cached certificate type. Once a birthday is resolved,
 * it starts the inherited ID card check, and submitRegistration posts all fields through
 * AddMemberTask. On success it broadcasts the add action that FamilyActivity reloads on, then
 * closes.
 */
package com.dallavan.hospital.jinshan.activity.my.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.cache.DictionaryCache;

public class FamilyAddActivity extends FamilyInfoActivity {

    /**
     * Kept as a field so that onDestroy can cancel a running request.
     */
    private AddMemberTask addTask;

    @Override
    protected void findView() {
        super.findView();
        titleBar.setTitle("新增成员");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each of the seven rows is made focusable and clickable, and its text is cleared and set
        // to black. Rows chosen from pickers also show their arrow icon.
        nameRow.setFocusable(true);
        nameRow.setClickable(true);
        nameEdit.setText("");
        nameEdit.setTextColor(ContextCompat.getColor(mBaseContext, com.dallavan.hospital.jinshan.R.color.text_black));

        relationRow.setFocusable(true);
        relationRow.setClickable(true);
        relationText.setText("");
        relationText.setTextColor(ContextCompat.getColor(mBaseContext, com.dallavan.hospital.jinshan.R.color.text_black));
        findViewById(R.id.iv_relation_more).setVisibility(View.VISIBLE);

        genderRow.setFocusable(true);
        genderRow.setClickable(true);
        genderText.setText("");
        genderText.setTextColor(ContextCompat.getColor(mBaseContext, com.dallavan.hospital.jinshan.R.color.text_black));
        findViewById(R.id.iv_sex_more).setVisibility(View.VISIBLE);

        certTypeRow.setFocusable(true);
        certTypeRow.setClickable(true);
        certTypeText.setText("");
        certTypeText.setTextColor(ContextCompat.getColor(mBaseContext, com.dallavan.hospital.jinshan.R.color.text_black));
        findViewById(R.id.iv_cert_more).setVisibility(View.VISIBLE);

        idNumberRow.setFocusable(true);
        idNumberRow.setClickable(true);
        idNumberEdit.setText("");
        idNumberEdit.setTextColor(ContextCompat.getColor(mBaseContext, com.dallavan.hospital.jinshan.R.color.text_black));

        birthRow.setFocusable(true);
        birthRow.setClickable(true);
        birthdayText.setText("");
        birthdayText.setTextColor(ContextCompat.getColor(mBaseContext, com.dallavan.hospital.jinshan.R.color.text_black));
        findViewById(R.id.iv_birth_more).setVisibility(View.VISIBLE);

        mobileRow.setFocusable(true);
        mobileRow.setClickable(true);
        mobileEdit.setText("");
        mobileEdit.setTextColor(ContextCompat.getColor(mBaseContext, com.dallavan.hospital.jinshan.R.color.text_black));

        // Listeners are bound only after every row has been made clickable.
        bindListeners();

        // Defaults to the first cached certificate type, so the cached list must not be empty;
        // otherwise get(0) throws.
        certType = DictionaryCache.getInstance().getCertificateTypes().get(0);
        certTypeText.setText(certType.title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also cancels the inherited idCardCheckTask, which onBirthdayResolved may have started.
        AsyncTaskUtil.cancelTask(addTask);
        AsyncTaskUtil.cancelTask(idCardCheckTask);
    }

    @Override
    protected void submitRegistration() {
        addTask = new AddMemberTask();
        // The order name, ID number, mobile matters, because AddMemberTask reads params[0],
        // params[1] and params[2] in that order.
        addTask.execute(nameEdit.getText().toString(), idNumberEdit.getText().toString(), mobileEdit.getText().toString());
    }

    @Override
    protected void onBirthdayResolved() {
        // A fresh task is created each time, because an AsyncTask instance can execute only once.
        idCardCheckTask = new IdCardCheckTask();
        idCardCheckTask.execute();
    }

    @Override
    protected boolean isSelfMode() {
        // Returns false, the same answer FamilyEditActivity gives.
        return false;
    }

    /**
     * 新增家庭成员
     */
    private class AddMemberTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // Only the typed fields come from params. Relation, gender, birthday, certType and
            // verifyCode come from inherited state, and the dictionary codes are sent as decimal
            // strings through iid + "".
            return ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/contact/add",
                    new BsoftNameValuePair("name", params[0]),
                    new BsoftNameValuePair("mobile", params[2]),
                    new BsoftNameValuePair("relation", relation.iid + ""),
                    new BsoftNameValuePair("sexcode", gender.iid + ""),
                    new BsoftNameValuePair("birthdate", birthday),
                    new BsoftNameValuePair("cardtype", certType.iid + ""),
                    new BsoftNameValuePair("code", verifyCode),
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
                    // FamilyActivity's receiver listens for this action, clearing and reloading
                    // its list when it arrives.
                    Intent intent = new Intent("com.dallavan.hospital.pub.my.family.add");
                    sendBroadcast(intent);
                    hideSoftInput();
                    finish();
                } else {
                    resultModel.showToast(mApplication);
                }
            } else {
                // A null result means no usable response, so a generic server-failure message is
                // shown instead of the model's own toast.
                showShortToast(getResources().getString(R.string.access_server_fail));
            }
        }
    }
}
