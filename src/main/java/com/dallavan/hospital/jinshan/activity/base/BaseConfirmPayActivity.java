/*
 * Shared confirm-payment screen. It reads the patient, hospital, business code and
 * business-specific records from the intent, then fetches a payment budget whose settlement
 * instructions and total fee it displays. The budget request depends on the code: 1 for
 * appointment registration, 2 for sign-in and taking a number, 4 for outpatient payment. The
 * loaded BudgetVo then drives isBundedCard, the pay-order description and the confirm button's
 * enabled state. Confirming starts the inherited pay-order task for pay types 1 and 2. On success
 * the screen broadcasts the budget action and finishes, opening DiagnosisActivity first for code
 * 4.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.diagnosis.DiagnosisActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.BudgetVo;
import com.dallavan.hospital.jinshan.model.CommonToPayVo;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointConfirmVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.pay.PayBodyVo;
import com.dallavan.hospital.jinshan.model.sign.SignVo;
import com.dallavan.hospital.jinshan.util.DialogUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 确认支付父类
 */
public abstract class BaseConfirmPayActivity extends BasePayActivity {

    private TitleActionBar mTitleActionBar;
    private TextView mInstructionTv;
    /**
     * Only 1, 2 and 4 select a budget request, item name and pay body; any other value fetches
     * nothing and yields empty name and description strings.
     */
    private int mPayBusiness;
    /**
     * Read only when the business code is 4.
     */
    private ArrayList<CommonToPayVo> mToPayVos;
    /**
     * Null until a budget request returns success with data; getPayItemDescription reads its
     * invoiceNumber, so paying relies on it having loaded.
     */
    private BudgetVo mBudgetVo;
    private SignVo mSignVo;
    private AppointConfirmVo mAppointConfirmVo;
    /**
     * Pipe-joined string built in onCreate only for code 4, and null for the other codes. Both the
     * code 4 budget request and the code 4 pay body send it.
     */
    private StringBuffer mIdentificationNumbers;

