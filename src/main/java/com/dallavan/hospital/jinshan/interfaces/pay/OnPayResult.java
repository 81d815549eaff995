/*
 * Callback that reports whether a payment succeeded, or failed with a message.
 */
package com.dallavan.hospital.jinshan.interfaces.pay;

public interface OnPayResult {
    /**
     * 支付成功
     */
    void onPaySuccess();

    /**
     * 支付失败
     */
    void onPayFail(String msg);
}
