package com.dallavan.hospital.jinshan.model.prepay;

import com.app.tanklib.model.AbsBaseVoSerializ;

/**
 * 一笔预缴金
 */
public class PayRecordItemVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public int payMode;//1 预缴，2 POS，3 在线支付
    public double payAmount;//金额
    public String payedTime;//缴费时间
}
