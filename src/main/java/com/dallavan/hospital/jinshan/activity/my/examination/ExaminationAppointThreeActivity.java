/*
 * Confirmation and payment screen for a chosen examination package. It reads the patient, package
 * and date from extras, shows them with the package price, and asks the base pay screen for the
 * payment types for that package. Confirm shows a notice dialog about morning examinations.
 * Accepting it with pay type 1 or 2 copies the displayed total into mPayAmount and starts
 * GetPayOrderTask; any other type only closes the dialog. The base class pulls getPayItemName and
 * getPayItemDescription to describe the order, and onPaySuccess returns to the booking list.
 */
package com.dallavan.hospital.jinshan.activity.my.examination;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BasePayActivity;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.my.examination.ExaminationConfirmVo;
import com.dallavan.hospital.jinshan.model.my.examination.ExaminationPackageVo;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.MessageDialog;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 描述:体检预约确认
 */
public class ExaminationAppointThreeActivity extends BasePayActivity {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tvIdentify)
    TextView tvIdentify;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.tvPriceTotal)
    TextView tvPriceTotal;
    @BindView(R.id.tvPricePackage)
    TextView tvPricePackage;
    @BindView(R.id.tvPackage)
    TextView tvPackage;
    @BindView(R.id.mTitleActionBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.mTvTotalFee)
    protected TextView mTvTotalFee;
    @BindView(R.id.mTvConfirm)
    protected TextView mTvConfirm;
    //上个页面传过来的值

    //预约体检套餐
    private ExaminationPackageVo packageVo;
    /**
     * Examination date from the "date" extra, sent as examinDate in the order description.
     */
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_appoint_three);
        ButterKnife.bind(this);
        // The extras must hold patientVo, examVo and date, because findView reads mPatientVo and
        // packageVo without null checks.
        mPatientVo = (FamilyVo) getIntent().getSerializableExtra("patientVo");
        packageVo = (ExaminationPackageVo) getIntent().getSerializableExtra("examVo");
        date = getIntent().getStringExtra("date");
        // The hospital comes from the application, not from an extra.
        mHospVo = mApplication.getHospital();
        findView();
        setClick();
        // Payment types are requested only when a hospital is set, using the package number, the
        // price and business type 6.
        if (mHospVo != null) {
            getPayType(packageVo.setNo, packageVo.setPrice, 6);//体检支付
        }
    }

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("确认支付");
        // findPayView sets up the base class's payment views before the fields here are filled.
        findPayView();
        tvName.setText(mPatientVo.name);
        tvIdentify.setText(mPatientVo.idcard);
        tvPhone.setText(mPatientVo.mobile);
        tvPriceTotal.setText("¥ " + packageVo.setPrice);
        tvPricePackage.setText("¥ " + packageVo.setPrice);
        tvPackage.setText(packageVo.setName);
        // This text is read back as mPayAmount, so it holds setPrice unchanged, without the ¥
        // prefix.
        mTvTotalFee.setText(packageVo.setPrice);
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(new TitleActionBar.OnActionClickListener() {
            @Override
            public void performAction(View v) {
                back();
            }
        });
        setPayClick();
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MessageDialog.MessageDialogBuilder dialogBuilder = new MessageDialog.MessageDialogBuilder(mBaseContext);
                dialogBuilder.setMessage("体检项目只能在上午进行，请在体检当日上午来我院体检。");
                dialogBuilder.setIcon(R.drawable.ic_dialog_question);
                dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Pay types 1 and 2 start the same order request; any other value only
                        // closes the dialog.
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
                            default:
                                break;
                        }
                    }
                });
                dialogBuilder.create().show();
            }
        });
    }

    @Override
    protected String getPayItemName() {
        return "体检支付";
    }

    @Override
    protected String getPayItemDescription() {
        // Builds the order payload as JSON from the hospital, patient, package and date. uid and
        // patientID both take the patient id.
        ExaminationConfirmVo vo = new ExaminationConfirmVo();
        vo.hospitalCode = mHospVo.code;//院区
        vo.identificationNumbers = packageVo.setNo;
        vo.patientName = mPatientVo.name;//体检人名字
        vo.patientSex = mPatientVo.sexcode;//性别
        vo.patientNo = mPatientVo.idcard;//体检人身份证号码
        vo.patientPhone = mPatientVo.mobile;//体检人联系方式
        vo.uid = vo.patientID = mPatientVo.id;//体检人 id
        vo.examinDate = date;//体检时间
        // Business type 6 matches the value passed to getPayType in onCreate.
        vo.bustype = 6;//业务类型 6 体检预约
        // setPrice must parse as a decimal number, or Double.valueOf throws NumberFormatException.
        // For example, "120.00" becomes 120.0.
        vo.payAmount = Double.valueOf(packageVo.setPrice);//支付金额
        // The pay mode is sent as the text of mPayType, so 1 becomes "1".
        vo.payMode = mPayType + "";//支付方式
        return vo.toJson().toString();
    }

    @Override
    protected void onPaySuccess() {
        finishWithSuccess();
    }

    @Override
    protected void onPayFail(String message) {

    }

    @Override
    protected void confirmWithNoPay() {
        ToastUtil.showShortToast("未选择支付方式");
    }

    @Override
    protected boolean isBundedCard() {
        return true;
    }

    @Override
    protected Activity getPayActivity() {
        return this;
    }

    @Override
    protected void onPatientChosen() {

    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing ExaminationActivity in the task to the front and
     * closes the activities above it, and finish ends this screen too.
     */
    private void finishWithSuccess() {
        ToastUtil.showShortToast("体检预约成功");
        Intent intent = new Intent(this, ExaminationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
