/*
 * Shows the inpatient settlement screen: it queries the current patient's hospital stay record at
 * the selected hospital, shows the total fee, the amount already paid and the remaining amount
 * due, and lets the user pay that remainder through the payment flow inherited from
 * BasePayActivity. onCreate reads the hospital and patient from the application, binds the views,
 * loads payment types for business type 7 and starts QueryHospRecordTask. A hospital-change
 * broadcast or picking another patient reruns that query. The confirm button reads the due amount
 * back from tvTotalFee, so the text shown there becomes the order amount. getPayItemDescription
 * builds the order body from inHospRecord, which only the query task sets.
 */
package com.dallavan.hospital.jinshan.activity.app.settlement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.prepay.PayRecordActivity;
import com.dallavan.hospital.jinshan.activity.base.BasePayActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.pay.PayBodyVo;
import com.dallavan.hospital.jinshan.model.pay.PayInHospRecordVo;
import com.dallavan.hospital.jinshan.view.SimpleDialog;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

public class SettlementActivity extends BasePayActivity {

    @BindView(R.id.actionbar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.tv_patient_name)
    TextView mPatientTv;
    @BindView(R.id.layout_patient)
    LinearLayout mPatientLayout;
    @BindView(R.id.tv_price_total)
    TextView tvPriceTotal;
    @BindView(R.id.tv_paied)
    TextView tvPaied;
    @BindView(R.id.tv_total_fee_top)
    TextView tvTotalFeeTop;
    @BindView(R.id.tv_total_fee)
    TextView tvTotalFee;
    //已注册监听器
    private boolean receiverRegistered = false;
    //收到切换就诊人,切换医院的监听器
    private BroadcastReceiver hospReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dallavan.hospital.pub.hosp".equals(action)) {
                // 收到切换医院的广播
                mHospVo = (HospVo) intent.getSerializableExtra("hosp");
                // The extra must hold a non-null HospVo, because its title is read straight away.
                mTitleActionBar.setTitle(mHospVo.title);
                // Reloads the payment channels for the new hospital with business type 7, the same
                // call onCreate makes.
                getPayType("", "", 7);
                // 医院已切换,重新加载住院信息
                AsyncTaskUtil.cancelTask(queryTask);
                // loadHospRecord overwrites queryTask, so the running task is cancelled first
                // while a reference to it still exists.
                loadHospRecord();
            }
        }
    };
    /**
     * Holds only the latest query; loadHospRecord replaces it and onDestroy cancels whichever one
     * is current.
     */
    private QueryHospRecordTask queryTask;
    /**
     * Set from the first list entry of a successful query and null until then;
     * getPayItemDescription reads its admission record number.
     */
    private PayInHospRecordVo inHospRecord;//当前病患的住院信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkInfo();
        // mHospVo may be null here; the payment-type load is then skipped, while the record query
        // sends an empty hospital code.
        mHospVo = mApplication.getHospital();//获取一次选定医院
        setContentView(R.layout.activity_settlement);
        // Binding must come before findView and setClick, which both use the bound views.
        ButterKnife.bind(this);
        findView();
        setClick();
        if (mHospVo != null) {
            getPayType("", "", 7);
        }
        // The flag records the registration so that onDestroy unregisters only a receiver that was
        // actually registered.
        if (!receiverRegistered) {
            //注册就诊人和医院改变的广播监听
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dallavan.hospital.pub.patient");
            intentFilter.addAction("com.dallavan.hospital.pub.hosp");
            registerReceiver(hospReceiver, intentFilter);
            receiverRegistered = true;
        }
        //加载住院信息
        loadHospRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(queryTask);
        // hospReceiver is set to null after unregistering, so this guard also prevents a second
        // unregister.
        if (receiverRegistered && hospReceiver != null) {
            unregisterReceiver(hospReceiver);
            hospReceiver = null;
        }
    }

    @Override
    protected void onPatientChosen() {
        // Shows the newly chosen patient's name and reloads the record, because the amount due
        // belongs to that patient.
        mPatientTv.setText(mPatientVo.name);
        //加载住院信息
        loadHospRecord();
    }

    @Override
    protected void onPaySuccess() {
        // After a successful payment, the record is refreshed and the payment history is opened.
        openPayRecord();
    }

    @Override
    protected void onPayFail(String state) {

    }

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("住院结算");
        findPayView();
        // The application must return a non-null patient, because its name is read on the next
        // line.
        mPatientVo = mApplication.getFamily();//获取当前病患信息
        mPatientTv.setText(mPatientVo.name);
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
        mPatientLayout.setOnClickListener(view -> choosePatient());
        //选中支付方式
        setPayClick();
        // Opens the pre-discharge queue screen, which fetches and shows the user's queue number.
        mTitleActionBar.setTextAction("预出院队列", v -> {
            Intent intent = new Intent(this, SettlementQueueActivity.class);
            startActivity(intent);
        });
        mConfirmTv.setOnClickListener(v -> {
            // A pay type of 0 means no payment channel is available, so only the none_pay_channel
            // message is shown.
            if (mPayType == 0) {
                showShortToast(getResources().getString(R.string.none_pay_channel));
            } else {
                // hasPayableAmount parses tvTotalFee, so a due amount of "0.00" leads to the
                // dialog below instead of an order.
                if (hasPayableAmount()) {
                    //有费用可以缴纳,进行正常交易
                    switch (mPayType) {
                        // Channels 1 and 2 both copy the displayed due amount into mPayAmount and
                        // start the inherited order task; channel 3 is reported as not yet open,
                        // and any other value goes to confirmWithNoPay.
                        case 1:
                            mPayAmount = tvTotalFee.getText().toString();//传递订单金额
                            mGetPayOrderTask = new BasePayActivity.GetPayOrderTask();
                            mGetPayOrderTask.execute();
                            break;
                        case 2:
                            mPayAmount = tvTotalFee.getText().toString();//传递订单金额
                            mGetPayOrderTask = new BasePayActivity.GetPayOrderTask();
                            mGetPayOrderTask.execute();
                            break;
                        case 3:
                            showShortToast("该付款方式尚未开通");
                            break;
                        default:
                            confirmWithNoPay();
                            break;
                    }
                } else {
                    //无费用可以缴纳,不能结算
                    SimpleDialog.SimpleDialogBuilder builder = new SimpleDialog.SimpleDialogBuilder(mBaseContext);
                    // With nothing owed, a dialog explains that settlement is not possible and
                    // that refunds are handled at the counter.
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setCancelable(true);
                    builder.setTitle("涉及到退钱请到窗口处理");
                    builder.setMessage("不能结算!");
                    builder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
                    builder.create().show();
                }
            }
        });
    }

    /**
     * @注释 重新加载住院信息并跳转到缴费记录
     */
    private void openPayRecord() {
        // The record is reloaded before the history screen opens, so the figures here are
        // refreshed after the payment.
        loadHospRecord();
        Intent intent = new Intent(mBaseContext, PayRecordActivity.class);
        // PayRecordActivity receives the current hospital and patient as the "hosp" and "family"
        // extras.
        intent.putExtra("hosp", mHospVo);
        intent.putExtra("family", mPatientVo);
        startActivity(intent);
    }

    @Override
    protected void confirmWithNoPay() {
        // Reached from the switch default, when the pay type is none of 1, 2 or 3.
        showShortToast("未选择支付方式");
    }

    @Override
    protected String getPayItemName() {
        return "住院结算";
    }

    @Override
    protected String getPayItemDescription() {
        String description = "";
        // The order description is this object's JSON: the hospital id as hospitalCode, the login
        // user, the patient id, business type 7, the admission number and the ID card.
        // inHospRecord must already be loaded, because its record number is read here.
        PayBodyVo payBodyVo = new PayBodyVo();
        payBodyVo.hospitalCode = "" + mHospVo.id;
        payBodyVo.uid = mApplication.getLoginUser().id;
        payBodyVo.fid = payBodyVo.fid = mPatientVo.id;
        payBodyVo.bustype = 7;
        payBodyVo.inHospitalRecordNumber = inHospRecord.inHospitalRecordNumber;
        payBodyVo.idCard = mPatientVo.idcard;
        description = payBodyVo.toJson().toString();
        return description;
    }

    @Override
    protected boolean isBundedCard() {
        return false;
    }

    @Override
    protected Activity getPayActivity() {
        return this;
    }

    /**
     * @注释 加载住院信息
     */
    private void loadHospRecord() {
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        queryTask = new QueryHospRecordTask();
        queryTask.execute();
    }

    /**
     * 判断是否有需要支付的费用
     */
    public boolean hasPayableAmount() {
        // This also stores the displayed text in mPayAmount. For example, "799.50" parses to
        // 799.5, and 79950 > 0 gives true; "0.00" gives false.
        Float payAmount = 0f;
        mPayAmount = tvTotalFee.getText().toString();
        payAmount = Float.valueOf(Float.parseFloat(mPayAmount));
        return payAmount * 100 > 0;
    }

    /**
     * @注释 查询当前病患的住院信息
     */
    private class QueryHospRecordTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PayInHospRecordVo>>> {
        @Override
        protected ResultModel<ArrayList<PayInHospRecordVo>> doInBackground(Void... params) {
            // Posts the hospital code (empty when no hospital is chosen), a blank patient code,
            // and the patient's ID card type and number.
            return ApiClient.getInstance().postForList(PayInHospRecordVo.class, "auth/hospitalization/listHospitalizationRecord",
                    new BsoftNameValuePair("hospitalCode", mHospVo != null ? mHospVo.code : ""),
                    new BsoftNameValuePair("patientCode", ""),
                    new BsoftNameValuePair("patientIdentityCardType", mPatientVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mPatientVo.idcard)
            );
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opened here is closed at the start of onPostExecute, whatever
            // the result.
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PayInHospRecordVo>> model) {
            super.onPostExecute(model);
            dismissProcessDialog();
            if (model != null) {
                if (model.statue == Statue.SUCCESS) {
                    if (model.list != null && model.list.size() > 0) {
                        // Only the first record in the list is used.
                        inHospRecord = model.list.get(0);
                        // Status 1 is the only status treated as currently admitted; any other
                        // status gets the not-admitted toast and the zeroed figures.
                        if (inHospRecord.status == 1) {

                            tvPriceTotal.setText(String.format("%.2f", inHospRecord.totalFee));
                            tvPaied.setText(String.format("%.2f", inHospRecord.balance));
                            // The amount due is totalFee minus balance, shown only above 0.01. For
                            // example, 5000.00 - 4200.50 gives 799.50; 3000 - 3500 gives -500,
                            // which is shown as 0.00, so a credit never appears as an amount due.
                            if (inHospRecord.totalFee - inHospRecord.balance > 0.01) {
                                tvTotalFee.setText(String.format("%.2f", inHospRecord.totalFee - inHospRecord.balance));
                                tvTotalFeeTop.setText(String.format("%.2f", inHospRecord.totalFee - inHospRecord.balance));
                            } else {
                                tvTotalFee.setText("0.00");
                                tvTotalFeeTop.setText("0.00");
                            }
                            // Returning skips the reset below, so that the figures just set stay
                            // on screen.
                            return;
                        } else {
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
            // A null result, failed status, empty list or non-admitted record all reach this
            // point, so figures from an earlier patient or hospital are cleared.
            tvTotalFee.setText("0.00");
            tvTotalFeeTop.setText("0.00");
            tvPriceTotal.setText("0.00");
            tvPaied.setText("0.00");
        }
    }
}
