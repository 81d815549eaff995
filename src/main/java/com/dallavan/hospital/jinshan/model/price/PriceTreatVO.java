package com.dallavan.hospital.jinshan.model.price;

import com.app.tanklib.model.AbsBaseVoSerializ;

/**
 * 诊疗项目价格（auth/pop/costPriceQuery）
 */
public class PriceTreatVO extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String name;//项目名称
    public String price;//价格（数字文本）
    public String unit;//单位
    public String bxbz;//医保类别
}
