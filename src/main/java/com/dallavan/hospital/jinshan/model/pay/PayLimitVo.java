/*
 * alreadyM keeps fractions as a double, while limitM holds only a whole-number int.
 */
package com.dallavan.hospital.jinshan.model.pay;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class PayLimitVo extends BaseVo {

    /**
     * 门诊已缴费  :￥5550.00
     * 最高缴费金额:￥20000.00
     */
    public double alreadyM;
    public int limitM;
}
