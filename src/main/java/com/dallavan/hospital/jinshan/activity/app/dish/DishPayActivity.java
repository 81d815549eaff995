/*
 * Pays for a submitted meal order through the payment flow shared from BasePayActivity. findView
 * takes the DishSubmitVo, the patient and the date from the Intent and shows the order amount.
 * onCreate then loads the payment types with business type 6 when a hospital is set. For payment
 * types 1 and 2, the confirm button copies the shown total into mPayAmount and starts
 * GetPayOrderTask, while getPayItemDescription supplies the order details as JSON. A successful
 * payment opens the order records page.
 */
package com.dallavan.hospital.jinshan.activity.app.dish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.TPreferences;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BasePayActivity;
import com.dallavan.hospital.jinshan.model.dish.DishSubmitVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.my.examination.ExaminationConfirmVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * Function :营养订餐 支付类
 */
public class DishPayActivity extends BasePayActivity {
    @BindView(R.id.dish_title)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.pay_all_fee_tv)
    protected TextView mTvTotalFee;                               //总金额
    @BindView(R.id.pay_now)
    protected TextView mTvConfirm;                              //确认支付

    protected TextView amountTv;
    private DishSubmitVo submitVo;
    private String date;

    @Override
    protected boolean isBundedCard() {
        return true;
    }

    @Override
    protected void findView() {
        Intent intent = getIntent();
        // The orderamount of the "payValue" extra fills both totals below, and its ordernumber is
        // sent as the identification number.
        submitVo = (DishSubmitVo) intent.getSerializableExtra("payValue");
        mPatientVo = (FamilyVo) intent.getSerializableExtra("patient");
        date = intent.getStringExtra("date");
        mHospVo = mApplication.getHospital();
        // amount_total_tv has no binding annotation, so it is looked up by hand after
        // ButterKnife.bind.
        amountTv = (TextView) findViewById(R.id.amount_total_tv);
        mTitleActionBar.setTitle("确认支付");
        findPayView();
        mTvTotalFee.setText(submitVo.orderamount + "");
        amountTv.setText(submitVo.orderamount + "");
    }

    @Override
    protected String getPayItemDescription() {
        // Uses ExaminationConfirmVo as the payment description, tagged with bustype 6, the same
        // business type that onCreate passes to getPayType.
        ExaminationConfirmVo vo = new ExaminationConfirmVo();
        vo.hospitalCode = mHospVo.code;
        vo.identificationNumbers = submitVo.ordernumber;
        vo.patientName = mPatientVo.name;
        vo.patientSex = mPatientVo.sexcode;
        vo.patientNo = mPatientVo.idcard;
        vo.patientPhone = mPatientVo.mobile;
        vo.patientID = TPreferences.getInstance().getStringData("userID");
        vo.examinDate = date;
        vo.bustype = 6;
        // The amount passes through string form: an orderamount of 25.5 becomes "25.5" and then
        // 25.5.
        vo.payAmount = Double.valueOf(submitVo.orderamount + "");
        return vo.toJson().toString();
    }

    @Override
    protected Activity getPayActivity() {
        return this;
    }

    @Override
    protected void onPayFail(String message) {

    }

    @Override
    protected void onPaySuccess() {
        openRecord();
    }

    @Override
    protected String getPayItemName() {
        return "营养订餐支付";
    }
    /**
     * Passes the patient under "name", the same key the confirm page uses when it opens
     * DishRecordActivity; this page is left open.
     */
    private void openRecord() {
        Intent intent = new Intent(mBaseContext, DishRecordActivity.class);
        intent.putExtra("name", mPatientVo);
        startActivity(intent);
    }

    @Override
    protected void confirmWithNoPay() {
        showShortToast("未选择支付方式");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishpay);
        ButterKnife.bind(this);
        findView();
        setClick();
        if (mHospVo != null) {
            getPayType("", "", 6);
        }
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
        setPayClick();
        mTvConfirm.setOnClickListener(v -> {
            // Types 1 and 2 are handled the same way, with the amount read back from the total set
            // in findView; any other mPayType does nothing on tap.
            switch (mPayType) {
                case 1:
                    mPayAmount = mTvTotalFee.getText().toString();
                    mGetPayOrderTask = new GetPayOrderTask();
                    mGetPayOrderTask.execute();
                    break;
                case 2:
                    mPayAmount = mTvTotalFee.getText().toString();
                    mGetPayOrderTask = new GetPayOrderTask();
                    mGetPayOrderTask.execute();
                    break;
            }
        });
    }
    @Override
    protected void onPatientChosen() {
    }
}
