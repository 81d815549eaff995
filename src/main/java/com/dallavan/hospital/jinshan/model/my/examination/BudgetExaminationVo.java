/*
 * Holds the payment method description and the amount actually paid, both as text.
 */
package com.dallavan.hospital.jinshan.model.my.examination;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class BudgetExaminationVo extends BaseVo {
    /**
     * 支付方式
     */
    public String settlementInstructions;
    /**
     * 实付金额
     **/
    public  String cash;

}