    private AppointBudgetTask mAppointDataTask;
    private SignBudgetTask mSignDataTask;
    private DiagnosisBudgetTask mDiagnosisDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_confirmpay);

        mPatientVo = (FamilyVo) getIntent().getSerializableExtra("patient");
        mPayBusiness = getIntent().getIntExtra("business", 0);
        mHospVo = (HospVo) getIntent().getSerializableExtra("hosp");
        mSignVo = (SignVo) getIntent().getSerializableExtra("sign");
        mAppointConfirmVo = (AppointConfirmVo) getIntent().getSerializableExtra("appoint");
        // Each item adds its patient code, identification number, prescription and group, each
        // followed by "|". For example, items (P1,N1,M1,G1) and (P2,N2,M2,G2) give
        // "P1|N1|M1|G1|P2|N2|M2|G2|" before trimming.
        if (mPayBusiness == 4) {
            mToPayVos = (ArrayList<CommonToPayVo>) getIntent().getSerializableExtra("toPays");
            mIdentificationNumbers = new StringBuffer();
            if (mToPayVos != null && mToPayVos.size() > 0) {
                for (CommonToPayVo commonToPayVo : mToPayVos) {
                    mIdentificationNumbers.append(commonToPayVo.patientCode).append("|")
                            .append(commonToPayVo.identificationNumber).append("|").append(commonToPayVo.medicalPrescription).append("|")
                            .append(commonToPayVo.groupNumber).append("|");
                }
                // Drops the final "|"; this is skipped for a null or empty list, which leaves an
                // empty string.
                mIdentificationNumbers.deleteCharAt(mIdentificationNumbers.length() - 1);
            }
        }

        // Views must be found and listeners set before getData, because each budget task's
        // onPreExecute touches mConfirmTv and mTitleActionBar.
        findView();
        setClick();

        getData();
        getPayType("", "", mPayBusiness);
    }

    @Override
    protected void findView() {
        mTitleActionBar = (TitleActionBar) findViewById(R.id.act_confirm_titleactionbar);
        mInstructionTv = (TextView) findViewById(R.id.act_confirm_tv_instruction);
        findPayView();
        mTitleActionBar.setTitle("确认支付");
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
        setPayClick();

        setmConfirmClick();
    }

    private void setmConfirmClick() {
        mConfirmTv.setOnClickListener(v -> {
            // Payment is refused with a message only when a budget has loaded without an invoice
            // number; see isBundedCard.
            if (!isBundedCard()) {
                DialogUtil.showMessageDialog(mBaseContext, "暂不支持在线支付,请至医院窗口支付挂号费用");
                return;
            }
            if (mHospVo == null) {
                showShortToast("mHospVo is null");
                return;
            }
            // A pay type of 0 means the user has not picked a payment method yet.
            if (mPayType == 0) {
                showShortToast(getResources().getString(R.string.unchoice_paytype));
                return;
            }

            // The amount is the displayed total text, which showData filled with the formatted
            // budget amount.
            mPayAmount = mTotalFeeTv.getText().toString();
            // Pay types 1 and 2 start the pay-order task, 3 only shows a not-yet-available toast,
            // and any other value falls through to confirmWithNoPay.
            switch (mPayType) {
                case 1:
                case 2:
                    mGetPayOrderTask = new GetPayOrderTask();
                    mGetPayOrderTask.execute();
                    break;
                case 3:
                    showShortToast("该付款方式尚未开通");
                    break;
                default:
                    confirmWithNoPay();
                    break;
            }
        });
    }

    @Override
    protected void confirmWithNoPay() {
        // In this screen, confirming without a payment method only shows a toast.
        showShortToast("未选择支付方式");
    }

    protected abstract Class getActvityClass();

    protected abstract int getOutpatientType();

    private void getData() {
        switch (mPayBusiness) {
            case 1:
                //预约挂号
                mAppointDataTask = new AppointBudgetTask();
                mAppointDataTask.execute();
                break;
            case 2:
                //取号
                mSignDataTask = new SignBudgetTask();
                mSignDataTask.execute();
                break;
            case 4:
                //门诊缴费
                mDiagnosisDataTask = new DiagnosisBudgetTask();
                mDiagnosisDataTask.execute();
                break;
        }
    }

    @Override
    protected boolean isBundedCard() {

        // Returns true while no budget has loaded, and when the loaded budget has an invoice
        // number. It returns false only for a loaded budget with a null invoice number.
        if (mBudgetVo == null || mBudgetVo.invoiceNumber != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String getPayItemName() {
        // Any business code other than 1, 2 or 4 gives an empty title.
        String title = "";
        switch (mPayBusiness) {
            case 1:
                title = "挂号支付";
                break;
            case 2:
                title = "签到取号支付";
                break;
            case 4:
                title = "移动支付";
                break;
        }
        return title;
    }

    @Override
    protected String getPayItemDescription() {
        // Each case sends the hospital id (not its code), the user id, the budget's invoice number
        // and a bustype equal to the business code. Codes 1 and 2 add the order number from the
        // appointment or sign record; code 4 adds the pipe-joined string.
        PayBodyVo payBodyVo = new PayBodyVo();
        switch (mPayBusiness) {
            case 1:
                payBodyVo.hospitalCode = mHospVo.id + "";
                payBodyVo.uid = mApplication.getLoginUser().id;
                payBodyVo.invoiceNumber = mBudgetVo.invoiceNumber;
                payBodyVo.bustype = 1;
                payBodyVo.hisOrderNumber = mAppointConfirmVo.hisOrderNumber;
                return payBodyVo.toJson().toString();
            case 2:
                payBodyVo.hospitalCode = mHospVo.id + "";
                payBodyVo.uid = mApplication.getLoginUser().id;
                payBodyVo.invoiceNumber = mBudgetVo.invoiceNumber;
                payBodyVo.bustype = 2;
                payBodyVo.hisOrderNumber = mSignVo.hisOrderNumber;
                return payBodyVo.toJson().toString();
            case 4:
                payBodyVo.hospitalCode = mHospVo.id + "";
                payBodyVo.uid = mApplication.getLoginUser().id;
                payBodyVo.invoiceNumber = mBudgetVo.invoiceNumber;
                payBodyVo.bustype = 4;
                payBodyVo.identificationNumbers = mIdentificationNumbers.toString();
                return payBodyVo.toJson().toString();
        }
        return "";
    }

    @Override
    protected void onPaySuccess() {
        // All three codes send the same budget broadcast, and code 4 also opens DiagnosisActivity.
        // The screen finishes for any code, including unrecognised ones.
        switch (mPayBusiness) {
            case 1:
                sendBroadcast(new Intent("com.dallavan.hospital.pub.budget"));
                break;
            case 2:
                sendBroadcast(new Intent("com.dallavan.hospital.pub.budget"));
                break;
            case 4:
                sendBroadcast(new Intent("com.dallavan.hospital.pub.budget"));
                startActivity(new Intent(mBaseContext, DiagnosisActivity.class));
                break;
        }
        finish();
    }

    @Override
    protected void onPayFail(String failMessage) {

    }

    private void showData() {
        if (mBudgetVo != null) {
            // Each "|" in the settlement instructions becomes a line break, so every segment shows
            // on its own line.
            mInstructionTv.setText(StringUtil.replaceAll(mBudgetVo.settlementInstructions, "|", "\r\n"));
            mTotalFeeTv.setText(StringUtil.formatFee(mBudgetVo.amount));
        }
    }

    /**
     * Appointment budget: posts the patient id, hospital code and appointment order number to the
     * take-number budget endpoint.
     */
    private class AppointBudgetTask extends AsyncTask<Void, Void, ResultModel<BudgetVo>> {

        @Override
        protected ResultModel<BudgetVo> doInBackground(Void... params) {

            return ApiClient.getInstance().postForObject(BudgetVo.class, "auth/takenumber/paymentBudget",
                    new BsoftNameValuePair("fid", mPatientVo.id),
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),
                    new BsoftNameValuePair("hisOrderNumber", mAppointConfirmVo.hisOrderNumber));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The confirm button stays unclickable and the title bar shows progress while the
            // request is in flight.
            mConfirmTv.setClickable(false);
            mTitleActionBar.showProgress();
        }

        @Override
        protected void onPostExecute(ResultModel<BudgetVo> result) {
            super.onPostExecute(result);

            // Confirm is re-enabled only when the request succeeds with data; a null result, a
            // failure status or empty data shows a toast and leaves it disabled.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.data != null) {
                        mBudgetVo = result.data;
                        showData();
                        mConfirmTv.setClickable(true);
                    } else {
                        result.showToast(mApplication);
                        mConfirmTv.setClickable(false);
                    }
                } else {
                    result.showToast(mApplication);
                    mConfirmTv.setClickable(false);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
                mConfirmTv.setClickable(false);
            }

            mTitleActionBar.showText();
        }
    }

    private class SignBudgetTask extends AsyncTask<Void, Void, ResultModel<BudgetVo>> {

        @Override
        protected ResultModel<BudgetVo> doInBackground(Void... params) {
            // For outpatient type 2 the request adds an "outpatientTpye" parameter of 2; otherwise
            // it sends the same three parameters as the appointment request.
            if (getOutpatientType() == 2) {
                return ApiClient.getInstance().postForObject(BudgetVo.class, "auth/takenumber" +
                                "/paymentBudget",
                        new BsoftNameValuePair("hospitalCode", mHospVo.code),
                        new BsoftNameValuePair("hisOrderNumber", mSignVo.hisOrderNumber),
                        new BsoftNameValuePair("fid", mPatientVo.id),
                        new BsoftNameValuePair("outpatientTpye", String.valueOf(2)));
            } else {
                return ApiClient.getInstance().postForObject(BudgetVo.class, "auth/takenumber" +
                                "/paymentBudget",
                        new BsoftNameValuePair("hospitalCode", mHospVo.code),
                        new BsoftNameValuePair("fid", mPatientVo.id),
                        new BsoftNameValuePair("hisOrderNumber", mSignVo.hisOrderNumber));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mConfirmTv.setClickable(false);
            mTitleActionBar.showProgress();
        }

        @Override
        protected void onPostExecute(ResultModel<BudgetVo> result) {
            super.onPostExecute(result);

            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.data != null) {
                        mBudgetVo = result.data;
                        showData();
                        mConfirmTv.setClickable(true);
                    } else {
                        result.showToast(mApplication);
                        mConfirmTv.setClickable(false);
                    }
                } else {
                    result.showToast(mApplication);
                    mConfirmTv.setClickable(false);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
                mConfirmTv.setClickable(false);
            }

            mTitleActionBar.showText();
        }
    }

    private class DiagnosisBudgetTask extends AsyncTask<Void, Void, ResultModel<BudgetVo>> {

        @Override
        protected ResultModel<BudgetVo> doInBackground(Void... params) {

            // Outpatient budget: uses a separate endpoint and sends the pipe-joined identification
            // string built in onCreate.
            return ApiClient.getInstance().postForObject(BudgetVo.class, "auth/diagnosispayment/paymentBudget",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),
                    new BsoftNameValuePair("fid", mPatientVo.id),
                    new BsoftNameValuePair("identificationNumbers", mIdentificationNumbers.toString()));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mConfirmTv.setClickable(false);
            mTitleActionBar.showProgress();
        }

        @Override
        protected void onPostExecute(ResultModel<BudgetVo> result) {
            super.onPostExecute(result);

            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.data != null) {
                        mBudgetVo = result.data;
                        showData();
                    } else {
                        result.showToast(mApplication);
                    }
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }

            // Unlike the other two tasks, this one re-enables confirm whatever the outcome, even
            // when no budget loaded.
            mConfirmTv.setClickable(true);
            mTitleActionBar.showText();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the started budget task means its onPostExecute does not run, so it never
        // touches views of a destroyed screen.
        AsyncTaskUtil.cancelTask(mAppointDataTask);
        AsyncTaskUtil.cancelTask(mSignDataTask);
        AsyncTaskUtil.cancelTask(mDiagnosisDataTask);
    }
}
