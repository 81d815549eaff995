package com.dallavan.hospital.jinshan.model.price;

import com.app.tanklib.model.AbsBaseVoSerializ;

/**
 * 药品价格（auth/pop/drugPriceQuery）
 */
public class PriceDrugVO extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String name;//药品名称
    public String specification;//规格
    public String factory;//厂家
    public String unit;//单位
    public String price;//价格（数字文本）
    public String bxbz;//医保类别
}
