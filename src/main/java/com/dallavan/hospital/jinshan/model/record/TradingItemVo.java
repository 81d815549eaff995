package com.dallavan.hospital.jinshan.model.record;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

/**
 * 交易明细中的一类费用
 */
public class TradingItemVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String chargeName;//费用类别名称
    public double amount;//金额
    public ArrayList<TradingItemDetailVo> costList = new ArrayList<>();//费用项目
}
