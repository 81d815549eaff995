/*
 * Lets the user pay an in-hospital prepayment for the chosen patient, using the pay flow inherited
 * from BasePayActivity. On creation it lays out the views, requests pay types, registers a
 * hospital-change receiver and starts two background queries. The limit query stores the daily
 * limit and the amount already paid, and enables only the amount buttons that still fit. The
 * record query keeps the first record, sets inHospitalFlag and shows fee and balance. The confirm
 * click checks pay type, in-hospital flag and limit before starting GetPayOrderTask, and a
 * hospital broadcast cancels and reruns both queries.
 */
package com.dallavan.hospital.jinshan.activity.app.prepay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BasePayActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.pay.PayBodyVo;
import com.dallavan.hospital.jinshan.model.pay.PayInHospRecordVo;
import com.dallavan.hospital.jinshan.model.pay.PayLimitVo;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.actionbar.BaseActionBar;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 住院预缴金支付
 */
public class PrepayActivity extends BasePayActivity {

    private BaseActionBar actionBar;
    private LinearLayout patientLayout;
    private TextView nameView,//住院病人名字
            totalFeeView,//总费用
            balanceView,//余额
            limitView,//限制缴费
            recordButton,//充值记录
            amount1000View,//1000元
            amount500View,//500元
            amount2000View;//2000元

    /**
     * Filled from limitM by PayLimitQueryTask and 0 until that succeeds, so before then the
     * confirm check rejects every amount (500 + 0 > 0).
     */
    private int dailyLimit;//日限额
    private double alreadyPaid;//已经缴多少钱
    /**
     * Set only by InHospRecordQueryTask; "1" is the only value that lets the confirm handler go on
     * to payment.
     */
    private String inHospitalFlag;//是否在院（0-未在院，1-在院）
    /**
     * Lets onDestroy unregister the receiver only if onCreate actually registered it.
     */
    private boolean receiverRegistered = false;
    /**
     * First record returned by the latest record query; getPayItemDescription reads its record
     * number.
     */
    private PayInHospRecordVo inHospRecord;
    /**
     * Both task fields keep the latest task so it can be cancelled on a hospital change and in
     * onDestroy.
     */
    private PayLimitQueryTask payLimitTask;
    private InHospRecordQueryTask inHospRecordTask;

    @Override
    protected Activity getPayActivity() {
        return this;
    }

    @Override
    protected void onPaySuccess() {
        // A successful payment goes straight to the payment record screen.
        openPayRecord();
    }

    @Override
    protected void onPayFail(String message) {

    }

    /**
     * Builds the JSON payment description from the current hospital, user and patient, plus
     * bustype 3 (the same value passed to getPayType). It reads inHospRecord, so it relies on the
     * record query having returned at least one record.
     */
    @Override
    protected String getPayItemDescription() {
        PayBodyVo body = new PayBodyVo();
        body.hospitalCode = mHospVo.id + "";//医院ID
        body.uid = mApplication.getLoginUser().id;//用户ID
        body.fid = mPatientVo.id;//就诊人ID
        body.bustype = 3;
        body.inHospitalRecordNumber = inHospRecord.inHospitalRecordNumber;
        return body.toJson().toString();
    }

    @Override
    protected String getPayItemName() {
        return "住院预缴金";
    }

    /**
     * Limit and record are both queried by the patient's ID card, so choosing another patient
     * reruns both queries.
     */
    @Override
    protected void onPatientChosen() {
        nameView.setText(mPatientVo.name);
        queryPayLimit();
        queryInHospRecord();
    }

    @Override
    protected boolean isBundedCard() {
        return false;
    }

    @Override
    protected void confirmWithNoPay() {
        showShortToast("未选择支付方式");
    }

    @Override
    protected void findView() {
        actionBar = (TitleActionBar) findViewById(R.id.actionbar);
        patientLayout = (LinearLayout) findViewById(R.id.add_hospitalized_patient_layout);
        nameView = (TextView) findViewById(R.id.patient_name_tv);
        totalFeeView = (TextView) findViewById(R.id.total_fee_txt);
        limitView = (TextView) findViewById(R.id.limit_txt);
        balanceView = (TextView) findViewById(R.id.balance_txt);
        recordButton = (TextView) findViewById(R.id.add_hospitalized_patient_record);

        amount500View = (TextView) findViewById(R.id.txt_500);
        amount1000View = (TextView) findViewById(R.id.txt_1000);
        amount2000View = (TextView) findViewById(R.id.txt_2000);
        findPayView();
        // Preselects the 500 option, so the confirm handler reads an amount even if the user taps
        // no amount button.
        selectAmount(0);
        actionBar.setTitle("住院预缴金支付");
        // The patient is taken from the application's current family member; both queries started
        // in onCreate read its ID card.
        mPatientVo = mApplication.getFamily();
        nameView.setText(mPatientVo.name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hospital is read before setContentView and findView. findView sets mPatientVo, which
        // the queries at the end of this method read, so they must run after it.
        checkInfo();
        mHospVo = mApplication.getHospital();
        setContentView(R.layout.activity_add_payment_hospitalized);
        findView();
        setClick();
        // Pay types are requested only when a hospital is known; otherwise the receiver requests
        // them once a hospital arrives.
        if (mHospVo != null) {
            getPayType("", "", 3);
        }
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dallavan.hospital.pub.patient");
            filter.addAction("com.dallavan.hospital.pub.hosp");
            registerReceiver(hospReceiver, filter);
            receiverRegistered = true;
        }
        queryPayLimit();
        queryInHospRecord();
    }

