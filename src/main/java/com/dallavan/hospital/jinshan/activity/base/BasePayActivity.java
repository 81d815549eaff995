/*
 * Base for patient screens that let the user pick a payment method and start a payment. getPayType
 * asks the server which methods a hospital and business type allow, then showPayType shows only
 * those rows and preselects one; a GetPayOrderTask then fetches an order string for mPayType and
 * hands it to the Alipay or WeChat SDK. The Alipay result comes back through mHandler, and WeChat
 * success comes back as a broadcast registered in onCreate; both end in the subclass's
 * onPaySuccess. Subclasses must call findPayView before setPayClick or showPayType, and must set
 * mHospVo and mPayAmount before either task runs, since the background requests read them.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.AppApplication;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.pay.PayAccountVo;
import com.dallavan.hospital.jinshan.model.pay.PayOrderVo;
import com.dallavan.hospital.jinshan.model.pay.WechatOrderVo;
import com.dallavan.hospital.jinshan.util.alipay.PayResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePayActivity extends BasePatientActivity {
    protected HospVo mHospVo;
    private PayAccountVo mPayAccountVo;
    private PayOrderVo mPayOrderVo;
    /**
     * Selected method code: 1 is the Alipay row, 2 the WeChat row, 3 the bank row; 0 means nothing
     * selected yet.
     */
    protected int mPayType = 0;
    protected TextView mTotalFeeTv, mConfirmTv;
    private View mTopDivider, mAlipayDivider, mWechatDivider, mBankDivider, mBottomDivider;
    private LinearLayout mHeaderLayout, mAlipayLayout, mWechatLayout, mBankLayout;
    private ImageView mAlipayIv, mWechatIv, mBankIv;
    /**
     * Sent to the server verbatim as the "amount" parameter when the order is requested.
     */
    protected String mPayAmount = "";
    protected GetPayOrderTask mGetPayOrderTask;
    protected GetPayTypeTask mGetPayTypeTask;
    /**
     * The message "what" tag that marks an Alipay result posted from the payment thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created on the thread that builds the activity, so handleMessage runs on the UI thread and
     * can show toasts even though the Alipay call finishes on a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // A status of "9000" shows the success toast and calls onPaySuccess. "8000"
                    // only shows a "result being confirmed" toast. Any other status shows a
                    // failure toast; neither of these two calls a subclass callback.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showShortToast("支付成功");
                        onPaySuccess();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showShortToast("支付结果确认中");

                        } else {
                            showShortToast("支付失败");

                        }
                    }
                    break;
                }
            }
        }

        ;
    };


    private IWXAPI wechatApi;

    /**
     * The server's order JSON has a "package" key, which cannot be a Java field name. It is copied
     * to "packagevalue" so fastjson fills WechatOrderVo.packagevalue, e.g. {"package":"X"} becomes
     * {"packagevalue":"X"}. If the string is not valid JSON, the exception is only printed and the
     * original string is parsed unchanged.
     */
    private void startWechatPay(String orderStr) {
        try {
            JSONObject jsonObject=new JSONObject(orderStr);
            if(jsonObject.has("package")) {
                jsonObject.put("packagevalue",jsonObject.get("package"));
                jsonObject.remove("package");
                orderStr=jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WechatOrderVo wechatOrderVo = JSON.parseObject(orderStr, WechatOrderVo.class);
        wechatApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, null);
        com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = wechatOrderVo.partnerid;
        request.prepayId = wechatOrderVo.prepayid;
        request.nonceStr =  wechatOrderVo.noncestr;
        request.timeStamp = wechatOrderVo.timestamp;
        request.packageValue = wechatOrderVo.packagevalue;
        request.sign = wechatOrderVo.sign;

        // The app is registered under the same appId the request carries before the request is
        // sent to WeChat.
        wechatApi.registerApp(request.appId);
        wechatApi.sendReq(request);
    }

    /**
     * PayTask.pay blocks until the user finishes in the Alipay UI, so it runs on a new thread. The
     * whole order string from the server is passed in, and the raw result is posted to mHandler
     * under SDK_PAY_FLAG.
     */
    private void startAlipay(final String outTradeNo) {
        Runnable payRunnable = ()->{
            PayTask alipay = new PayTask(getPayActivity());
            String result = alipay.pay(outTradeNo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        new Thread(payRunnable).start();
    }

    /**
     * Reacts only to the WeChat success action, which is registered in onCreate; a WeChat failure
     * produces no callback here.
     */
    private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.pub.pay.wechat.success".equals(intent.getAction())) {
                onPaySuccess();
            }
        }
    };

    /**
     * Must run after the subclass sets a layout that contains all these ids; every other pay
     * method dereferences these fields.
     */
    protected void findPayView() {
        mTopDivider = findViewById(R.id.divider1);
        mHeaderLayout = (LinearLayout) findViewById(R.id.header_layout);
        mAlipayDivider = findViewById(R.id.divider2);
        mAlipayLayout = (LinearLayout) findViewById(R.id.alipay_layout);
        mAlipayIv = (ImageView) findViewById(R.id.alipay_iv);
        mWechatDivider = findViewById(R.id.divider3);
        mWechatLayout = (LinearLayout) findViewById(R.id.wechat_layout);
        mWechatIv = (ImageView) findViewById(R.id.wechat_iv);
        mBankDivider = findViewById(R.id.divider4);
        mBankLayout = (LinearLayout) findViewById(R.id.bank_layout);
        mBankIv = (ImageView) findViewById(R.id.bank_iv);
        mBottomDivider = findViewById(R.id.divider5);
        mTotalFeeTv = (TextView) findViewById(R.id.fee_tv);
        mConfirmTv = (TextView) findViewById(R.id.confirm_tv);
    }

    /**
     * Maps each row to its method code; tapping a row only changes the selection and starts no
     * payment.
     */
    protected void setPayClick() {
        mAlipayLayout.setOnClickListener(v->changePayType(1));
        mWechatLayout.setOnClickListener(v->changePayType(2));
        mBankLayout.setOnClickListener(v->changePayType(3));
    }

    /**
     * All three icons are reset to the empty circle first, so exactly one is marked afterwards. A
     * code outside 1 to 3 is still stored, but leaves every icon unmarked.
     */
    private void changePayType(int type) {
        mPayType = type;
        mWechatIv.setImageDrawable(ContextCompat.getDrawable(mBaseContext,
                R.drawable.ic_circle));
        mAlipayIv.setImageDrawable(ContextCompat.getDrawable(mBaseContext,
                R.drawable.ic_circle));
        mBankIv.setImageDrawable(ContextCompat.getDrawable(mBaseContext,
                R.drawable.ic_circle));
        switch (mPayType) {
            case 1:
                mAlipayIv.setImageDrawable(ContextCompat.getDrawable(mBaseContext,
                        R.drawable.ic_circle_spot));
                break;
            case 2:
                mWechatIv.setImageDrawable(ContextCompat.getDrawable(mBaseContext,
                        R.drawable.ic_circle_spot));
                break;
            case 3:
                mBankIv.setImageDrawable(ContextCompat.getDrawable(mBaseContext,
                        R.drawable.ic_circle_spot));
                break;
        }
    }

    /**
     * The header and outer dividers appear only when the list is non-empty, and each row appears
     * only if its code is present. The selection goes to the lowest code present, whatever the
     * list order: [3, 2] preselects WeChat.
     */
    protected void showPayType(ArrayList<Integer> list) {
        mTopDivider.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        mHeaderLayout.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        mAlipayDivider.setVisibility(list.contains(1) ? View.VISIBLE : View.GONE);
        mAlipayLayout.setVisibility(list.contains(1) ? View.VISIBLE : View.GONE);
        mWechatDivider.setVisibility(list.contains(2) ? View.VISIBLE : View.GONE);
        mWechatLayout.setVisibility(list.contains(2) ? View.VISIBLE : View.GONE);
        mBankDivider.setVisibility(list.contains(3) ? View.VISIBLE : View.GONE);
        mBankLayout.setVisibility(list.contains(3) ? View.VISIBLE : View.GONE);
        mBottomDivider.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        if (list.contains(1)) {
            changePayType(1);
        } else if (list.contains(2)) {
            changePayType(2);
        } else if (list.contains(3)) {
            changePayType(3);
        }
    }

    protected void getPayType(final String setNo, final String setPrice, final int busType) {
        mGetPayTypeTask = new GetPayTypeTask(setNo, setPrice, busType + "");
        mGetPayTypeTask.execute();
    }

    /**
     * Loads the method codes allowed for the current hospital, business type, set number and set
     * price.
     */
    private class GetPayTypeTask extends AsyncTask<Void, Void, ResultModel<ArrayList<Integer>>> {
        String setNo;
        String setPrice;
        String busType;

        public GetPayTypeTask(String setNo, String setPrice, String busType) {
            this.setNo = setNo;
            this.setPrice = setPrice;
            this.busType = busType;
        }

        @Override
        protected ResultModel<ArrayList<Integer>> doInBackground(Void... params) {
            return ApiClient.getInstance().postForList(Integer.class, "auth/hos/getPaywayByHosAndBusType",
                    new BsoftNameValuePair("hosid", mHospVo.id + ""),
                    new BsoftNameValuePair("busType", busType),
                    new BsoftNameValuePair("setNo", setNo),
                    new BsoftNameValuePair("setPrice", setPrice));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Confirm stays disabled while the methods load; onPostExecute re-enables it on every
            // branch.
            mConfirmTv.setClickable(false);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<Integer>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    // A successful but empty list shows the empty view and leaves the method rows
                    // as they were.
                    if (result.list != null && result.list.size() > 0) {
                        showPayType(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    result.showToast(mApplication);
                }
            } else {
                // A null result is treated as a server failure.
                showShortToast(getResources().getString(R.string.s_server_unnormal));
            }
            mConfirmTv.setClickable(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hospital.pub.pay.wechat.success");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mPayReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending tasks are cancelled so their callbacks do not touch views after the activity is
        // gone.
        AsyncTaskUtil.cancelTask(mGetPayTypeTask);
        AsyncTaskUtil.cancelTask(mGetPayOrderTask);
        // The field is nulled after unregistering, so a second pass through this block cannot
        // unregister it again.
        if (mPayReceiver != null) {
            unregisterReceiver(mPayReceiver);
            mPayReceiver = null;
        }
    }

    protected abstract boolean isBundedCard();

    protected abstract String getPayItemName();

    protected abstract String getPayItemDescription();

    /**
     * Supplies the activity that the Alipay PayTask is built with.
     */
    protected abstract Activity getPayActivity();

    /**
     * Called on the UI thread from both payment paths: the Alipay handler and the WeChat
     * broadcast.
     */
    protected abstract void onPaySuccess();

    protected abstract void onPayFail(String failString);

    protected abstract void confirmWithNoPay();

    /**
     * 获取订单信息
     */
    public class GetPayOrderTask extends AsyncTask<Void, Void, ResultModel<PayOrderVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        /**
         * Sends the selected method, the amount, the patient id from mPatientVo, the logged-in
         * user's id, and the subclass's item name and description. A logged-in user must therefore
         * exist when this runs.
         */
        @Override
        protected ResultModel<PayOrderVo> doInBackground(Void... params) {
            return ApiClient.getInstance().postForObject(PayOrderVo.class, "auth/hos/getPayOrderStr",
                    new BsoftNameValuePair("hosid", mHospVo.id + ""),
                    new BsoftNameValuePair("paytype", mPayType + ""),
                    new BsoftNameValuePair("amount", mPayAmount),
                    new BsoftNameValuePair("fid", mPatientVo.id),
                    new BsoftNameValuePair("uid", ((AppApplication) getApplication()).getLoginUser().id),
                    new BsoftNameValuePair("body", getPayItemDescription()),
                    new BsoftNameValuePair("subject", getPayItemName()));
        }

        @Override
        protected void onPostExecute(ResultModel<PayOrderVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.data != null) {
                        mPayOrderVo = result.data;
                        // Only codes 1 and 2 launch an SDK from here.
                        switch (mPayType) {
                            case 1:
                                startAlipay(result.data.orderStr);
                                break;
                            case 2:
                                startWechatPay(result.data.orderStr);
                                break;
                        }
                    } else {
                        showEmptyView();
                    }
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getString(R.string.s_server_unnormal));
            }
            // The progress dialog opened in onPreExecute is dismissed on every branch.
            dismissProcessDialog();
        }
    }
}
