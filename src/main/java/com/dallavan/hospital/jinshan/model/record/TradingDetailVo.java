package com.dallavan.hospital.jinshan.model.record;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

/**
 * 一次交易的费用明细（auth/outPatientFee/getFee）
 */
public class TradingDetailVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public ArrayList<TradingItemVo> mainCostList = new ArrayList<>();//费用分类
}