    @Override
    protected void setClick() {
        actionBar.setBackAction(v -> back());
        patientLayout.setOnClickListener(v -> choosePatient());
        recordButton.setOnClickListener(v -> {
            if (mHospVo == null) {
                showShortToast("mHospVo is null");
            } else {
                openPayRecord();
            }
        });
        amount500View.setOnClickListener(v -> selectAmount(0));
        amount1000View.setOnClickListener(v -> selectAmount(1));
        amount2000View.setOnClickListener(v -> selectAmount(2));
        setPayClick();
        // The checks run in order: a pay type must be chosen, the patient must be in hospital, and
        // the amount must fit the daily limit.
        mConfirmTv.setOnClickListener(v -> {
            if (mPayType == 0) {//未选择支付方式
                showShortToast(getResources().getString(R.string.no_pay_type_selected));
                return;
            }
            if (inHospitalFlag.equals("1")) {
                mPayAmount = mTotalFeeTv.getText().toString();
                // Example: limit 5000 and 4200 already paid; 1000 gives 5200 > 5000 and is
                // refused, while 500 gives 4700 and goes ahead.
                if (Double.parseDouble(mPayAmount) + alreadyPaid > dailyLimit) {
                    ToastUtil.showShortToast("超过当日缴费限额");
                } else {
                    // Types 1 and 2 both start the same order task; type 3 only shows a notice,
                    // and any other value goes to confirmWithNoPay.
                    switch (mPayType) {
                        case 1:
                            mGetPayOrderTask = new GetPayOrderTask();
                            mGetPayOrderTask.execute();
                            break;
                        case 2:
                            mGetPayOrderTask = new GetPayOrderTask();
                            mGetPayOrderTask.execute();
                            break;
                        case 3:
                            showShortToast("该付款方式尚未开通");
                            break;
                        default:
                            //其他支付方式
                            confirmWithNoPay();
                            break;
                    }
                }
            } else {
                ToastUtil.showLongToast("未住院,无法办理预缴金");
            }
        });
    }

    /**
     * Hands the current hospital and patient to the record screen as the extras "hosp" and
     * "family".
     */
    private void openPayRecord() {
        Intent intent = new Intent(mBaseContext, PayRecordActivity.class);
        intent.putExtra("hosp", mHospVo);
        intent.putExtra("family", mPatientVo);
        startActivity(intent);
    }

