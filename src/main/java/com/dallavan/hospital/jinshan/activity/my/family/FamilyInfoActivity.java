/*
 * Base screen for entering the details of the user or a family member: name, relation, gender,
 * birth date, certificate type and number, phone, and optionally a hospital reserved phone with an
 * SMS code. Subclasses decide self mode, react when a birthday is derived from the ID number, and
 * perform the submit, while this base collects choices through lazily built pickers whose chosen
 * index and dictionary item are kept in fields. Three AsyncTasks call ApiClient: one loads
 * relation options, one asks whether the ID number needs SMS verification and shows or hides the
 * extra rows, and one sends the code. validateAndSubmit checks fields in a fixed order, copies the
 * reserved phone and code into fields, then hands off to submitRegistration.
 */
package com.dallavan.hospital.jinshan.activity.my.family;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.cache.DictionaryCache;
import com.dallavan.hospital.jinshan.model.DictionaryVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.SmsCodeCountdown;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.Map;

/**
 * 家庭用户信息页基类
 */
public abstract class FamilyInfoActivity extends BaseActivity {

    protected TitleActionBar titleBar;
    protected LinearLayout nameRow;
    protected NoMenuEditText nameEdit;
    protected LinearLayout relationRow;
    protected TextView relationText;
    protected View relationDivider;
    protected LinearLayout genderRow;
    protected TextView genderText;
    protected LinearLayout birthRow;
    protected TextView birthdayText;
    protected TextView bindHintText;

    protected LinearLayout certTypeRow;
    protected TextView certTypeText;
    protected LinearLayout idNumberRow;
    protected NoMenuEditText idNumberEdit;
    protected LinearLayout mobileRow;
    protected NoMenuEditText mobileEdit;
    protected NoMenuEditText reservedMobileEdit;
    protected LinearLayout reservedMobileRow;
    protected TextView sendCodeButton;
    protected LinearLayout verifyCodeRow;
    protected NoMenuEditText verifyCodeEdit;
    protected View reservedDividerTop;
    protected View verifyDividerBottom;

    protected TimePickerView birthPicker;
    protected OptionsPickerView<String> relationPicker;

    /**
     * Last chosen positions in each picker, passed to setSelectOptions so a reopened picker starts
     * on the previous choice; relationIndex is reset to 0 whenever the relation list is reloaded.
     */
    protected int relationIndex;
    protected int genderIndex;
    protected int certTypeIndex;

    /**
     * Chosen dictionary items stay null until the matching picker fires; validateAndSubmit rejects
     * a null gender or certificate type, and a null relation outside self mode.
     */
    protected DictionaryVo relation;
    protected DictionaryVo gender;
    protected DictionaryVo certType;
    /**
     * Stored as yyyy-MM-dd, either from the birth picker or parsed from a valid ID number; the
     * empty starting value counts as not chosen in validateAndSubmit.
     */
    protected String birthday = "";

    protected ArrayList<DictionaryVo> relationList;
    protected ArrayList<String> relationLabels;
    protected ArrayList<String> genderLabels;
    protected OptionsPickerView<String> genderPicker;

    protected OptionsPickerView<String> certTypePicker;
    protected ArrayList<String> certTypeLabels;

    /**
     * Read from the launching intent only outside self mode, so it is null in self mode.
     */
    protected FamilyVo family;

    /**
     * Created in bindListeners, so it is null until then; onDestroy checks for null before
     * cancelling it.
     */
    private SmsCodeCountdown countDownTimer;
    /**
     * Filled both in validateAndSubmit and in SendCodeTask.onPreExecute from the reserved phone
     * field, and sent with idCard by SendCodeTask.
     */
    private String mobile;
    public String verifyCode;
    private String idCard;

    public FamilyInfoActivity.IdCardCheckTask idCardCheckTask;
    private SendCodeTask sendCodeTask;
    protected RelationLoadTask loadRelationTask;

    /** 是否为本人模式（子类实现） */
    protected abstract boolean isSelfMode();

