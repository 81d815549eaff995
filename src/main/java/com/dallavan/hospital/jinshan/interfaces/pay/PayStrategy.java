/*
 * Contract for one payment method: its type code, starting payment, and handling the result
 * Message.
 */
package com.dallavan.hospital.jinshan.interfaces.pay;

import android.os.Message;

public interface PayStrategy {

    /**
     * 获取支付方式
     */
    int getPayType();

    /**
     * 开始支付
     */
    void startPay();

    /**
     * 支付结果返回
     */
    void onPayResult(Message msg);
}
