package com.dallavan.hospital.jinshan.model.record;

import com.app.tanklib.model.AbsBaseVoSerializ;

/**
 * 交易明细中的一个费用项目
 */
public class TradingItemDetailVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String costName;//费用名称
    public String costUnit;//单位
    public double costUnitPrice;//单价
    public double costQuantity;//数量
    public double costSubtotal;//金额
}
