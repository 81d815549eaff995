/*
 * Turns Alipay's result message into OnPayResult callbacks. The raw result string carried by the
 * handler Message is parsed by PayResult, and its status code chooses between a success call and
 * one of two failure messages. The strategy reports pay type 1.
 */
package com.dallavan.hospital.jinshan.object.pay;

import android.os.Message;
import android.text.TextUtils;

import com.dallavan.hospital.jinshan.interfaces.pay.OnPayResult;
import com.dallavan.hospital.jinshan.interfaces.pay.PayStrategy;
import com.dallavan.hospital.jinshan.util.alipay.PayResult;

public class AlipayStrategy implements PayStrategy {
    private OnPayResult mOnPayResult;

    public AlipayStrategy(OnPayResult onPayResult) {
        this.mOnPayResult = onPayResult;
    }

    @Override
    public int getPayType() {
        return 1;
    }

    @Override
    public void startPay() {

    }

    @Override
    public void onPayResult(Message msg) {
        // msg.obj must be a String; any other object type throws ClassCastException here.
        PayResult payResult = new PayResult((String) msg.obj);
        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();

        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // The listener from the constructor is used without a null check, so it must be
            // non-null. A null status also fails this comparison and reaches the failure branch.
            mOnPayResult.onPaySuccess();
        } else {
            // 判断resultStatus 为非"9000"则代表可能支付失败
            // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
            if (TextUtils.equals(resultStatus, "8000")) {
                mOnPayResult.onPayFail("支付结果确认中");
            } else {
                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                mOnPayResult.onPayFail("支付失败");
            }
        }
    }
}