    /**
     * Resets all three buttons to the normal style, then highlights the chosen one and writes its
     * amount into mTotalFeeTv, which the confirm handler parses. An index outside 0–2 leaves every
     * button unhighlighted and the amount unchanged.
     */
    private void selectAmount(int index) {
        amount500View.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_title));
        amount1000View.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_title));
        amount2000View.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_title));
        amount500View.setBackgroundResource(R.drawable.btn_login_step_border_normal);
        amount1000View.setBackgroundResource(R.drawable.btn_login_step_border_normal);
        amount2000View.setBackgroundResource(R.drawable.btn_login_step_border_normal);
        switch (index) {
            case 0:
                mTotalFeeTv.setText("500");
                amount500View.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                amount500View.setBackgroundResource(R.drawable.btn_login_step_border_sel);
                break;
            case 1:
                mTotalFeeTv.setText("1000");
                amount1000View.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                amount1000View.setBackgroundResource(R.drawable.btn_login_step_border_sel);
                break;
            case 2:
                mTotalFeeTv.setText("2000");
                amount2000View.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                amount2000View.setBackgroundResource(R.drawable.btn_login_step_border_sel);
                break;
        }
    }

    /**
     * Both query helpers create a new task each time, since an AsyncTask can run only once, and
     * replace the stored one.
     */
    private void queryPayLimit() {
        payLimitTask = new PayLimitQueryTask();
        payLimitTask.execute();
    }

    private void queryInHospRecord() {
        inHospRecordTask = new InHospRecordQueryTask();
        inHospRecordTask.execute();
    }

    private class PayLimitQueryTask extends AsyncTask<Void, Void, ResultModel<PayLimitVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<PayLimitVo> doInBackground(Void... params) {
            // With no hospital selected the hospital code is sent as an empty string.
            return ApiClient.getInstance().postForObject(PayLimitVo.class, "auth/hos/queryPaymentAndLimit",
                    new BsoftNameValuePair("hospitalCode", mHospVo != null ? mHospVo.code : ""),
                    new BsoftNameValuePair("idCard", mPatientVo.idcard)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<PayLimitVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.data != null) {
                        dailyLimit = result.data.limitM;
                        alreadyPaid = result.data.alreadyM;
                        limitView.setText("(当日限缴" + dailyLimit + "元)");
                        // Taken together, these three blocks leave each button clickable exactly
                        // when alreadyPaid plus its amount is within the limit. Example: limit
                        // 5000, paid 4200: the first block enables only 500, the second keeps 500
                        // (4700 ≤ 5000) and disables 1000, and the third disables 2000 (6200 >
                        // 5000). The selected amount is not changed here; the confirm handler
                        // checks the sum again.
                        if (alreadyPaid + 500 <= dailyLimit) {
                            amount500View.setClickable(true);
                            amount1000View.setClickable(false);
                            amount2000View.setClickable(false);
                        } else {
                            amount500View.setClickable(false);
                        }
                        if (alreadyPaid + 1000 <= dailyLimit) {
                            amount500View.setClickable(true);
                            amount1000View.setClickable(true);
                        } else {
                            amount500View.setClickable(alreadyPaid + 500 <= dailyLimit);
                            amount1000View.setClickable(false);
                        }
                        if (alreadyPaid + 2000 <= dailyLimit) {
                            amount2000View.setClickable(true);
                        } else {
                            amount2000View.setClickable(false);
                        }
                    } else {
                        // A success status with no data and a failed status both show the server's
                        // message and leave the old limit values in place.
                        showLongToast(result.message);
                    }
                } else {
                    showLongToast(result.message);
                }
            } else {
                showLongToast(getResources().getString(com.app.tanklib.R.string.error_message));
            }
        }
    }

    /**
     * Shows the progress dialog for as long as the record query runs.
     */
    private class InHospRecordQueryTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PayInHospRecordVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected ResultModel<ArrayList<PayInHospRecordVo>> doInBackground(Void... params) {
            // The patient code is sent empty; the patient is identified by ID card type and
            // number.
            return ApiClient.getInstance().postForList(PayInHospRecordVo.class, "auth/hospitalization/listHospitalizationRecord",
                    new BsoftNameValuePair("hospitalCode", mHospVo != null ? mHospVo.code : ""),
                    new BsoftNameValuePair("patientCode", ""),
                    new BsoftNameValuePair("patientIdentityCardType", mPatientVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mPatientVo.idcard)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PayInHospRecordVo>> result) {
            super.onPostExecute(result);
            dismissProcessDialog();
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        // Only the first record in the list is used.
                        inHospRecord = result.list.get(0);
                        // Status 1 counts as in hospital; the early return skips the reset at the
                        // end of the method.
                        if (inHospRecord.status == 1) {
                            inHospitalFlag = "1";
                            totalFeeView.setText(String.format("%.2f", inHospRecord.totalFee));
                            balanceView.setText(String.format("%.2f", inHospRecord.balance));
                            return;
                        } else {
                            inHospitalFlag = "0";
                            totalFeeView.setText("0.00");
                            balanceView.setText("0.00");
                            showLongToast("您未住院,暂不能充值!");
                        }
                    } else {
                        showLongToast("该功能仅限在院患者使用");
                    }
                } else {
                    showLongToast("该功能仅限在院患者使用");
                }
            } else {
                showLongToast("该功能仅限在院患者使用");
            }
            // Reached on every path except the in-hospital one, so every failure or non-admitted
            // result leaves the flag "0" and shows zero fee and balance.
            inHospitalFlag = "0";
            totalFeeView.setText("0.00");
            balanceView.setText("0.00");
        }
    }

    /**
     * The patient action is registered too, but onReceive acts only on the hospital action.
     */
    private BroadcastReceiver hospReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.pub.hosp".equals(intent.getAction())) {
                // The new hospital replaces mHospVo, and both the title and the pay types are
                // refreshed from it.
                mHospVo = ((HospVo) intent.getSerializableExtra("hosp"));
                actionBar.setTitle(mHospVo.title);
                getPayType("", "", 3);
                // The in-flight queries are cancelled before new ones start for the new hospital.
                AsyncTaskUtil.cancelTask(payLimitTask);
                AsyncTaskUtil.cancelTask(inHospRecordTask);
                queryPayLimit();
                queryInHospRecord();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Both queries are cancelled when the screen is destroyed.
        super.onDestroy();
        AsyncTaskUtil.cancelTask(inHospRecordTask);
        AsyncTaskUtil.cancelTask(payLimitTask);
        // Nulling the receiver after unregistering means a second pass through here won't
        // unregister again.
        if (receiverRegistered && hospReceiver != null) {
            unregisterReceiver(hospReceiver);
            hospReceiver = null;
        }
    }

}