    @Override
    protected void findView() {
        titleBar = (TitleActionBar) findViewById(R.id.title_actionbar);
        nameRow = (LinearLayout) findViewById(R.id.row_name);
        nameEdit = (NoMenuEditText) findViewById(R.id.edit_name);

        relationRow = (LinearLayout) findViewById(R.id.row_relation);
        relationText = (TextView) findViewById(R.id.txt_relation);
        relationDivider = findViewById(R.id.divider_relation);

        genderRow = (LinearLayout) findViewById(R.id.row_gender);
        genderText = (TextView) findViewById(R.id.txt_gender);

        birthRow = (LinearLayout) findViewById(R.id.row_birth);
        birthdayText = (TextView) findViewById(R.id.txt_birthday);

        certTypeRow = (LinearLayout) findViewById(R.id.row_certTypes);
        certTypeText = (TextView) findViewById(R.id.txt_certTypes);

        idNumberRow = (LinearLayout) findViewById(R.id.row_idNumber);
        idNumberEdit = (NoMenuEditText) findViewById(R.id.edit_idNumber);

        mobileRow = (LinearLayout) findViewById(R.id.row_mobile);
        mobileEdit = (NoMenuEditText) findViewById(R.id.edit_mobile);

        reservedMobileEdit = (NoMenuEditText) findViewById(R.id.edit_reservedMobile);
        reservedMobileRow = (LinearLayout) findViewById(R.id.row_reservedMobile);
        verifyCodeRow = (LinearLayout) findViewById(R.id.row_verifyCode);
        sendCodeButton = (TextView) findViewById(R.id.btn_sendCode);
        verifyCodeEdit = (NoMenuEditText) findViewById(R.id.edit_verifyCode);
        reservedDividerTop = findViewById(R.id.divider_reservedMobileTop);
        verifyDividerBottom = findViewById(R.id.divider_verifyCodeBottom);

        bindHintText = (TextView) findViewById(R.id.txt_bindHint);

        // In self mode the relation row and its divider are removed, matching the checks elsewhere
        // that skip relation handling when isSelfMode is true.
        if (isSelfMode()) {
            relationRow.setVisibility(View.GONE);
            relationDivider.setVisibility(View.GONE);
        }

        // The reserved phone and verification rows start hidden; only IdCardCheckTask with flag 1
        // makes them visible.
        hideVerifyFields();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_usr_info);
        // family is read before findView so subclasses can use it while views are set up; setClick
        // must follow findView because it uses titleBar.
        if (!isSelfMode()) {
            family = (FamilyVo) getIntent().getSerializableExtra("family");
        }
        findView();
        setClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any open picker is closed first and super is skipped, so the back press only dismisses
        // the picker and does not reach the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (birthPicker != null && birthPicker.isShowing()) {
                birthPicker.dismiss();
                return false;
            }
            if (relationPicker != null && relationPicker.isShowing()) {
                relationPicker.dismiss();
                return false;
            }
            if (genderPicker != null && genderPicker.isShowing()) {
                genderPicker.dismiss();
                return false;
            }
            if (certTypePicker != null && certTypePicker.isShowing()) {
                certTypePicker.dismiss();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending code request and the countdown so neither touches views after the screen
        // is gone.
        AsyncTaskUtil.cancelTask(sendCodeTask);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void setClick() {
        titleBar.setBackAction(v -> back());
        // The keyboard is hidden before validation so the error toasts and focused fields are not
        // covered.
        titleBar.setTextAction("保存", v -> {
            hideSoftInput();
            validateAndSubmit();
        });
    }

    /**
     * 绑定公共点击监听
     */
    protected void bindListeners() {
        nameRow.setOnClickListener(v -> {
            nameEdit.requestFocus();
            nameEdit.setSelection(nameEdit.length());
            showSoftInput(nameEdit);
        });

        if (!isSelfMode()) {
            relationRow.setOnClickListener(v -> {
                hideSoftInput();
                relationText.requestFocus();
                // With relations already loaded the picker opens on the last choice; otherwise
                // RelationLoadTask fetches them and opens the picker itself when done.
                if (relationList != null && relationList.size() != 0) {
                    if (relationLabels == null || relationLabels.size() == 0) {
                        relationLabels = toLabels(relationList);
                    }
                    if (relationPicker == null) {
                        initRelationPicker();
                    }
                    relationPicker.setPicker(relationLabels);
                    relationPicker.setCyclic(false);
                    relationPicker.setSelectOptions(relationIndex);
                    relationPicker.show();
                } else {
                    loadRelationTask = new RelationLoadTask();
                    loadRelationTask.execute();
                }
            });
        }

        genderRow.setOnClickListener(v -> {
            hideSoftInput();
            genderRow.requestFocus();
            if (genderLabels == null || genderLabels.size() == 0) {
                // Labels and selection both come from the cached gender list, so label i
                // corresponds to the item chosen by index i in initGenderPicker.
                genderLabels = toLabels(DictionaryCache.getInstance().getGenders());
            }
            if (genderPicker == null) {
                initGenderPicker();
            }
            genderPicker.setPicker(genderLabels);
            genderPicker.setCyclic(false);
            genderPicker.setSelectOptions(genderIndex);
            genderPicker.show();
        });

        certTypeRow.setOnClickListener(v -> {
            hideSoftInput();
            certTypeRow.requestFocus();
            if (certTypeLabels == null || certTypeLabels.size() == 0) {
                // The labels come from the single locally built option, while initCertTypePicker
                // reads the selected item by index from the cached certificate types.
                certTypeLabels = toLabels(createCertTypeOptions());
            }
            if (certTypePicker == null) {
                initCertTypePicker();
            }
            certTypePicker.setPicker(certTypeLabels);
            certTypePicker.setCyclic(false);
            certTypePicker.setSelectOptions(certTypeIndex);
            certTypePicker.show();
        });

        idNumberRow.setOnClickListener(v -> {
            idNumberEdit.requestFocus();
            idNumberEdit.setSelection(idNumberEdit.length());
            showSoftInput(idNumberEdit);
        });

        idNumberEdit.setOnFocusChangeListener((v, hasFocus) -> {
            // On losing focus with certificate type 1 and an ID that IDCardValidate accepts (an
            // empty message), the birthday is taken from the ID and the subclass is notified; any
            // other case, including other certificate types, hides the verification rows and shows
            // the ID error toast.
            if (!hasFocus) {
                if (certType.iid == 1
                        && StringUtil.isEmpty(IDCard.IDCardValidate(idNumberEdit.getText().toString().trim()))) {
                    birthday = IDCard.getBirthDay(idNumberEdit.getText().toString().trim());
                    birthdayText.setText(birthday);
                    onBirthdayResolved();
                } else {
                    hideVerifyFields();
                    showShortToast("身份证输入有误,请核对后重新输入");
                }
            }
        });

        birthRow.setOnClickListener(v -> {
            hideSoftInput();
            if (birthPicker == null) {
                initBirthPicker();
            }
            // The picker opens on the current birthday string, so it shows the date already
            // derived from the ID or picked earlier.
            birthPicker.setTime(DateUtil.parseDate("yyyy-MM-dd", birthday));
            birthPicker.show();
        });

        mobileRow.setOnClickListener(v -> {
            mobileEdit.requestFocus();
            mobileEdit.setSelection(mobileEdit.length());
            showSoftInput(mobileEdit);
        });

        reservedMobileRow.setOnClickListener(v -> {
            reservedMobileEdit.requestFocus();
            reservedMobileEdit.setSelection(reservedMobileEdit.length());
            showSoftInput(reservedMobileEdit);
        });

        verifyCodeEdit.setOnClickListener(v -> {
            verifyCodeEdit.requestFocus();
            verifyCodeEdit.setSelection(verifyCodeEdit.length());
            showSoftInput(verifyCodeEdit);
        });

        countDownTimer = new SmsCodeCountdown(mBaseContext, sendCodeButton, 60, 1);

        // For certificate type 1 the ID must pass validation and, outside self mode, must differ
        // from the logged-in user's ID card before a code is requested; other types skip both
        // checks.
        sendCodeButton.setOnClickListener(v -> {
            if (certType.iid == 1) {
                if (!StringUtil.isEmpty(IDCard.IDCardValidate(idNumberEdit.getText().toString()))) {
                    idNumberEdit.requestFocus();
                    showShortToast("身份证号码错误");
                    return;
                }
                if (!isSelfMode() && !StringUtil.isEmpty(mApplication.getLoginUser().idcard)
                        && idNumberEdit.getText().toString().equals(mApplication.getLoginUser().idcard)) {
                    showShortToast("填写的是当前登录者的身份证号，请重填");
                    return;
                }
            }
            sendCodeTask = new SendCodeTask();
            sendCodeTask.execute();
        });
    }

    /**
     * Builds a one-element list holding certificate type iid 1, the only value the ID checks in
     * this class test for.
     */
    private ArrayList<DictionaryVo> createCertTypeOptions() {
        ArrayList<DictionaryVo> list = new ArrayList<>();
        DictionaryVo item = new DictionaryVo();
        item.iid = 1;
        item.title = "居民身份证";
        list.add(item);
        return list;
    }

    /**
     * Visibility of the two dividers is what validateAndSubmit uses to decide whether the reserved
     * phone and code are required, so hiding them here also drops that requirement.
     */
    public void hideVerifyFields() {
        reservedMobileRow.setVisibility(View.GONE);
        verifyCodeRow.setVisibility(View.GONE);
        reservedDividerTop.setVisibility(View.GONE);
        verifyDividerBottom.setVisibility(View.GONE);
    }

    /**
     * Checks stop at the first failure with a toast and usually focus the bad field; the order is
     * name, relation (not in self mode), gender, birthday, certificate type, ID number present and
     * alphanumeric, ID rules for type 1, then phone.
     */
    protected void validateAndSubmit() {
        if (StringUtil.isEmpty(nameEdit.getText().toString())) {
            nameEdit.requestFocus();
            showShortToast("请填写姓名");
            return;
        }
        if (!isSelfMode() && relation == null) {
            showShortToast("请选择关系");
            return;
        }
        if (gender == null) {
            showShortToast("请选择性别");
            return;
        }
        if (StringUtil.isEmpty(birthday)) {
            showShortToast("请选择出生日期");
            return;
        }
        if (certType == null) {
            showShortToast("请选择证件类型");
            return;
        }
        if (StringUtil.isEmpty(idNumberEdit.getText().toString())) {
            idNumberEdit.requestFocus();
            showShortToast("请填写证件号码");
            return;
        }
        if (!StringUtil.isNumOrLetter(idNumberEdit.getText().toString())) {
            idNumberEdit.requestFocus();
            showShortToast("请填写正确的身份证号码");
            return;
        }

        if (certType.iid == 1) {
            if (!StringUtil.isEmpty(IDCard.IDCardValidate(idNumberEdit.getText().toString()))) {
                idNumberEdit.requestFocus();
                showShortToast("身份证号码错误");
                return;
            }
            if (!isSelfMode() && !StringUtil.isEmpty(mApplication.getLoginUser().idcard)
                    && idNumberEdit.getText().toString().equals(mApplication.getLoginUser().idcard)) {
                showShortToast("填写的是当前登录者的身份证号，请重填");
                return;
            }
        }

        if (StringUtil.isEmpty(mobileEdit.getText().toString())) {
            mobileEdit.requestFocus();
            showShortToast("请填写手机号码");
            return;
        }
        if (!StringUtil.isMobilPhoneNumber(mobileEdit.getText().toString())) {
            mobileEdit.requestFocus();
            showShortToast("请填写正确的手机号码");
            return;
        }

        // The reserved phone and code are required only while both dividers are visible, which
        // happens after IdCardCheckTask reports flag 1.
        if (reservedDividerTop.getVisibility() == View.VISIBLE && verifyDividerBottom.getVisibility() == View.VISIBLE) {
            if (StringUtil.isEmpty(reservedMobileEdit.getText().toString())) {
                reservedMobileEdit.requestFocus();
                showShortToast("请填写医院预留手机号码");
                return;
            }
            if (!StringUtil.isMobilPhoneNumber(reservedMobileEdit.getText().toString())) {
                reservedMobileEdit.requestFocus();
                showShortToast("请填写正确的医院预留手机号码");
                return;
            }
            if (StringUtil.isEmpty(verifyCodeEdit.getText().toString())) {
                verifyCodeEdit.requestFocus();
                showShortToast("验证码不能为空");
                return;
            }
        }

        // Copied even when the verification rows are hidden, so subclasses read whatever those
        // fields hold at submit time.
        mobile = reservedMobileEdit.getText().toString().trim();
        verifyCode = verifyCodeEdit.getText().toString().trim();

        submitRegistration();
    }

    /**
     * Called only after every check in validateAndSubmit has passed, with mobile and verifyCode
     * already filled.
     */
    protected abstract void submitRegistration();

    protected void initBirthPicker() {
        birthPicker = new TimePickerView(mBaseContext, TimePickerView.Type.YEAR_MONTH_DAY);
        birthPicker.setCyclic(false);
        birthPicker.setTitle("请选择出生日期");
        birthPicker.setCancelable(true);
        birthPicker.setOnTimeSelectListener(date -> {
            String picked = DateUtil.formatDateWithPattern(date, "yyyy-MM-dd");
            // Only dates before today are kept; picking today, for example, shows the toast and
            // leaves birthday and its text unchanged.
            if (!DateUtil.isBeforeToday(picked)) {
                showShortToast("无法选择今天及以后的日期");
                return;
            }
            birthday = picked;
            birthdayText.setText(birthday);
        });
    }

    protected void initRelationPicker() {
        relationPicker = new OptionsPickerView<>(mBaseContext);
        relationPicker.setCancelable(true);
        relationPicker.setTitle("请选择家庭关系");
        relationPicker.setOnOptionsSelectListener((options1, option2, options3) -> {
            relationIndex = options1;
            // options1 indexes relationList directly because relationLabels is built from that
            // list in the same order by toLabels.
            relation = relationList.get(options1);
            relationText.setText(relation.title);
        });
    }

    protected void initGenderPicker() {
        genderPicker = new OptionsPickerView<>(mBaseContext);
        genderPicker.setCancelable(true);
        genderPicker.setTitle("请选择性别");
        genderPicker.setOnOptionsSelectListener((options1, option2, options3) -> {
            genderIndex = options1;
            gender = DictionaryCache.getInstance().getGenders().get(options1);
            genderText.setText(gender.title);
        });
    }

    protected void initCertTypePicker() {
        certTypePicker = new OptionsPickerView<>(mBaseContext);
        certTypePicker.setCancelable(true);
        certTypePicker.setTitle("请选择证件类型");
        certTypePicker.setOnOptionsSelectListener((options1, option2, options3) -> {
            certTypeIndex = options1;
            // The chosen item is read from the cached certificate types by the picker index, not
            // from createCertTypeOptions.
            certType = DictionaryCache.getInstance().getCertificateTypes().get(options1);
            certTypeText.setText(certType.title);
        });
    }

    /**
     * Keeps the source order, so a picker index i always refers to source item i.
     */
    protected ArrayList<String> toLabels(ArrayList<DictionaryVo> source) {
        ArrayList<String> labels = new ArrayList<>();
        for (DictionaryVo item : source) {
            labels.add(item.title);
        }
        return labels;
    }

    /** 由身份证号解析出生日期后的回调（子类实现） */
    protected abstract void onBirthdayResolved();

    // ===== 关系字典加载 AsyncTask =====
    public class RelationLoadTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DictionaryVo>>> {

        @Override
        protected ResultModel<ArrayList<DictionaryVo>> doInBackground(Void... params) {
            // Fetches the relation dictionary entries from the server on the background thread.
            return ApiClient.getInstance().postForList(DictionaryVo.class, "auth/sys/dictionary/querySysDictionaryByCId/RELATION_TYPE");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opened here is dismissed at the end of onPostExecute on every
            // branch.
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DictionaryVo>> result) {
            super.onPostExecute(result);
            if (null != result) {
                if (result.statue == Statue.SUCCESS) {
                    // A successful but empty list shows the no-data message and keeps the old
                    // relationList; a non-null list resets the selection to the first entry and
                    // opens the picker at once.
                    if (result.list != null && result.list.size() > 0) {
                        relationList = result.list;
                        relationLabels = toLabels(relationList);
                        relationIndex = 0;
                        if (relationPicker == null) {
                            initRelationPicker();
                        }
                        relationPicker.setPicker(relationLabels);
                        relationPicker.setCyclic(false);
                        relationPicker.show();
                    } else {
                        showShortToast(getResources().getString(R.string.error_message_no_data));
                    }
                } else {
                    result.showToast(mApplication);
                }
            } else {
                // A null result is treated as a request failure and shows the generic error
                // message.
                showShortToast(getResources().getString(R.string.error_message));
            }
            dismissProcessDialog();
        }
    }

    // ===== 查询身份证是否需要短信验证 =====
    public class IdCardCheckTask extends AsyncTask<Void, Void, ResultModel<Map<String, Integer>>> {

        @Override
        protected ResultModel<Map<String, Integer>> doInBackground(Void... params) {
            // Sends the trimmed ID number and expects a map whose flag entry tells whether SMS
            // verification is required.
            return ApiClient.getInstance().postForObject(Map.class, "auth/ainfo/card/idCradPhoneCode",
                    new BsoftNameValuePair("idcard", idNumberEdit.getText().toString().trim()));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<Map<String, Integer>> resultModel) {
            super.onPostExecute(resultModel);
            if (null != resultModel) {
                if (resultModel.statue == Statue.SUCCESS) {
                    Integer flag = resultModel.data.get("flag");
                    // flag 1 shows and clears the reserved phone and code fields and their
                    // dividers, which makes validateAndSubmit require them; flag 0 hides them; any
                    // other value leaves the rows as they are.
                    if (flag == 1) {
                        reservedMobileRow.setVisibility(View.VISIBLE);
                        verifyCodeRow.setVisibility(View.VISIBLE);
                        reservedMobileRow.setFocusable(true);
                        reservedMobileRow.setClickable(true);
                        reservedMobileEdit.setText("");
                        reservedMobileEdit.setTextColor(ContextCompat.getColor(
                                FamilyInfoActivity.this.mBaseContext, com.dallavan.hospital.jinshan.R.color.text_black));
                        verifyCodeEdit.setFocusable(true);
                        verifyCodeEdit.setClickable(true);
                        verifyCodeEdit.setText("");
                        verifyCodeEdit.setTextColor(ContextCompat.getColor(
                                FamilyInfoActivity.this.mBaseContext, com.dallavan.hospital.jinshan.R.color.text_black));
                        reservedDividerTop.setVisibility(View.VISIBLE);
                        verifyDividerBottom.setVisibility(View.VISIBLE);
                        bindHintText.setText("APP绑定手机号码");
                    } else if (flag == 0) {
                        hideVerifyFields();
                    }
                } else {
                    ToastUtil.showShortToast(resultModel.message);
                }
            } else {
                ToastUtil.showShortToast(getResources().getString(com.app.tanklib.R.string.error_message));
            }
        }
    }

    // ===== 发送验证码 =====
    private class SendCodeTask extends AsyncTask<Object, Object, ResultModel> {

        @Override
        protected ResultModel doInBackground(Object... params) {
            // idCard and mobile are read on the UI thread in onPreExecute, so this background step
            // only uses those captured values.
            return ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/card/cradphonecode",
                    new BsoftNameValuePair("idcard", idCard),
                    new BsoftNameValuePair("mobile", mobile));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mobile = reservedMobileEdit.getText().toString().trim();
            idCard = idNumberEdit.getText().toString().trim();
            // The button is disabled while the request runs; both failure branches below re-enable
            // it and restore its text, while success hands it to the countdown.
            sendCodeButton.setClickable(false);
            sendCodeButton.setText("获取中...");
        }

        @Override
        protected void onPostExecute(ResultModel resultModel) {
            super.onPostExecute(resultModel);
            if (null != resultModel) {
                if (resultModel.statue == Statue.SUCCESS) {
                    // The countdown holds sendCodeButton and starts only after the server accepts
                    // the request.
                    countDownTimer.startCountdown();
                    showShortToast("已成功发送短信");
                } else {
                    resultModel.showToast(mApplication);
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setText("获取验证码");
                }
            } else {
                // A null result leads to a prompt to check the entered phone number and re-enables
                // the button for another try.
                showShortToast("请检查您输入的手机号");
                sendCodeButton.setClickable(true);
                sendCodeButton.setText("获取验证码");
            }
        }
    }
}
